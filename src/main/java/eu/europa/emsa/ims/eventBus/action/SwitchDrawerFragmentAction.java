package eu.europa.emsa.ims.eventBus.action;

import android.app.Fragment;

public class SwitchDrawerFragmentAction {
	/**
	 * The fragment the drawer should show next.
	 */
	private Fragment fragment;

	public SwitchDrawerFragmentAction(Fragment fragment) {
		this.fragment = fragment;
	}

	public Fragment getFragment() {
		return fragment;
	}
}
