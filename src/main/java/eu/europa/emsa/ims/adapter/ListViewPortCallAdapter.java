/*
 * Binds each Voyages item to a row showing origin, timestamp, destination and ETA, reusing
 * inflated rows through a holder and alternating row backgrounds by position.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.voyage.Voyages;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * List view adapter of the port call items
 *
 */

public class ListViewPortCallAdapter extends ArrayAdapter<Voyages>
{
    private Context context;
    private List<Voyages> listItems;

    public ListViewPortCallAdapter(Context context, List<Voyages> listItems)
    {
        // The superclass receives the same list, so its count matches listItems, which getView
        // reads by position.
        super(context, R.layout.textview_feedback_submenu_adapter, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if(convertView == null)
        {
            LayoutInflater mInflater10 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater10.inflate(R.layout.relative_layout_port_calls_adapter, parent, false);
            holder.tvOrigin = (TextView) convertView.findViewById(R.id.textView_port_calls_origin_value);
            holder.tvTimestamp = (TextView) convertView.findViewById(R.id.textView_port_calls_time_value);
            holder.tvDestination = (TextView) convertView.findViewById(R.id.textView_port_calls_destination_value);
            holder.tvEta = (TextView) convertView.findViewById(R.id.textView_port_calls_eta_value);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvOrigin.setText(listItems.get(position).getOrigin());
        // Joda DateTime.parse reads the ISO-format string and throws on malformed input, which is
        // not caught here; the printed value gets a literal " UTC" suffix.
        DateTime time = DateTime.parse(listItems.get(position).getTimeStamp());
        String timestamp = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(time) + " UTC";
        holder.tvTimestamp.setText(timestamp);
        holder.tvDestination.setText(listItems.get(position).getDestination());


        // A null or empty ETA shows the not_available string; otherwise it is parsed and formatted
        // like the timestamp.
        if(listItems.get(position).getEta() != null && !listItems.get(position).getEta().isEmpty())
        {
            DateTime etaTime = DateTime.parse(listItems.get(position).getEta());
            String eta = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(etaTime) + " UTC";
            holder.tvEta.setText(eta);
        }
        else
            holder.tvEta.setText(context.getString(R.string.not_available));


        // Position 0 is even and gets the accent color, position 1 gets grey 200, and so on
        // alternating.
        if(position % 2 == 1) //odd
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.material_grey_200));
        else //even
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.accent));

        return convertView;
    }

    private class ViewHolder
    {
        public TextView tvDestination;
        public TextView tvEta;
        public TextView tvOrigin;
        public TextView tvTimestamp;
    }
}
