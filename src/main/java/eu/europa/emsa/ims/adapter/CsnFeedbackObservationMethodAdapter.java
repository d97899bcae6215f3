package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackObservationMethod;

import java.util.List;

/**
 * List view adapter of the observation methods of one CSN feedback observation type
 */
public class CsnFeedbackObservationMethodAdapter extends ArrayAdapter<CsnFeedbackObservationMethod>
{
    private Context context;
    private List<CsnFeedbackObservationMethod> listItems;

    public CsnFeedbackObservationMethodAdapter(Context context, List<CsnFeedbackObservationMethod> listItems)
    {
        super(context, R.layout.list_cell_feedback_option, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // The holder is kept in the tag, so the lookup of tv_name happens only on inflation.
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
        holder.tvName.setText(listItems.get(position).getValue());

        return convertView;
    }

    private class ViewHolder
    {
        public TextView tvName;
    }
}
