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
     * Hands back whatever setDialog stored. A fragment that the system re-created has no dialog,
     * so it shows none.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialog == null) {
            setShowsDialog(false);
        }
        return mDialog;
    }
}
