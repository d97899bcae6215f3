/*
 * Shows nearby vessel detections from SQLVds records and lets a text filter narrow them.
 * Correlated detections show ship name, MMSI and a remote photo loaded with Picasso; the rest show
 * requestor and confidence level over a default image. Two list fields hold the state:
 * listItemsAll keeps the full list given at construction, and listItems holds what is displayed,
 * which starts as that same list and is replaced by each filter result. After each filter pass a
 * NearByFilterEvent reports the total and matching counts on the bus.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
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
import eu.europa.emsa.ims.eventBus.event.NearByFilterEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.sql.vds.SQLVds;
import eu.europa.emsa.ims.utils.TimestampUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to manage near by vessels list view.
 */

public class VdsNearbyAdapter extends ArrayAdapter<SQLVds> {

    private static final String TAG = VdsNearbyAdapter.class.getCanonicalName();

    private class ViewHolder {
        public LinearLayout container;
        public ImageView image;
        public ImageView flag;
        public TextView title;
        public TextView identifier;
        public TextView timestamp;
        public RelativeLayout layOption;
        public ImageView favorite;
        public int index;
    }

    private Integer mSelectedPosition = null;
    private Context context;
    private List<SQLVds> listItems;
    /**
     * Unfiltered source for every filter pass; it is only assigned in the constructor, so each
     * search starts from the full list.
     */
    private List<SQLVds> listItemsAll;

    public VdsNearbyAdapter(Context context, List<SQLVds> listItems) {
        super(context, R.layout.list_cell_my_vessels, listItems);
        this.context = context;
        this.listItems = listItems;
        this.listItemsAll = listItems;
    }

    @Override
    public int getCount() {
        // Counts the displayed list, which after filtering is the filtered one rather than the
        // list given to the base class.
        if (listItems == null) {
            return 0;
        }
        return listItems.size();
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
            holder.favorite = (ImageView) convertView.findViewById(R.id.iv_delete);

            holder.index = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SQLVds vds = listItems.get(position);

        // The correlated flag picks between ship identity fields and requestor/confidence fields.
        if(vds.isCorrelated()) {
            // Shiptype correlated
            holder.title.setText(vds.getShipName() != null && !vds.getShipName().isEmpty() ? vds.getShipName() : "N.a.");
            String mmsi = vds.getMmsi();
            if(mmsi != null && !mmsi.isEmpty()) {
                holder.identifier.setText("MMSI: " + mmsi);
                ImageView imgShipImage = holder.image;
                // The MMSI is substituted into the URL template, e.g. MMSI 247039300 gives a URL
                // ending in mmsi=247039300.
                String url = "http://photos.marinetraffic.com/ais/showphoto.aspx?mmsi={mmsi}".replace("{mmsi}", mmsi);
                Picasso.with(getContext()).load(url).into(holder.image);
            } else {
                // Cancelling any pending load first stops a photo requested for the row's previous
                // item from replacing the default image when it arrives.
                Picasso.with(getContext()).cancelRequest(holder.image);
                holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_ic_vessel_default));
                holder.identifier.setText("");
            }
        } else {
            // Shiptype NOT correlated
            Picasso.with(getContext()).cancelRequest(holder.image);
            holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_ic_vessel_default));
            // E.g. requestor X and confidence 2 give "Requestor: X" and "Conf. Level: 2".
            holder.title.setText(String.format("Requestor: %s", vds.getVdsRequestor()));
            holder.identifier.setText(String.format("Conf. Level: %s", vds.getConfidenceLevel()));
        }

        String formattedDate = TimestampUtils.getTimeStamp(context, vds.getVdsTimestamp(), 0, "yyyy-MM-dd'T'HH:mm:ss'Z");
        holder.timestamp.setText(formattedDate);

        // The inflated cell has flag, option and delete views that this list hides; background and
        // text colors are set on every bind, so all recycled rows look the same.
        holder.flag.setVisibility(View.GONE);
        holder.layOption.setVisibility(View.GONE);
        holder.favorite.setVisibility(View.GONE);
        holder.container.setBackgroundColor(Color.parseColor("#003384"));
        holder.identifier.setTextColor(Color.parseColor("#FFFFFF"));
        holder.timestamp.setTextColor(Color.parseColor("#FFFFFF"));
        return convertView;
    }

    public void setSelectedPosition(Integer mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public SQLVds getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            /**
             * Show filtered data
             */
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; the logged count is that of the list before it is
                // replaced.
                Log.d(TAG, "**** VDS Search for: " + constraint + " | count: " + listItems.size());
                // Swaps the displayed list for the matches while listItemsAll keeps the full set,
                // then refreshes and reports total against shown, e.g. 40 and 3.
                listItems = (List<SQLVds>) results.values;
                notifyDataSetChanged();
                BusHelper.post(new NearByFilterEvent(listItemsAll.size(), listItems.size()));
            }

            /**
             * Make filter on data
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread and only reads listItemsAll, building a new list, so the
                // displayed one is untouched until publishResults.
                Log.d("ListViewMyVesselsAdap", "**** PERFORM FILTERING for: " + constraint);
                List<SQLVds> filteredArrayList = new ArrayList<>();
                for (SQLVds e : listItemsAll) {
                    boolean canAdd = false;


                    // Correlated items match by case-insensitive ship name, e.g. "atl" matches
                    // "Atlantic"; failing that, by a case-sensitive MMSI substring, e.g. "2470"
                    // matches 247039300. canAdd keeps an item that matches both from being added
                    // twice.
                    if (e.isCorrelated()) {
                        if (e.getShipName() != null && !e.getShipName().isEmpty() && e.getShipName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredArrayList.add(e);
                            canAdd = true;
                        }

                        if (!canAdd) {
                            try {
                                String mmsi = e.getMmsi();
                                if (mmsi != null && mmsi.contains(constraint.toString()) == true) {
                                    filteredArrayList.add(e);
                                }
                            } catch (Exception ex) {

                            }
                        }
                    } else {
                        // Uncorrelated items match only on a case-insensitive requestor substring;
                        // a null or empty requestor never matches.
                        if(e.getVdsRequestor() != null && !e.getVdsRequestor().isEmpty() && e.getVdsRequestor().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredArrayList.add(e);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filteredArrayList;
                return results;
            }
        };
    }

    private int getFlagDrawable(String id) {
        return getContext().getResources().getIdentifier(id, "drawable", getContext().getPackageName());
    }
}
