/*
 * Base for platform fragments that inflate a layout chosen by the subclass and can show a progress
 * toast. Creation turns on the options menu, records whether state was restored and builds the
 * toast. Once the view exists, the initialization hook runs. Each resume first calls the resume
 * hook with the restored flag. Subclasses supply the layout through getMainLayoutRes and start or
 * end progress with showLoading and dismissLoading.
 */
package eu.europa.emsa.ims.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import eu.europa.emsa.ims.R;

import net.steamcrafted.loadtoast.LoadToast;

public abstract class FragmentBase extends Fragment {

    private View mView;

    private boolean mIsStateSaved;

    protected LoadToast loadToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A non-null bundle means the fragment is being recreated. The flag is set only here and
        // is passed to each later onResume(boolean) call.
        mIsStateSaved = savedInstanceState != null;

        // create loading Toast
        createLoadToast();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the inflated layout, so subclasses can look up
        // child views from here.
        initialization(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning false leaves the item unconsumed, so other handlers still get a chance to
        // process it.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        onResume(mIsStateSaved);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Passing false keeps the layout unattached, because the fragment manager adds the
        // returned view to the container itself.
        mView = inflater.inflate(getMainLayoutRes(), container, false);

        return mView;
    }

    private void createLoadToast() {
        loadToast = new LoadToast(getActivity());
        loadToast.setProgressColor(getResources().getColor(R.color.primary));
    }

    /**
     * Gets the location of a view.
     *
     * @param v
     *            the view.
     * @return a int array containing the location of the view on screen [X, Y]
     */
    public int[] getViewLocation(View v) {
        int[] outLocation = new int[2];
        v.getLocationOnScreen(outLocation);
        return outLocation;
    }

    protected void initialization(Bundle savedInstanceState) {
    }

    protected abstract int getMainLayoutRes();

    protected void onResume(boolean stateSaved) {
    }


    public boolean isCreateOptionsMenuEnabled() {
        return true;
    }


    protected void initializeMenu(Menu menu, MenuInflater inflater) {

    }

    public void showLoading(String text) {
        // The toast is null only before onCreate has run, and in that case nothing is shown.
        if (loadToast != null) {
            loadToast.setText(text);
            loadToast.show();
        }
    }

    public void dismissLoading(boolean success) {
        if (loadToast != null) {
            // Success and error both end the toast started by showLoading, each with its own
            // outcome animation.
            if (success) {
                loadToast.success();
            } else {
                loadToast.error();
            }
        }
    }

}
