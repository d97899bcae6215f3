/*
 * Shows a fixed array of strings, one per row in a single TextView, reusing inflated rows through
 * a holder.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.europa.emsa.ims.R;

/**
 * List view adapter of the Settings submenu items
 *
 */

public class ListViewSettingsAdapter extends ArrayAdapter<String>
{
    private Context context;
    private String[] listItems;

    public ListViewSettingsAdapter(Context context, String[] listItems)
    {
        // The superclass receives the same array, so the row count equals its length and getView
        // can index listItems by position.
        super(context, R.layout.textview_settings_adapter, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Inflates a row only when no recycled view is passed and keeps its TextView in the tag
        // for reuse.
        if(convertView == null)
        {
            LayoutInflater mInflater10 = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater10.inflate(R.layout.textview_settings_adapter, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(listItems[position]);

        return convertView;
    }

    private class ViewHolder
    {
        public TextView tvName;
    }
}
