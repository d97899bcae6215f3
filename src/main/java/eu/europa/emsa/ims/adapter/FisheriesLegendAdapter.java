/*
 * Binds each fishery legend entry to a row with two texts, its alias and its name, reusing
 * recycled rows through a holder kept in the view tag.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.model.application.areas.FisheryLegend;

import java.util.List;

/**
 * Legend rows of the selected fishery (or EU, CGD) areas, each showing the alias and the name.
 */
public class FisheriesLegendAdapter extends ArrayAdapter<FisheryLegend>
{
    private Context context;
    /**
     * The same list is handed to super, so adding or clearing through the adapter changes what
     * getView reads here.
     */
    private List<FisheryLegend> listItems;

    public FisheriesLegendAdapter(Context context, List<FisheryLegend> listItems)
    {
        super(context, R.layout.list_cell_fisheries_legend, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // The holder is kept in the tag, so findViewById runs only when a cell is first inflated.
        if(convertView == null)
        {
            LayoutInflater mInflater10 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            // Inflated against the parent for its layout params but not attached, because the list
            // view attaches the returned row itself.
            convertView = mInflater10.inflate(R.layout.list_cell_fisheries_legend, parent, false);
            holder.tvAlias = (TextView) convertView.findViewById(R.id.tv_legend_alias);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_legend_name);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled row already holds the two text views found when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is bounded by the adapter's count, which is this same list's size.
        FisheryLegend fisheryLegend = listItems.get(position);
        holder.tvAlias.setText(fisheryLegend.getAlias());
        holder.tvName.setText(fisheryLegend.getName());

        return convertView;
    }

    private class ViewHolder
    {
        public TextView tvAlias;
        public TextView tvName;
    }
}
