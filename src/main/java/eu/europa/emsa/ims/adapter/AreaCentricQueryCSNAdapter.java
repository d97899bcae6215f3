/*
 * Binds each CsnFeature in the list to a search cell: its id goes in the name text and its
 * timestamp, formatted by TimestampUtils, goes in the identifier text. Cells are recycled through
 * a ViewHolder kept as the view's tag, so inflation and view lookups happen only for new cells.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.utils.TimestampUtils;

import java.util.List;

/**
 * CSN rows of an area centric query result, each showing the CSN id and its time.
 */
public class AreaCentricQueryCSNAdapter extends ArrayAdapter<CsnFeature>
{
    private static final String TAG = "AreaCentricQueryCSNAdapter";

    /**
     * Kept so that getView can get the layout inflater service.
     */
    private Context context;

    /**
     * The list is passed to super, so addAll changes the rows shown.
     */
    public AreaCentricQueryCSNAdapter(Context context, List<CsnFeature> listItems)
    {
        super(context, R.layout.list_cell_search, listItems);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A null convertView means the list has no cell to recycle, so one is inflated and its
        // views are looked up once. Otherwise the holder stored in the tag is reused.
        if(convertView == null)
        {
            LayoutInflater mInflater10 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater10.inflate(R.layout.list_cell_search, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.identifier = (TextView) convertView.findViewById(R.id.tv_item_identifier);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        CsnFeature csn = getItem(position);
        holder.name.setText(csn.getId());
        // The text is cleared first, so a recycled cell does not keep the previous row's time when
        // formatting throws.
        holder.identifier.setText(null);
        try
        {
            // A parse failure is logged and leaves the time empty.
            holder.identifier.setText(TimestampUtils.getTimeStamp(context, csn.getProperties().getTimestamp(), 0, "yyyy-MM-dd'T'HH:mm:ss'Z"));
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception: csn timestamp - " + e);
        }

        return convertView;
    }

    private class ViewHolder
    {
        public TextView name;
        public TextView identifier;
    }
}
