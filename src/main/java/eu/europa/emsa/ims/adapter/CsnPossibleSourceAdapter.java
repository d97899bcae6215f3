/*
 * Binds each possible source of a CSN to a cell with its identifier, its id and a connected tick.
 * Recycled cells are refilled through the ViewHolder kept in the view's tag. Every field, the tick
 * included, is set on each bind, so nothing carries over from the row the cell showed before.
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
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeaturePropertiesPossibleSource;

import java.util.List;

/**
 * Possible source rows of a CSN: the identifier, the id, and a tick when the vessel is connected.
 */
public class CsnPossibleSourceAdapter extends ArrayAdapter<CsnFeaturePropertiesPossibleSource>
{
    private Context context;
    /**
     * The same list reference that was passed to super. getView reads the source at each position
     * from it.
     */
    private List<CsnFeaturePropertiesPossibleSource> listItems;

    public CsnPossibleSourceAdapter(Context context, List<CsnFeaturePropertiesPossibleSource> listItems)
    {
        super(context, R.layout.list_cell_csn_possible_source, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Only a new cell is inflated and has its three views looked up. A recycled cell returns
        // the holder saved in its tag.
        if(convertView == null)
        {
            LayoutInflater mInflater10 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater10.inflate(R.layout.list_cell_csn_possible_source, parent, false);
            holder.tvIdentifier = (TextView) convertView.findViewById(R.id.tv_source_identifier);
            holder.tvId = (TextView) convertView.findViewById(R.id.tv_source_id);
            holder.ivConnected = (ImageView) convertView.findViewById(R.id.iv_source_connected);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        CsnFeaturePropertiesPossibleSource source = listItems.get(position);
        holder.tvIdentifier.setText(source.getIdentifier());
        holder.tvId.setText(source.getId());
        // The tick keeps its space when hidden, so the texts stay aligned.
        holder.ivConnected.setVisibility(source.isVesselConnected() ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    private class ViewHolder
    {
        public TextView tvIdentifier;
        public TextView tvId;
        public ImageView ivConnected;
    }
}
