package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.alert.AlertOsb;

import java.util.List;

/**
 * Adapter to manage alerts list view (alerts menu and area centric query results).
 */

public class ListViewAlertsAdapter extends ArrayAdapter<AlertOsb> {

    private static final String TAG = ListViewAlertsAdapter.class.getCanonicalName();

    private class ViewHolder {
        public ImageView flag;
        public TextView eventCode;
        public TextView vesselName;
        public TextView startTime;
    }

    private Context context;

    public ListViewAlertsAdapter(Context context, List<AlertOsb> listItems) {
        this(context, listItems, false);
    }

    /**
     * The list is passed to super, so addAll changes the rows shown. isAcqList is true for the
     * alerts of an area centric query; their rows look the same.
     */
    public ListViewAlertsAdapter(Context context, List<AlertOsb> listItems, boolean isAcqList) {
        super(context, R.layout.list_cell_alert, listItems);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_cell_alert, parent, false);

            holder.flag = (ImageView) convertView.findViewById(R.id.iv_alert_flag);
            holder.eventCode = (TextView) convertView.findViewById(R.id.tv_alert_event_code);
            holder.vesselName = (TextView) convertView.findViewById(R.id.tv_alert_vessel_name);
            holder.startTime = (TextView) convertView.findViewById(R.id.tv_alert_start_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlertOsb alert = getItem(position);

        holder.eventCode.setText(alert.getEventCode());
        // The time is shown as given, with a literal " UTC" suffix, as in the alert details.
        holder.startTime.setText(alert.getStartTime() + " UTC");

        // An alert may come without a vessel: then the name is "N.a." and no flag is shown.
        if (alert.getVessel() == null) {
            holder.vesselName.setText("N.a.");
            holder.flag.setVisibility(View.INVISIBLE);
            return convertView;
        }

        String shipName = alert.getVessel().getShipName();
        holder.vesselName.setText(shipName != null && !shipName.isEmpty() ? shipName : "N.a.");

        String flagState = alert.getVessel().getFlagState();
        if (flagState != null && !flagState.isEmpty()) {
            holder.flag.setVisibility(View.VISIBLE);
            // getIdentifier returns 0 when no drawable has that name; the load failure is logged.
            try {
                Picasso.with(context).load(getFlagDrawable("ic_" + flagState.toLowerCase())).into(holder.flag);
            } catch (Exception e) {
                Log.e(TAG, "Error while loading image on Picasso: " + e.getMessage());
                holder.flag.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.flag.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Looks up a drawable by resource name in this package. Android returns 0 when no drawable has
     * that name.
     */
    private int getFlagDrawable(String id) {
        return getContext().getResources().getIdentifier(id, "drawable", getContext().getPackageName());
    }
}
