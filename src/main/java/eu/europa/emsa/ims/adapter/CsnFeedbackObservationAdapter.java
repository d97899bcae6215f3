/*
 * Shows each CSN feedback observation type as one row, the base adapter inflating and recycling
 * the row while this class gives only its text.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;

import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackObservationType;

import java.util.List;

/**
 * List view adapter of the CSN feedback observation types
 */
public class CsnFeedbackObservationAdapter extends CsnFeedbackOptionAdapterBase<CsnFeedbackObservationType>
{
    public CsnFeedbackObservationAdapter(Context context, List<CsnFeedbackObservationType> listItems)
    {
        super(context, listItems);
    }

    /**
     * Called by the base adapter on every bind; the row shows the type's value.
     */
    @Override
    protected String getName(CsnFeedbackObservationType item)
    {
        return item.getValue();
    }
}
