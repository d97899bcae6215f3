/*
 * Shows each CSN feedback report type as one row, the base adapter inflating and recycling the row
 * while this class gives only its text.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;

import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackReportType;

import java.util.List;

/**
 * List view adapter of the CSN feedback report types
 */
public class CsnFeedbackReportTypeAdapter extends CsnFeedbackOptionAdapterBase<CsnFeedbackReportType>
{
    public CsnFeedbackReportTypeAdapter(Context context, List<CsnFeedbackReportType> listItems)
    {
        super(context, listItems);
    }

    /**
     * Called by the base adapter on every bind; the row shows the type's value.
     */
    @Override
    protected String getName(CsnFeedbackReportType item)
    {
        return item.getValue();
    }
}
