/*
 * Tablet variant that puts the title and the back button into a header view added to the list
 * header layout, and that opens a new query by first popping this list off the back stack.
 */
package eu.europa.emsa.ims.fragment.menu.acq;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;

public class AreaCentricQueryTrackListFragment_Tablet extends AreaCentricQueryTrackListFragment {

    @Override
    protected void addHeader(LayoutInflater inflater) {
        // listview serves only as the parent for layout parameters; the false argument keeps the
        // header out of the list itself.
        View header = inflater.inflate(R.layout.menu_header_title, listview, false);

        if(isMyVessels) {
            ((TextView)header.findViewById(R.id.emsa_app_version)).setText(getString(R.string.area_centric_query_tracks_title_myvessels));
        } else {
            ((TextView)header.findViewById(R.id.emsa_app_version)).setText(getString(R.string.area_centric_query_tracks_title_default));
        }

        ((RelativeLayout) mView.findViewById(R.id.lay_acq_list_header)).addView(header);
        // This back button replaces the phone's iv_back_button, which createListeners leaves
        // without a listener on tablets.
        header.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void newQuery() {
        // The list is removed from the back stack before HomeActivity opens the query screen.
        getFragmentManager().popBackStack();
        ((HomeActivity) getActivity()).openACQNewQuery();
    }
}
