package eu.europa.emsa.ims.adapter;

import android.content.Context;

import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackObservationMethod;

import java.util.List;

/**
 * List view adapter of the observation methods of one CSN feedback observation type
 */
public class CsnFeedbackObservationMethodAdapter extends CsnFeedbackOptionAdapterBase<CsnFeedbackObservationMethod>
{
    public CsnFeedbackObservationMethodAdapter(Context context, List<CsnFeedbackObservationMethod> listItems)
    {
        super(context, listItems);
    }

    @Override
    protected String getName(CsnFeedbackObservationMethod item)
    {
        return item.getValue();
    }
}
