/*
 * Shows a fixed array of map layer names as a single-choice list in which only the row at the
 * selected position shows a check mark. The array is also passed to ArrayAdapter, so the row count
 * comes from the base class.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;

/**
 * Adapter to manage map layers list view
 */

public class SettingMapLayersAdapter extends ArrayAdapter<String> {

    /**
     * Item state properties
     */
    private static class ViewHolder {
        public TextView tvName;
        public ImageView ivCheck;
    }

    private Context context = null;
    private String[] listItems = null;
    /**
     * -1 means no row is checked, since list positions start at 0.
     */
    private int positionSelected = -1;


    public SettingMapLayersAdapter(Context context, String[] listItems) {
        super(context, R.layout.textview_settings_map_layers_adapter, listItems);

        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.textview_settings_map_layers_adapter, parent, false);

            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(listItems[position]);

        // Each bound row sets the check's visibility explicitly, so a recycled row never keeps the
        // check from the item it showed before.
        if (this.positionSelected == position) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Stores the new checked position and redraws all visible rows, which clears the old check and
     * shows the new one.
     */
    public void setChecked(int position) {
        this.positionSelected = position;
        this.notifyDataSetChanged();
    }
}
