package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.event.NearMeFilterEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.utils.TimestampUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter to manage vessels near me list view.
 */

public class ListViewNearMeAdapter extends ArrayAdapter<Vessel> {

    private static final String TAG = ListViewNearMeAdapter.class.getCanonicalName();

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

    private Context context;
    /**
     * The adapter's own list is the shown, possibly filtered, list. listItemsAll is the full set.
     */
    private List<Vessel> listItemsAll;

    public ListViewNearMeAdapter(Context context, List<Vessel> listItems) {
        // Copies, so filtering changes neither the caller's list nor the full set.
        super(context, R.layout.list_cell_nearby, new ArrayList<Vessel>(listItems));
        this.context = context;
        this.listItemsAll = new ArrayList<Vessel>(listItems);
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

        final Vessel vessel = getItem(position);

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
                Log.d(TAG, "**** Near Me Search for: " + constraint);
                // Only the shown rows are replaced. listItemsAll is kept, so a wider search later
                // can bring rows back.
                setNotifyOnChange(false);
                ListViewNearMeAdapter.super.clear();
                ListViewNearMeAdapter.super.addAll((List<Vessel>) results.values);
                notifyDataSetChanged();
                // The event carries the total and the shown counts, e.g. 40 and 7.
                BusHelper.post(new NearMeFilterEvent(listItemsAll.size(), getCount()));
            }

            /**
             * Make filter on data
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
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
