/*
 * Keeps a context in a lazily created singleton and uses it to start the login screen, the home
 * screen or another installed app. initialize or setContext must run before any navigate method,
 * because each one reads the stored context.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.activity.LoginActivity;

public class NavigationHelper {
    private static final String TAG = "NavigationHelper";
    private static NavigationHelper instance = null;
    private Context context = null;

    private NavigationHelper() {
    }

    public static NavigationHelper getInstance() {
        if (instance == null) {
            instance = new NavigationHelper();
        }
        return instance;
    }

    public void initialize(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void navigateToLoginActivity() {
        Intent intent = new Intent(this.context, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("autologin", false);
        intent.putExtras(bundle);
        // NEW_TASK lets the activity start from a context that is not itself an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    public void navigateToMainActivity() {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void navigateToApp(String appName) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent intent = manager.getLaunchIntentForPackage(appName);
            // A package with no launchable activity gives a null intent. Throwing here sends that
            // case into the same catch as a missing package, so both are only logged.
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.error(TAG, "Can't find main activity", e);
        }
    }
}
