package eu.europa.emsa.ims;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.helper.NavigationHelper;
import eu.europa.emsa.ims.helper.NetworkHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.helper.ScreenHelper;

/**
 * Application entry point. The helper singletons get the application context here, before any
 * activity reads preferences, storage or the network state.
 */
public class IMSApplication extends Application {

    private static boolean isTablet = false;

    /**
     * Number of the app's activities between onStart and onStop.
     */
    private static int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();
        PreferencesHelper.getInstance().initialize(context);
        StorageManager.getInstance().initialize(context);
        NetworkHelper.getInstance().initialize(context);
        ScreenHelper.getInstance().initialize(context);
        NavigationHelper.getInstance().initialize(context);
        ApiManager.initialize(context);

        // Same resource HomeActivity fixes its orientation with: portrait on phones, landscape on
        // tablets.
        isTablet = !getResources().getBoolean(R.bool.portrait_only);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isTablet() {
        return isTablet;
    }

    /**
     * True while none of the app's activities is visible.
     */
    public static boolean isAppBackground() {
        return startedActivities <= 0;
    }
}
