/*
 * Shows the names of fishery event types, or of one type's methods, in a list that may hold either
 * kind. getView checks each item's class to read its value. The isPopup flag given at construction
 * picks the row layout both for super and for the inflater, and each layout must provide a tv_name
 * view.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackReportSubType;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackReportType;

import java.util.List;

/**
 * List view adapter of the fishery event types (CsnFeedbackReportType) or of the methods of one
 * type (CsnFeedbackReportSubType), in the drawer or in the event report popup.
 */
public class FisheryEventOptionsAdapter extends ArrayAdapter<Object>
{
    private Context context;
    private List<?> listItems;
    /**
     * Picks the row layout: the popup's option row when true, the drawer list row when false.
     */
    private int layoutRes;

    @SuppressWarnings("unchecked")
    public FisheryEventOptionsAdapter(Context context, List<?> listItems, boolean isPopup)
    {
        // The unchecked cast lets a list of either option type back an ArrayAdapter<Object>. Items
        // are only read as Object and then tested with instanceof in getView.
        super(context, isPopup ? R.layout.list_cell_feedback_option : R.layout.textview_settings_adapter, (List<Object>) listItems);
        this.context = context;
        this.listItems = listItems;
        this.layoutRes = isPopup ? R.layout.list_cell_feedback_option : R.layout.textview_settings_adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new cell is inflated from layoutRes, the same layout handed to super. A recycled cell
        // reuses the holder from its tag.
        if(convertView == null)
        {
            LayoutInflater mInflater10 = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater10.inflate(layoutRes, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        Object item = listItems.get(position);
        // The value is read per class because the list holds CsnFeedbackReportType or
        // CsnFeedbackReportSubType items.
        if (item instanceof CsnFeedbackReportType)
            holder.tvName.setText(((CsnFeedbackReportType) item).getValue());
        else if (item instanceof CsnFeedbackReportSubType)
            holder.tvName.setText(((CsnFeedbackReportSubType) item).getValue());

        return convertView;
    }

    private class ViewHolder
    {
        public TextView tvName;
    }
}
