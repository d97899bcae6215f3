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
import eu.europa.emsa.ims.eventBus.action.LayersFilterAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.utils.LayersUtils;

import java.util.List;

/**
 * Adapter to manage a symbology sub-options list view (vessels or VDS). Single choice: the row of
 * the stored symbology is checked; a tap stores the option under tagFilter and posts a
 * LayersFilterAction.
 */

public class LayersVesselsSymbologyAdapter extends ArrayAdapter<LayersOption> {

    /**
     * Item state properties
     */
    private static class ViewHolder {
        public TextView tvName;
        public ImageView ivCheck;
    }

    private Context context = null;
    private String tagFilter;

    /**
     * The list is passed to super, so clear and addAll change the rows shown.
     */
    public LayersVesselsSymbologyAdapter(Context context, List<LayersOption> listItems, String tagFilter) {
        super(context, R.layout.textview_settings_map_layers_adapter, listItems);

        this.context = context;
        this.tagFilter = tagFilter;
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

        final LayersOption option = getItem(position);
        holder.tvName.setText(option.getName());

        // At most one row shows the check. INVISIBLE keeps the icon's space so names stay aligned.
        holder.ivCheck.setVisibility(LayersUtils.isSymbologySelected(option, tagFilter) ? View.VISIBLE : View.INVISIBLE);

        // The listener is replaced on each bind, so it captures the option this row shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayersUtils.toggleSymbology(option, tagFilter);
                notifyDataSetChanged();
                BusHelper.post(new LayersFilterAction(tagFilter, option));
            }
        });

        return convertView;
    }
}
