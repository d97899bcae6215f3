/*
 * Tablet form submission pops the form off the back stack, then has the home activity open the
 * track list for the submitted item.
 */
package eu.europa.emsa.ims.fragment.menu.acq;

import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;

public class AreaCentricQueryFormFragment_Tablet extends AreaCentricQueryFormFragment {

    @Override
    protected void submitForward(AreaCentricQueryItem item){
        getFragmentManager().popBackStack();
        ((HomeActivity)getActivity()).openACQTrackList(false,item);
    }

}
