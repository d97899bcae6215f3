package eu.europa.emsa.ims.model.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Fragment which holds a Dialog and hands it back when onCreateDialog is called.
 */
public class DialogContainerFragment extends DialogFragment {

    private Dialog mDialog = null;

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    /**
     * Hands back whatever setDialog stored, or null if setDialog was never called before showing.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mDialog;
    }
}
