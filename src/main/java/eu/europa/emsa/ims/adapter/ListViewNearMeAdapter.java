/*
 * Shows the vessels near the user as rows: the base class's bindVessel fills each row's photo,
 * flag, name, identifier and timestamp, and this class adds a favourite star. Tapping the star
 * posts a FavoriteAction on the bus, flips the vessel's favourite flag in place and redraws the
 * star. Searches run through the base class's filter, which calls onFiltered here, and that posts
 * a NearMeFilterEvent.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.event.NearMeFilterEvent;
import eu.europa.emsa.ims.helper.BusHelper;

import java.util.List;

/**
 * Adapter to manage vessels near me list view.
 */

public class ListViewNearMeAdapter extends VesselListAdapterBase {

    private static final String TAG = ListViewNearMeAdapter.class.getCanonicalName();

    /**
     * Caches a row's views in the view's tag, so findViewById runs only when a cell is first
     * inflated.
     */
    private class ViewHolder {
        public View cell;
        public ImageView image;
        public ImageView flag;
        public TextView title;
        public TextView identifier;
        public TextView timestamp;
        public ImageView favorite;
        public int index;
    }

    /**
     * The base copies listItems into both the shown list and the full set. Later changes to the
     * caller's list are not shown; clear and addAll update both lists.
     */
    public ListViewNearMeAdapter(Context context, List<Vessel> listItems) {
        super(context, R.layout.list_cell_nearby, listItems);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A null convertView means a new cell must be inflated; otherwise the holder is read back
        // from the reused cell's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_cell_nearby, parent, false);

            holder.cell = convertView.findViewById(R.id.lay_cell);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_vessel_image);
            holder.flag = (ImageView) convertView.findViewById(R.id.iv_vessel_flag);
            holder.title = (TextView) convertView.findViewById(R.id.tv_vessel_name);
            holder.identifier = (TextView) convertView.findViewById(R.id.tv_vessel_identifier);
            holder.timestamp = (TextView) convertView.findViewById(R.id.tv_vessel_timestamp);
            holder.favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);

            holder.index = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem reads the shown, possibly filtered, list, so position counts only the rows that
        // match the current search.
        final Vessel vessel = getItem(position);

        bindVessel(vessel, holder.image, holder.flag, holder.title, holder.identifier, holder.timestamp);

        // The listener is replaced on each bind, so it captures the vessel this row shows now. The
        // action is posted before the flag is flipped on the same vessel object.
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusHelper.post(new FavoriteAction(vessel));
                vessel.setFavorite(!vessel.isFavorite());
                setFavoriteIcon(vessel, (ImageView) v);
            }
        });
        // This runs on every bind, so a recycled cell does not keep the previous vessel's star.
        setFavoriteIcon(vessel, holder.favorite);

        return convertView;
    }

    /**
     * Shows the filled star for favorites and the outline star otherwise.
     */
    private void setFavoriteIcon(Vessel vessel, ImageView ivFavorite) {
        if (vessel.isFavorite())
            ivFavorite.setImageResource(R.drawable.ic_star_blue_filled);
        else
            ivFavorite.setImageResource(R.drawable.ic_star_blue);
    }

    /**
     * Runs on the UI thread after the filter publishes its results; totalCount is the size of the
     * full set and shownCount the number of matching rows.
     */
    @Override
    protected void onFiltered(CharSequence constraint, int totalCount, int shownCount) {
        Log.d(TAG, "**** Near Me Search for: " + constraint);
        // The event carries the total and the shown counts, e.g. 40 and 7.
        BusHelper.post(new NearMeFilterEvent(totalCount, shownCount));
    }
}
