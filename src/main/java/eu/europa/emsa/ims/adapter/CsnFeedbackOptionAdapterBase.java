/*
 * Shared row binding for option lists, where each cell shows one text. The base inflates, caches
 * and fills the cell, and the subclass's getName produces the text for the item at that position.
 * The report sub type and observation method adapters each supply getName as the item's value.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.europa.emsa.ims.R;

import java.util.List;

/**
 * List view adapter of the options of a CSN feedback list (one name per row);
 * a subclass gives the name of an option.
 */
public abstract class CsnFeedbackOptionAdapterBase<T> extends ArrayAdapter<T>
{
    private Context context;
    /**
     * The same list that was given to super. getView reads rows from it by position.
     */
    private List<T> listItems;

    public CsnFeedbackOptionAdapterBase(Context context, List<T> listItems)
    {
        super(context, R.layout.list_cell_feedback_option, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    /**
     * The name shown for an option
     */
    protected abstract String getName(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if(convertView == null)
        {
            LayoutInflater mInflater10 = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater10.inflate(R.layout.list_cell_feedback_option, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // getName runs on every bind, recycled cells included, so the text always matches the item
        // at this position.
        holder.tvName.setText(getName(listItems.get(position)));

        return convertView;
    }

    private class ViewHolder
    {
        public TextView tvName;
    }
}
