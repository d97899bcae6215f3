package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.event.MyVesselsFilterEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.utils.TimestampUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter to manage my vessels list view.
 */

public class ListViewMyVesselsAdapter extends ArrayAdapter<Vessel> {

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

    private Context context;
    /**
     * The adapter's own list is the shown, possibly filtered, list. listItemsAll is the full set.
     */
    private List<Vessel> listItemsAll;
    /**
     * True for the vessels of a SEG group, whose option adds the vessel to my vessels.
     */
    private boolean isGroupSEG;
    private OnFavoriteInteraction mListener;

    public ListViewMyVesselsAdapter(Context context, List<Vessel> listItems) {
        this(context, listItems, false);
    }

    public ListViewMyVesselsAdapter(Context context, List<Vessel> listItems, boolean isGroupSEG) {
        // Copies, so filtering changes neither the caller's list nor the full set.
        super(context, R.layout.list_cell_my_vessels, new ArrayList<Vessel>(listItems));
        this.context = context;
        this.listItemsAll = new ArrayList<Vessel>(listItems);
        this.isGroupSEG = isGroupSEG;
    }

    public void setOnFavoriteInteractionListener(OnFavoriteInteraction listener) {
        this.mListener = listener;
    }

    @Override
    public void clear() {
        super.clear();
        listItemsAll.clear();
    }

    @Override
    public void addAll(Collection<? extends Vessel> collection) {
        super.addAll(collection);
        listItemsAll.addAll(collection);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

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

        long mmsi = vessel.getProperties().getIdentity().getMmsi();
        // An MMSI of 0 requests no photo.
        if (mmsi != 0) {
            String url = "http://photos.marinetraffic.com/ais/showphoto.aspx?mmsi={mmsi}".replace("{mmsi}", Long.toString(mmsi));
            Picasso.with(context).load(url).into(holder.image);
        }

        String flagState = vessel.getProperties().getIdentity().getFlagState();
        if (flagState != null) {
            holder.flag.setVisibility(View.VISIBLE);
            // getIdentifier returns 0 when no drawable has that name; the load failure is logged.
            try {
                Picasso.with(context).load(getFlagDrawable("ic_" + flagState.toLowerCase())).into(holder.flag);
            } catch (Exception e) {
                Log.e(TAG, "Error while loading image on Picasso: " + e.getMessage());
            }
        } else {
            holder.flag.setVisibility(View.GONE);
        }

        String shipName = vessel.getProperties().getIdentity().getShipName();
        holder.title.setText(shipName.isEmpty() ? "N.a." : shipName);
        holder.identifier.setText(vessel.getIdentifier());

        try {
            String formattedDate = TimestampUtils.getTimeStamp(context, vessel.getProperties().getTimestamp(), 0, "yyyy-MM-dd'T'HH:mm:ss'Z");
            holder.timestamp.setText(formattedDate);
        } catch (Exception e) {
            Log.e(TAG, "Exception: vessel timestamp - " + e);
        }

        // A SEG group vessel is added to my vessels, so its option shows the star.
        if (isGroupSEG) {
            holder.delete.setImageResource(R.drawable.ic_star_blue);
        }

        // The listener is replaced on each bind, so it reports the position this row shows now.
        holder.layOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRemoveClicked(position);
                }
            }
        });

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Filter runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {

            /**
             * Show filtered data
             */
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.d(TAG, "**** My Vessels Search for: " + constraint);
                // Only the shown rows are replaced. listItemsAll is kept, so a wider search later
                // can bring rows back.
                setNotifyOnChange(false);
                ListViewMyVesselsAdapter.super.clear();
                ListViewMyVesselsAdapter.super.addAll((List<Vessel>) results.values);
                notifyDataSetChanged();
                // The event carries the total and the shown counts, e.g. 40 and 7.
                BusHelper.post(new MyVesselsFilterEvent(listItemsAll.size(), getCount()));
            }

            /**
             * Make filter on data
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.d("ListViewMyVesselsAdap", "**** PERFORM FILTERING for: " + constraint);
                List<Vessel> filteredArrayList = new ArrayList<>();
                // Every search scans the full set. A vessel matches by ship name, ignoring case,
                // or else by MMSI. An empty constraint matches every vessel.
                for (Vessel e : new ArrayList<Vessel>(listItemsAll)) {
                    if (e.getProperties().getIdentity().getShipName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredArrayList.add(e);
                    } else if (e.getProperties().getIdentity().getMmsi().toString().contains(constraint.toString())) {
                        filteredArrayList.add(e);
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filteredArrayList;
                results.count = filteredArrayList.size();
                return results;
            }
        };
    }

    /**
     * Looks up a drawable by resource name in this package. Android returns 0 when no drawable has
     * that name.
     */
    private int getFlagDrawable(String id) {
        return getContext().getResources().getIdentifier(id, "drawable", getContext().getPackageName());
    }
}
