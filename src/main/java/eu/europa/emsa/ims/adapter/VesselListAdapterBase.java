package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.utils.TimestampUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the adapters of vessel lists searched by ship name or MMSI (my vessels, near me, nearby):
 * the vessel cells of a row and the search filter.
 */
public abstract class VesselListAdapterBase extends ArrayAdapter<Vessel> {

    private final String TAG = getClass().getCanonicalName();

    protected Context context;
    /**
     * The adapter's own list is the shown, possibly filtered, list. listItemsAll is the full set.
     */
    private List<Vessel> listItemsAll;

    public VesselListAdapterBase(Context context, int resource, List<Vessel> listItems) {
        // Copies, so filtering changes neither the caller's list nor the full set.
        super(context, resource, new ArrayList<Vessel>(listItems));
        this.context = context;
        this.listItemsAll = new ArrayList<Vessel>(listItems);
    }

    /**
     * Called on the UI thread once a search shows its rows, with the total and the shown counts.
     */
    protected abstract void onFiltered(CharSequence constraint, int totalCount, int shownCount);

    @Override
    public void clear() {
        super.clear();
        synchronized (listItemsAll) {
            listItemsAll.clear();
        }
    }

    @Override
    public void addAll(Collection<? extends Vessel> collection) {
        super.addAll(collection);
        synchronized (listItemsAll) {
            listItemsAll.addAll(collection);
        }
    }

    /**
     * Shows the vessel's photo (by MMSI), flag, name, identifier and timestamp in a row's views.
     */
    protected void bindVessel(Vessel vessel, ImageView image, ImageView flag, TextView title,
            TextView identifier, TextView timestamp) {

        long mmsi = vessel.getProperties().getIdentity().getMmsi();
        // An MMSI of 0 requests no photo.
        if (mmsi != 0) {
            String url = "http://photos.marinetraffic.com/ais/showphoto.aspx?mmsi={mmsi}".replace("{mmsi}", Long.toString(mmsi));
            Picasso.with(context).load(url).into(image);
        } else {
            Picasso.with(context).cancelRequest(image);
            image.setImageResource(R.drawable.bg_ic_vessel_default);
        }

        String flagState = vessel.getProperties().getIdentity().getFlagState();
        if (flagState != null) {
            flag.setVisibility(View.VISIBLE);
            // getIdentifier returns 0 when no drawable has that name; the load failure is logged and the flag hidden.
            try {
                Picasso.with(context).load(getFlagDrawable("ic_" + flagState.toLowerCase())).into(flag);
            } catch (Exception e) {
                Log.e(TAG, "Error while loading image on Picasso: " + e.getMessage());
                flag.setVisibility(View.GONE);
            }
        } else {
            flag.setVisibility(View.GONE);
        }

        String shipName = vessel.getProperties().getIdentity().getShipName();
        title.setText(shipName.isEmpty() ? "N.a." : shipName);
        identifier.setText(vessel.getIdentifier());

        try {
            String formattedDate = TimestampUtils.getTimeStamp(context, vessel.getProperties().getTimestamp(), 0, "yyyy-MM-dd'T'HH:mm:ss'Z");
            timestamp.setText(formattedDate);
        } catch (Exception e) {
            Log.e(TAG, "Exception: vessel timestamp - " + e);
        }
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
                // Only the shown rows are replaced. listItemsAll is kept, so a wider search later
                // can bring rows back.
                setNotifyOnChange(false);
                VesselListAdapterBase.super.clear();
                VesselListAdapterBase.super.addAll((List<Vessel>) results.values);
                notifyDataSetChanged();
                onFiltered(constraint, listItemsAll.size(), getCount());
            }

            /**
             * Make filter on data
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Vessel> filteredArrayList = new ArrayList<>();
                // Every search scans the full set. A vessel matches by ship name, ignoring case,
                // or else by MMSI. An empty constraint matches every vessel.
                List<Vessel> all;
                synchronized (listItemsAll) {
                    all = new ArrayList<Vessel>(listItemsAll);
                }
                for (Vessel e : all) {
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
