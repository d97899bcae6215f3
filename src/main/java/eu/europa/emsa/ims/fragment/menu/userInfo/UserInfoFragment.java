/*
 * Shows the user's id, name and authority, and lets them switch the active operation. onCreateView
 * shows a loading state and asks ApiManager for the user info, which arrives as a UserInfoEvent on
 * the event bus. Bus events reach this fragment only between onStart and onStop. Picking an
 * operation in the dialog stores it, deletes stored vessels and ACQ data, and starts a mobile
 * preferences sync. After the sync, a MobilePreferencesEvent or a failed request leads to a sticky
 * OperationChangeAction for the chosen operation. mOperationsList and mOperationPosition are
 * shared between the dialog handler and that event handler.
 */
package eu.europa.emsa.ims.fragment.menu.userInfo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferencesResult;
import eu.europa.emsa.ims.business.model.userInfo.UserInfo;
import eu.europa.emsa.ims.business.model.userInfo.UserInfoWrapper;
import eu.europa.emsa.ims.eventBus.action.OperationChangeAction;
import eu.europa.emsa.ims.eventBus.event.UserInfoEvent;
import eu.europa.emsa.ims.eventBus.event.preferencesMobile.MobilePreferencesEvent;
import eu.europa.emsa.ims.eventBus.event.progress.MainLoaderEvent;
import eu.europa.emsa.ims.helper.AppPreferencesHelper;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.OperationsHelper;
import eu.europa.emsa.ims.model.application.operations.Operation;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoFragment extends Fragment {

    private static final String TAG = UserInfoFragment.class.getCanonicalName();

    private View mView;

    private Context mContext;
    private UserInfo mUserInfo;
    private List<Operation> mOperationsList;
    private int mOperationPosition;
    private AlertDialog mOperationDialog;

    public static UserInfoFragment newInstance() {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so bus events posted while the fragment is
        // stopped are not delivered to its handlers.
        BusHelper.eventBusRegister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusHelper.eventBusUnregister(this);
    }

    public UserInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_user_info, container, false);

        // The activity context is cached here for the helper calls made later from click and bus
        // callbacks.
        mContext = getActivity();

        createListeners();

        getUserInfo();

        return mView;
    }

    private View.OnClickListener cancelClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This pops the fragment off the fragment back stack directly, unlike the settings
            // screen, which calls the activity's back handling.
            getFragmentManager().popBackStack();
        }
    };

    private View.OnClickListener operationClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            operationSelection();
        }
    };

    private void createListeners() {
        ((Button) mView.findViewById(R.id.btn_back)).setOnClickListener(cancelClicked);
        ((Button) mView.findViewById(R.id.btn_user_info_operation)).setOnClickListener(operationClicked);
    }

    private void getUserInfo() {
        try {
            // The loading view is shown first. The UserInfoEvent handler hides it again, or the
            // catch below does if the request throws IOException.
            startLoading();

            ApiManager.getUserInfo();

        } catch (IOException e) {
            stopLoading();
        }
    }

    private void refreshUserInfoData(UserInfoWrapper userInfoWrapper) {
        // This is called only from the UserInfoEvent handler, so the views already exist.
        // mUserInfo is kept for the later operation update in the dialog.
        mUserInfo = userInfoWrapper.getResult();
        ((TextView) mView.findViewById(R.id.tv_user_info_id)).setText(mUserInfo.getUserid());
        ((TextView) mView.findViewById(R.id.tv_user_info_name)).setText(mUserInfo.getName());
        ((TextView) mView.findViewById(R.id.tv_user_info_authority)).setText(mUserInfo.getAuthority());

        mOperationsList = OperationsHelper.getOperationsList(mContext, mUserInfo);


        // The button first shows the current operation. If that operation has no config and the
        // user has at least one operation, a default is picked from the list and shown instead.
        Operation operation = OperationsHelper.getOperation();
        ((Button) mView.findViewById(R.id.btn_user_info_operation)).setText(operation.getAlias());

        if (operation.getConfig() == null && mOperationsList != null && !mOperationsList.isEmpty()) {
            operation = OperationsHelper.initDefaultOperation(mOperationsList);
            ((Button) mView.findViewById(R.id.btn_user_info_operation)).setText(operation.getAlias());
        }
    }

    private int getOperationPosition(String[] operationsArr) {

        // Returns the index of the current operation's alias, which the dialog uses as its
        // preselected row. Example: aliases [A, B, C] with current B gives 1, and a null operation
        // gives 0.
        Operation operation = OperationsHelper.getOperation();
        int operationPosition = 0;
        if (operation != null) {
            // ends at operationsArr.length when no alias matches
            for (String alias : operationsArr) {
                if (alias.equals(operation.getAlias())) {
                    break;
                }
                operationPosition++;
            }
        }

        return operationPosition;
    }

    private void operationSelection() {

        // The alias array is built from mOperationsList, so the dialog's which value indexes both
        // the array and that list.
        final String[] operationsArr = OperationsHelper.getOperationsAliasArray(mOperationsList);

        final int operationPosition = getOperationPosition(operationsArr);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle("Operation selection");

        alertDialogBuilder.setSingleChoiceItems(operationsArr, operationPosition, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The index is saved for the MobilePreferencesEvent handler, which posts the
                // operation at this index once the sync answers.
                mOperationPosition = which;
                ((Button) mView.findViewById(R.id.btn_user_info_operation)).setText(operationsArr[which]);

                //start loading
                BusHelper.post(new MainLoaderEvent(true, "Loading Preferences"));

                OperationsHelper.updateSelectedOperation(
                        mContext,
                        mUserInfo,
                        mOperationsList.get(which).getName());

                // Stored vessels and ACQ data are deleted on every selection, even when the chosen
                // operation is the one already active.
                AppPreferencesHelper.deleteMyVessels(mContext);
                AppPreferencesHelper.deleteACQ(mContext);

                //sync mobile preferences
                boolean requestStatus = AppPreferencesHelper.loadAllPreferences("mobile");

                // A false return is treated as a failed request. The loader is stopped and the
                // operation is announced right here: the same two steps the MobilePreferencesEvent
                // handler takes on a response.
                if (!requestStatus) {
                    Log.d(TAG, "Mobile Preferences Sync: failed on request");

                    //stop loading from request failure
                    BusHelper.post(new MainLoaderEvent(false, null));

                    //initialize operation from request failure
                    BusHelper.postSticky(new OperationChangeAction(mOperationsList.get(which)));
                }

                // The dialog closes on the first tap, so each selection runs this sequence once.
                mOperationDialog.dismiss();
            }
        });

        mOperationDialog = alertDialogBuilder.create();
        mOperationDialog.show();
    }

    private void startLoading() {
        ((ProgressView) mView.findViewById(R.id.loading_progress)).start();
        mView.findViewById(R.id.tv_loading_message).setVisibility(View.VISIBLE);
        // The progress view and the content layout toggle opposite each other, and stopLoading
        // reverses all three steps.
        mView.findViewById(R.id.lay_user_info).setVisibility(View.GONE);
    }

    private void stopLoading() {
        ((ProgressView) mView.findViewById(R.id.loading_progress)).stop();
        mView.findViewById(R.id.tv_loading_message).setVisibility(View.GONE);
        mView.findViewById(R.id.lay_user_info).setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(UserInfoEvent userInfoEvent) {
        // ThreadMode.MAIN delivers this on the main thread, so the views can be updated directly.
        stopLoading();
        refreshUserInfoData(userInfoEvent.getUserInfoWrapper());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MobilePreferencesEvent mobilePreferencesEvent) {
        //stop loading
        BusHelper.post(new MainLoaderEvent(false, null));

        // A null event or a null payload is only logged, and the operation is still posted
        // afterwards.
        if (mobilePreferencesEvent == null || mobilePreferencesEvent.getMobilePreferences() == null) {//request failed
            Log.d(TAG, "Mobile Preferences Sync: failed on response");
        } else { //request successful
            Log.d(TAG, "Mobile Preferences Sync status: " + mobilePreferencesEvent.getMobilePreferences().getStatus());
            MobilePreferencesResult prefResult = mobilePreferencesEvent.getMobilePreferences().getResult();
            // If any of the four result parts is missing, saveAllCloudPreferences runs instead.
            // Local preferences are replaced only when all four parts are present.
            if (prefResult == null ||
                    prefResult.getAcqMap() == null ||
                    prefResult.getFavoritesList() == null ||
                    prefResult.getMapFilters() == null ||
                    prefResult.getSettings() == null) { //request has empty result
                AppPreferencesHelper.saveAllCloudPreferences(mContext);
            } else { //request has result filled
                //update preferences with data from the request
                AppPreferencesHelper.updateAllPreferences(mContext, mobilePreferencesEvent.getMobilePreferences());
            }
        }
        //initialize operation after request
        BusHelper.postSticky(new OperationChangeAction(mOperationsList.get(mOperationPosition)));
    }
}
