// The Application: starts the HTTP client and push, and keeps the open activities so the app can close.
package com.talrovan.warehouse.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.talrovan.warehouse.service.GeTuiIntentService;
import com.talrovan.warehouse.service.GetuiPushService;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /** Activities created and not yet destroyed, oldest first. */
    private static final List<Activity> sActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sActivities.clear();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }
        });
        OkGo.init(this);
        // the push service hands over the client id (sent as pushToken at login) to GeTuiIntentService
        PushManager.getInstance().initialize(this, GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
    }

    /** Leaves the app: finishes every open activity (the process itself is left to the system). */
    public static void appExit() {
        for (Activity activity : new ArrayList<>(sActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
