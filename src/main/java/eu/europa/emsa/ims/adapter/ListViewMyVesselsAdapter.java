/*
 * Shows a vessel list (my vessels, or a SEG group's vessels) with one row per vessel.
 * VesselListAdapterBase fills the photo, flag, name, identifier and timestamp through bindVessel,
 * and this class adds the option control. A tap on the option goes to the OnFavoriteInteraction
 * listener set after construction, with the row's position in the list as shown. Each finished
 * search posts a MyVesselsFilterEvent with the total and shown counts.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.event.MyVesselsFilterEvent;
import eu.europa.emsa.ims.helper.BusHelper;

import java.util.List;

/**
 * Adapter to manage my vessels list view.
 */

public class ListViewMyVesselsAdapter extends VesselListAdapterBase {

    private static final String TAG = ListViewMyVesselsAdapter.class.getCanonicalName();

    /**
     * Tells the owner which row's option (remove) was tapped, by its position in the list as shown.
     */
    public interface OnFavoriteInteraction {
        void onRemoveClicked(int position);
    }

    private class ViewHolder {
        public LinearLayout container;
        public ImageView image;
        public ImageView flag;
        public TextView title;
        public TextView identifier;
        public TextView timestamp;
        public RelativeLayout layOption;
        public ImageView delete;
        public int index;
    }

    /**
     * True for the vessels of a SEG group, whose option adds the vessel to my vessels.
     */
    private boolean isGroupSEG;
    private OnFavoriteInteraction mListener;

    /**
     * The two-argument form is the my vessels case, where the option keeps the icon the layout
     * gives it.
     */
    public ListViewMyVesselsAdapter(Context context, List<Vessel> listItems) {
        this(context, listItems, false);
    }

    /**
     * The base copies listItems, so later changes to the caller's list show only through clear and
     * addAll on this adapter.
     */
    public ListViewMyVesselsAdapter(Context context, List<Vessel> listItems, boolean isGroupSEG) {
        super(context, R.layout.list_cell_my_vessels, listItems);
        this.isGroupSEG = isGroupSEG;
    }

    /**
     * May be left unset, in which case taps on the option do nothing.
     */
    public void setOnFavoriteInteractionListener(OnFavoriteInteraction listener) {
        this.mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // The holder caches the row's views, so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_cell_my_vessels, parent, false);

            holder.container = (LinearLayout) convertView.findViewById(R.id.lay_container);

            holder.image = (ImageView) convertView.findViewById(R.id.iv_vessel_image);
            holder.flag = (ImageView) convertView.findViewById(R.id.iv_vessel_flag);
            holder.title = (TextView) convertView.findViewById(R.id.tv_vessel_name);
            holder.identifier = (TextView) convertView.findViewById(R.id.tv_vessel_mmsi);

            holder.timestamp = (TextView) convertView.findViewById(R.id.tv_vessel_timestamp);

            holder.layOption = (RelativeLayout) convertView.findViewById(R.id.lay_option);
            holder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);

            holder.index = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Vessel vessel = getItem(position);

        // position indexes the shown, possibly filtered, list, so getItem returns the vessel drawn
        // in this row.
        bindVessel(vessel, holder.image, holder.flag, holder.title, holder.identifier, holder.timestamp);

        // A SEG group vessel is added to my vessels, so its option shows the star.
        if (isGroupSEG) {
            // isGroupSEG is fixed for the adapter's life, so every row of a SEG adapter gets the
            // star and a recycled row never needs it reset.
            holder.delete.setImageResource(R.drawable.ic_star_blue);
        }

        // The listener is replaced on each bind, so it reports the position this row shows now.
        holder.layOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // After a search this position indexes the filtered rows, not the caller's
                    // list, so the owner should take the vessel through getItem(position).
                    mListener.onRemoveClicked(position);
                }
            }
        });

        return convertView;
    }

    @Override
    protected void onFiltered(CharSequence constraint, int totalCount, int shownCount) {
        Log.d(TAG, "**** My Vessels Search for: " + constraint);
        // totalCount is the full set's size and shownCount the rows left; for example, 40 vessels
        // searched for "sea" leaving 3 rows posts the counts 40 and 3.
        BusHelper.post(new MyVesselsFilterEvent(totalCount, shownCount));
    }
}
