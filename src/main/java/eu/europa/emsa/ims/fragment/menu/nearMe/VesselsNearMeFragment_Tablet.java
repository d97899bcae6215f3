/*
 * Tablet variant of the near-me list that gives its header a title and adds a back button that
 * forwards to the activity's back handling.
 */
package eu.europa.emsa.ims.fragment.menu.nearMe;

import android.view.View;
import android.widget.TextView;

import eu.europa.emsa.ims.R;

/**
 * Menu "Near me" View
 */
public class VesselsNearMeFragment_Tablet extends VesselsNearMeFragment {

    @Override
    protected void setupHeader(){
        // The parent wiring runs first; on tablets it skips the phone-only clear-icon listener.
        super.setupHeader();
        ((TextView)mView.findViewById(R.id.emsa_app_version)).setText(getString(R.string.vessels_near_me_list_title));
        mView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

}
