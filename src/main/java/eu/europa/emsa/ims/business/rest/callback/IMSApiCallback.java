package eu.europa.emsa.ims.business.rest.callback;

import android.util.Base64;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.rest.RestAsyncHttpClient;
import eu.europa.emsa.ims.helper.CipherHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.NavigationHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;

import java.io.IOException;

//This class is used by the callbacks of the App, in order to execute common operations
public abstract class IMSApiCallback implements Callback
{
    private static String TAG = "IMSApiCallback";
    private int requestId;
    private boolean silentLoginRetried;

    public IMSApiCallback()
    {
    }

    public IMSApiCallback(int requestId)
    {

        this.requestId = requestId;
    }

    @Override
    public void onFailure(Request request, IOException e)
    {
        // Failures are only logged here; no retry or navigation happens on a transport error.
        LogHelper.error(TAG, "Error executing the WS request/post for: " + request.urlString(), e);
    }

    @Override
    public void onResponse(Response response) throws IOException
    {
        Request request = response.request();
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
        CipherHelper cipherHelper = new CipherHelper();
        boolean retried = silentLoginRetried;
        silentLoginRetried = false;

        //Login workflow
        if (response.code() == 401)
        {
            //Try to log in again with the stored credentials
            String userLogged = preferencesHelper.getPreferences("logged_user", "");
            String userPasswordEncrypted = preferencesHelper.getPreferences("logged_password", "");

            // Silent login runs only when both a stored user and a stored encrypted password
            // exist and the request was not already retried; otherwise the 401 passes through.
            if (!retried && !userLogged.isEmpty() && !userPasswordEncrypted.isEmpty())
            {

                // Builds "user:password" and Base64-encodes it with NO_WRAP so no line break ends
                // up in the header value. Example: "ab:cd" becomes "YWI6Y2Q=".
                String userPassword = userLogged + ":" + cipherHelper.decrypt(userPasswordEncrypted);
                String authenticationString = Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);

                try
                {
                    LogHelper.info(TAG, "Execute silent login");
                    Log.d(TAG, "Execute silent login");

                    Response loginResponse = ApiManager.getSilentLogin(authenticationString);

                    // Any non-200 login result drops the original request without a retry or a
                    // redirect.
                    if (loginResponse.code() == 200)
                    {
                        LogHelper.info(TAG, "Silent Login success");
                        Log.d(TAG, "Silent Login success");

                        //Save the new SSOSession
                        preferencesHelper.setPreferences("login_ssosession", loginResponse.header("ssosession"));

                        //Re-execute the original request
                        silentLoginRetried = true;
                        RestAsyncHttpClient.doNetworkRequest(request, this);
                    }

                } catch (Exception ex)
                {
                    // Any exception during silent login or the retry sends the user to the login
                    // screen.
                    NavigationHelper.getInstance().navigateToLoginActivity();
                }
            }
        }

    }
}
