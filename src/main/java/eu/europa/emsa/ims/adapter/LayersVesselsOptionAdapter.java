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
 * Adapter to manage a layer filter sub-options list view (data source, group of vessels, vessel
 * types, voyage information, VDS correlation). A row is checked while its option is visible; a tap
 * toggles the option's filter, stored under tagFilter, and posts a LayersFilterAction.
 */

public class LayersVesselsOptionAdapter extends ArrayAdapter<LayersOption> {

    private static final String TAG_GROUP_OF_VESSELS = "filter_group_of_vessels_list";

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
     * True while Near Me is active: it keeps the "ALL VESSELS" group, so the rows can't be changed.
     */
    private boolean isReadOnly;

    public LayersVesselsOptionAdapter(Context context, List<LayersOption> listItems, String tagFilter) {
        this(context, listItems, tagFilter, false);
    }

    /**
     * The list is passed to super, so clear and addAll change the rows shown.
     */
    public LayersVesselsOptionAdapter(Context context, List<LayersOption> listItems, String tagFilter, boolean isReadOnly) {
        super(context, R.layout.textview_settings_map_layers_adapter, listItems);

        this.context = context;
        this.tagFilter = tagFilter;
        this.isReadOnly = isReadOnly;
    }

    /**
     * Replaces the rows with the given options; the caller notifies the change.
     */
    public void changeList(List<LayersOption> listItems) {
        setNotifyOnChange(false);
        clear();
        addAll(listItems);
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

        // A visible option is checked. INVISIBLE keeps the icon's space so names stay aligned.
        holder.ivCheck.setVisibility(LayersUtils.isFilterVisibile(option.getId(), tagFilter) ? View.VISIBLE : View.INVISIBLE);

        convertView.setAlpha(isReadOnly ? 0.5f : 1f);

        // The listener is replaced on each bind, so it captures the option this row shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReadOnly) {
                    return;
                }

                // The group of vessels has its own rules ("ALL VESSELS" and the last option);
                // nothing is posted when it changed nothing.
                if (tagFilter.equals(TAG_GROUP_OF_VESSELS)) {
                    if (!LayersUtils.toggleFilter_Special(context, option, tagFilter)) {
                        return;
                    }
                } else {
                    LayersUtils.toggleFilter(option, tagFilter);
                }

                notifyDataSetChanged();
                BusHelper.post(new LayersFilterAction(tagFilter, option));
            }
        });

        return convertView;
    }
}
