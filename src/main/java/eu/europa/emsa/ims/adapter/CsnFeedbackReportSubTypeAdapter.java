package eu.europa.emsa.ims.adapter;

import android.content.Context;

import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackReportSubType;

import java.util.List;

/**
 * List view adapter of the sub types of one CSN feedback report type
 */
public class CsnFeedbackReportSubTypeAdapter extends CsnFeedbackOptionAdapterBase<CsnFeedbackReportSubType>
{
    public CsnFeedbackReportSubTypeAdapter(Context context, List<CsnFeedbackReportSubType> listItems)
    {
        super(context, listItems);
    }

    @Override
    protected String getName(CsnFeedbackReportSubType item)
    {
        return item.getValue();
    }
}
