package eu.europa.emsa.ims.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Response;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.base.ActivityBase;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.eventBus.action.OperationChangeAction;
import eu.europa.emsa.ims.eventBus.event.LoginEvent;
import eu.europa.emsa.ims.eventBus.event.UserInfoEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.CipherHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.NavigationHelper;
import eu.europa.emsa.ims.helper.OperationsHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.utils.LayersUtils;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launcher. On a normal launch with stored credentials it logs in silently; otherwise, or when
 * started with extra "autologin" false, it shows the user name and password form. After a login
 * the operation is chosen from the user info and Home is opened.
 */
public class LoginActivity extends ActivityBase {

    private static final String TAG = "LoginActivity";

    //Shared Preferences
    private PreferencesHelper sharedPref = PreferencesHelper.getInstance();

    private EditText etUser;
    private EditText etPassword;
    private TextView tvMessage;
    private View layForm;
    private View progressLogin;

    private boolean mAutoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etUser = (EditText) findViewById(R.id.et_login_user);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        tvMessage = (TextView) findViewById(R.id.tv_login_message);
        layForm = findViewById(R.id.lay_login_form);
        progressLogin = findViewById(R.id.progress_login);

        findViewById(R.id.btn_login).setOnClickListener(loginClick);

        // NavigationHelper.navigateToLoginActivity sets "autologin" to false; a normal launch has
        // no extra.
        mAutoLogin = savedInstanceState == null && getIntent().getBooleanExtra("autologin", true);
    }

    @Override
    protected void onStart() {
        // ActivityBase registers on the bus here, so the LoginEvent of the silent login reaches
        // this activity.
        super.onStart();
        if (mAutoLogin) {
            mAutoLogin = false;
            String user = sharedPref.getPreferences("logged_user", "");
            String userPasswordEncrypted = sharedPref.getPreferences("logged_password", "");
            if (!user.isEmpty() && !userPasswordEncrypted.isEmpty()) {
                login(user, new CipherHelper().decrypt(userPasswordEncrypted));
            }
        }
    }

    private View.OnClickListener loginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String user = etUser.getText().toString().trim();
            String password = etPassword.getText().toString();
            if (user.isEmpty() || password.isEmpty()) {
                showMessage(getString(R.string.login_empty_fields));
                return;
            }
            login(user, password);
        }
    };

    /**
     * The login call is synchronous, so it runs off the main thread. The result comes back as a
     * LoginEvent.
     */
    private void login(final String user, final String password) {
        showLoading(true);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // "user:password" in Base64 with NO_WRAP, as the silent login of IMSApiCallback.
                String userPassword = user + ":" + password;
                String authenticationString = Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);
                try {
                    Response loginResponse = ApiManager.getSilentLogin(authenticationString);
                    if (loginResponse.code() == 200) {
                        sharedPref.setPreferences("logged_user", user);
                        sharedPref.setPreferences("logged_password", new CipherHelper().cipher(password));
                        sharedPref.setPreferences("login_ssosession", loginResponse.header("ssosession"));
                    }
                    BusHelper.post(new LoginEvent(loginResponse.code() == 200, loginResponse.code()));
                } catch (Exception e) {
                    LogHelper.error(TAG, "Login failed", e);
                    BusHelper.post(new LoginEvent(false, 0));
                }
                return null;
            }
        }.execute();
    }

    private void showLoading(boolean loading) {
        layForm.setVisibility(loading ? View.GONE : View.VISIBLE);
        progressLogin.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            tvMessage.setVisibility(View.GONE);
        }
    }

    private void showMessage(String message) {
        showLoading(false);
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(LoginEvent event) {
        if (!event.success) {
            // 401: the backend refused the user name or the password.
            showMessage(getString(event.statusCode == 401 ? R.string.login_wrong_credentials : R.string.login_failed));
            return;
        }
        // The operation is chosen once the user info arrives.
        try {
            ApiManager.getUserInfo();
        } catch (IOException e) {
            showMessage(getString(R.string.login_failed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(UserInfoEvent userInfoEvent) {
        if (userInfoEvent.getUserInfoWrapper() == null || userInfoEvent.getUserInfoWrapper().getResult() == null) {
            showMessage(getString(R.string.login_failed));
            return;
        }
        OperationsHelper.updateSelectedOperation(this, userInfoEvent.getUserInfoWrapper().getResult(), null);
        // Sticky, so Home's drawer gets it when Home registers.
        BusHelper.postSticky(new OperationChangeAction(OperationsHelper.getOperation()));
        // The default group of vessels, as the layers popup stores it, before Home draws vessels.
        LayersUtils.initGroupOfVesselsPrefs(this, "filter_group_of_vessels_list");

        NavigationHelper.getInstance().navigateToMainActivity();
        finish();
    }
}
