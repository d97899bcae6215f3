/*
 * Shows map legend entries as rows pairing a color swatch with a description, reusing inflated
 * rows through a holder.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.model.application.cluster_hexagon.MapLegendClusters;

import java.util.List;

public class MapLegendClustersAdapter extends ArrayAdapter<MapLegendClusters>
{
    private Context context;
    private List<MapLegendClusters> listItems;

    public MapLegendClustersAdapter(Context context, List<MapLegendClusters> listItems)
    {
        // The superclass receives the same list, so the row count matches listItems, which getView
        // reads by position.
        super(context, R.layout.list_cell_map_legend_clusters, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if(convertView == null)
        {
            LayoutInflater mInflater10 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater10.inflate(R.layout.list_cell_map_legend_clusters, parent, false);
            // The swatch is a plain View, since only its background color is set.
            holder.ivColor = convertView.findViewById(R.id.v_legend_color);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_legend_description);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        MapLegendClusters mapLegendClusters = listItems.get(position);
        // getColor must give an ARGB color int, which fills the swatch background directly.
        holder.ivColor.setBackgroundColor(mapLegendClusters.getColor());
        holder.tvDescription.setText(mapLegendClusters.getDescription());
        
        return convertView;
    }

    private class ViewHolder
    {
        public View ivColor;
        public TextView tvDescription;
    }
}
