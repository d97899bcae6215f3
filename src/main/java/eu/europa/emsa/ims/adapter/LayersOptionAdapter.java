package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.layers.LayersOption;

import java.util.List;

/**
 * Adapter to manage the vessels / VDS layer options list view. A row is checked when its option
 * is marked selected (its filter applied).
 */

public class LayersOptionAdapter extends ArrayAdapter<LayersOption> {

    /**
     * Item state properties
     */
    private static class ViewHolder {
        public TextView tvName;
        public ImageView ivCheck;
    }

    private Context context = null;

    /**
     * The list is passed to super, so clear and addAll change the rows shown.
     */
    public LayersOptionAdapter(Context context, List<LayersOption> listItems) {
        super(context, R.layout.textview_settings_map_layers_adapter, listItems);

        this.context = context;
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

        LayersOption option = getItem(position);
        holder.tvName.setText(option.getName());

        // INVISIBLE keeps the icon's space so names stay aligned.
        holder.ivCheck.setVisibility(option.isSelected() ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }
}
