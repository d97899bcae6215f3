/*
 * Binds each FeedbackWrapper to a feedback cell showing its time and user name. Recycled cells are
 * reused through a ViewHolder stored as the view's tag.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.feedback.FeedbackWrapper;

import java.util.List;

/**
 * Feedback rows of a CSN or an event, each showing the time and the user who sent it.
 */
public class CsnFeedbackAdapter extends ArrayAdapter<FeedbackWrapper>
{
    private Context context;
    /**
     * The same list reference that was given to super. getView indexes it directly rather than
     * calling getItem, so positions match the rows the adapter counts.
     */
    private List<FeedbackWrapper> listItems;

    public CsnFeedbackAdapter(Context context, List<FeedbackWrapper> listItems)
    {
        super(context, R.layout.list_cell_csn_feedback, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Views are looked up only when a cell is first inflated. A recycled cell hands back its
        // holder from the tag, and both texts are set again on every bind.
        if(convertView == null)
        {
            LayoutInflater mInflater10 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater10.inflate(R.layout.list_cell_csn_feedback, parent, false);
            holder.tvTimestamp = (TextView) convertView.findViewById(R.id.tv_feedback_timestamp);
            holder.tvUser = (TextView) convertView.findViewById(R.id.tv_feedback_user);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        FeedbackWrapper feedback = listItems.get(position);
        // The time is shown as the server sends it (dd-MM-yyyy HH:mm:ss).
        holder.tvTimestamp.setText(feedback.getTimeStamp());
        holder.tvUser.setText(feedback.getUsername());

        return convertView;
    }

    private class ViewHolder
    {
        public TextView tvTimestamp;
        public TextView tvUser;
    }
}
