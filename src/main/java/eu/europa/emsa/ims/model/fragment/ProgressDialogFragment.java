/*
 * Wraps a spinner ProgressDialog in a DialogFragment. newInstance stores the message in the
 * fragment arguments and makes the fragment non-cancelable. onCreateDialog reads the message back
 * and builds an indeterminate dialog that neither touches nor the back key can close, so only the
 * owner can dismiss it.
 */
package eu.europa.emsa.ims.model.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Utility class for adding progress dialog to fragments.
 */
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Argument key for the message, read again in onCreateDialog whenever the dialog is built.
     */
    public final static String MESSAGE = "message";

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.setCancelable(false);
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        progressDialogFragment.setArguments(args);
        return progressDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // A null message leaves the dialog without text rather than showing an empty line.
        String message = getArguments().getString(MESSAGE);
        if (message != null) {
            dialog.setMessage(message);
        }

        //dismiss can be called only by the container activity which wants to display the progress dialog
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so it never reaches the dialog's default
                // cancel handling; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }
}
