package eu.europa.emsa.ims.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.Spannable;
import android.util.Log;
import android.view.View;

import eu.europa.emsa.ims.model.fragment.DialogContainerFragment;
import eu.europa.emsa.ims.model.fragment.ProgressDialogFragment;

/**
 * Dialog helper class
 *
 */
public class DialogHelper {

    /**
     * Log tag for the errors that the listeners catch.
     */
    private final static String TAG = "DialogHelper";

    public static int DEFAULT_THEME = android.R.style.Theme_DeviceDefault_Light_Dialog;

    /**
     * Flag for the dialog dealing with missing / absent GPS signal.
     */
    private static boolean noGpsDialogActive;

    /**
     * Dialog click listener
     */
    public static DialogInterface.OnClickListener noGPSDialogCloseListener = new DialogInterface.OnClickListener() {
        // The flag is reset before dismissing, so it clears even when dismiss throws.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            noGpsDialogActive = false;
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "noGPSDialogCloseListener", e);
            }
        }
    };

    /**
     * Listener used for default alert dialog.
     */
    private final static DialogInterface.OnClickListener closeButtonlistener = new DialogInterface.OnClickListener() {
        // Default close action for the neutral and negative buttons. Exceptions from dismiss are
        // logged and not rethrown.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "closeButtonlistener", e);
            }
        }
    };

    /**
     * Dismisses the dialog.
     *
     * @param context App context
     * @param dialog App dialog
     *
     * @return true if the dialog is closed successfully, false in case of problem with closing
     */
    public static boolean dismissDialogIfAppRunning(Activity context, DialogInterface dialog) {
        // Any exception thrown by dismiss is logged and reported as false instead of propagating.
        boolean result = false;
        try {
            dialog.dismiss();
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "dismissDialogIfAppRunning", e);
        }
        return result;
    }

    /**
     * Show AlertDialog with title, message, and neutral button.
     *
     * @param context App context
     * @param title Dialog title
     * @param messageSpannable Dialog message
     * @param neutralButtonTextResId Button text
     */
    public static void showAlertDialog(Activity context, int title, Spannable messageSpannable, int neutralButtonTextResId, Integer rowMovementMethod) {
        // The builder adds a neutral button that just closes the dialog.
        AlertDialog.Builder builder = buildAlertDialogBuilder(context, title, true, neutralButtonTextResId);
        builder.setMessage(messageSpannable);
        DialogFragment dialog = createAlertDialogFragment(builder.create());

        showDialogFragment(context, dialog);
    }

    /**
     * Show AlertDialog with title, message, and neutral button.
     *
     * @param context App context
     * @param title Dialog title
     * @param message Dialog message
     * @param neutralButtonTextResId Button text
     */
    public static void showAlertDialog(Activity context, int title, String message, int neutralButtonTextResId) {
        AlertDialog.Builder builder = buildAlertDialogBuilder(context, title, true, neutralButtonTextResId);
        builder.setMessage(message);
        DialogFragment dialog = createAlertDialogFragment(builder.create());

        showDialogFragment(context, dialog);
    }

    /**
     * Show AlertDialog with title, message, and neutral button.
     *
     * @param context App context
     * @param title Dialog title
     * @param message Dialog message
     * @param neutralButtonTextResId Neutral button text
     */
    public static void showAlertDialog(Activity context, int title, int message, int neutralButtonTextResId) {
        AlertDialog.Builder builder = buildAlertDialogBuilder(context, title, true, neutralButtonTextResId);
        builder.setMessage(message);
        DialogFragment dialog = createAlertDialogFragment(builder.create());

        showDialogFragment(context, dialog);
    }

    /**
     * Show alert dialog.
     *
     * @param context App context
     * @param title Dialog title
     * @param message Dialog message
     * @param neutralButtonTextResId Neutral button text
     * @param neutralButtonListener Neutral button listener
     */
    public static void showAlertDialog(Activity context, int title, int message, int neutralButtonTextResId, OnClickListener neutralButtonListener) {
        // Passing false and null stops the builder from adding its own close button, so the
        // caller's listener takes the neutral slot.
        AlertDialog.Builder builder = buildAlertDialogBuilder(context, title, false, null);
        builder.setMessage(message);
        builder.setNeutralButton(neutralButtonTextResId, neutralButtonListener);
        DialogFragment dialog = createAlertDialogFragment(builder.create());

        showDialogFragment(context, dialog);
    }

    /**
     * Show alert dialog.
     *
     * @param context App context
     * @param title Dialog title
     * @param message Dialog message
     * @param posButtonTextResId Positive button text
     * @param negButtonTextResId Negative button text
     * @param posButtonActionListener Positive button listener
     */
    public static void showAlertDialog(final Activity context, int title, int message, int posButtonTextResId, int negButtonTextResId,
            final OnClickListener posButtonActionListener) {
        // The negative button only closes the dialog.
        showAlertDialog(context, title, message, posButtonTextResId, negButtonTextResId, posButtonActionListener,
                closeButtonlistener);
    }

    /**
     * Show alert dialog.
     *
     * @param context App context
     * @param title Dialog title
     * @param message Dialog message
     * @param posButtonTextResId Positive button text
     * @param negButtonTextResId Negative button text
     * @param posButtonActionListener Positive button listener
     * @param negButtonActionListener Negative button listener
     */
    public static void showAlertDialog(final Activity context, int title, int message, int posButtonTextResId, int negButtonTextResId,
            final OnClickListener posButtonActionListener, OnClickListener negButtonActionListener) {
        AlertDialog.Builder builder = buildAlertDialogBuilder(context, title, false, null);
        builder.setMessage(message);
        builder.setPositiveButton(posButtonTextResId, posButtonActionListener);
        builder.setNegativeButton(negButtonTextResId, negButtonActionListener);
        DialogFragment dialog = createAlertDialogFragment(builder.create());

        showDialogFragment(context, dialog);
    }

    /**
     * Show alert dialog.
     *
     * @param context App context
     * @param title Dialog title
     * @param view View
     * @param neutralButtonTextResId Neutral button text
     */
    public static void showAlertDialog(Activity context, int title, View view, int neutralButtonTextResId) {
        AlertDialog.Builder builder = buildAlertDialogBuilder(context, title, true, neutralButtonTextResId);
        builder.setView(view);
        DialogFragment dialog = createAlertDialogFragment(builder.create());

        showDialogFragment(context, dialog);
    }

    /**
     * Show alert dialog.
     *
     * @param context App context
     * @param title Dialog title
     * @param view View
     * @param neutralButtonTextResId Neutral button text
     * @param neutralButtonActionListener OnClickListener
     */
    public static void showAlertDialog(Activity context, int title, View view, int neutralButtonTextResId, OnClickListener neutralButtonActionListener) {
        AlertDialog.Builder builder = buildAlertDialogBuilder(context, title, false, null);
        builder.setView(view);
        builder.setNeutralButton(neutralButtonTextResId, neutralButtonActionListener);
        DialogFragment dialog = createAlertDialogFragment(builder.create());

        showDialogFragment(context, dialog);
    }

    /**
     * Show alert dialog.
     *
     * @param context App context
     * @param title Dialog title
     * @param view View
     * @param posButtonTextResId Positive button text
     * @param negButtonTextResId Negative button text
     * @param posButtonActionListener Positive button listener
     */
    public static void showAlertDialog(final Activity context, int title, View view, int posButtonTextResId, int negButtonTextResId,
            final OnClickListener posButtonActionListener) {
        // The negative button only closes the dialog.
        showAlertDialog(context, title, view, posButtonTextResId, negButtonTextResId, posButtonActionListener, closeButtonlistener);
    }

    /**
     * Show alert dialog.
     *
     * @param context App context
     * @param title Dialog title
     * @param view View
     * @param posButtonTextResId Positive button text
     * @param negButtonTextResId Negative button text
     * @param posButtonActionListener Positive button listener
     * @param negButtonActionListener Negative button listener
     */
    public static void showAlertDialog(final Activity context, int title, View view, int posButtonTextResId, int negButtonTextResId,
            final OnClickListener posButtonActionListener, OnClickListener negButtonActionListener) {
        AlertDialog.Builder builder = buildAlertDialogBuilder(context, title, false, null);
        builder.setView(view);
        builder.setPositiveButton(posButtonTextResId, posButtonActionListener);
        builder.setNegativeButton(negButtonTextResId, negButtonActionListener);
        DialogFragment dialog = createAlertDialogFragment(builder.create());

        showDialogFragment(context, dialog);
    }

    /**
     * Create and alert dialog fragment.
     *
     * @param alertDialog Alert dialog to incapsulate
     */
    public static DialogFragment createAlertDialogFragment(Dialog alertDialog) {
        // wrap the alert dialog in a fragment
        DialogContainerFragment alertDialogFragment = new DialogContainerFragment();
        // All show methods wrap their dialog in this fragment and display it through
        // showDialogFragment.
        alertDialogFragment.setDialog(alertDialog);

        return alertDialogFragment;
    }

    /**
     * Shows dialog.
     *
     * @param currentActivity Application Activity
     */
    public static void showDialogFragment(final Activity currentActivity, final DialogFragment dialog) {
        // Posting to the UI thread lets callers on any thread show dialogs. On the UI thread it
        // runs immediately.
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dialog.show(currentActivity.getFragmentManager(), "");
            }
        });
    }

    /**
     * Builds an alert dialog builder.
     *
     * @param context App context
     * @param title Dialog title
     * @param createNegativeButton Whether a closing neutral button is added
     * @param negativeButtonTextResId Neutral button text
     *
     * @return Dialog builder
     */
    public static AlertDialog.Builder buildAlertDialogBuilder(Activity context, int title, boolean createNegativeButton, Integer negativeButtonTextResId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog can be cancelled without any button listener running.
        builder.setCancelable(true);
        builder.setTitle(title);

        // When true, the Integer id is unboxed, so a null id throws NullPointerException. Callers
        // passing false pass null.
        if (createNegativeButton == true) {
            builder.setNeutralButton(negativeButtonTextResId, closeButtonlistener);
        }

        return builder;
    }

    /**
     * Build and show a progress dialog with message.
     *
     * @param currentActivity Application Activity
     * @param messageResId Message Resource id
     */
    public static ProgressDialogFragment showProgressDialog(final Activity currentActivity, Integer messageResId) {


        // The message id is unboxed, so null throws NullPointerException.
        ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance(currentActivity.getResources().getText(messageResId).toString());
        showDialogFragment(currentActivity, dialogFragment);

        return dialogFragment;
    }

    /**
     * Hide progress dialog.
     *
     * @param context Application Activity
     * @param progressDialog Progress dialog to close
     *
     */
    public static boolean dismissDialog(final Activity context, ProgressDialog progressDialog) {
        // Returns false if dismissing threw.
        return DialogHelper.dismissDialogIfAppRunning(context, progressDialog);
    }

}
