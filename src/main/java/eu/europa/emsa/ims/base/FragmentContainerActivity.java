/*
 * Activity whose whole content is a single FrameLayout built in code with id 1. Either kind of
 * fragment is added to it by tag through the matching fragment manager.
 */
package eu.europa.emsa.ims.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FragmentContainerActivity extends FragmentActivity {

    private static final int CONTAINER_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout layout = new FrameLayout(this);
        layout.setId(CONTAINER_ID);
        setContentView(layout, params);
    }

    public void addFragment(FragmentBase fragment, String name) {
        // FragmentBase extends the platform Fragment, so it goes through the platform manager,
        // while the overload below uses the support manager. Commit runs asynchronously.
        getFragmentManager().beginTransaction()
                .add(CONTAINER_ID, fragment, name).commit();
    }

    public void addFragment(Fragment fragment, String name) {
        getSupportFragmentManager().beginTransaction()
                .add(CONTAINER_ID, fragment, name).commit();
    }
}
