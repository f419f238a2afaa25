package it.aruba.pec.mobile;

import android.content.Context;
import android.content.IntentFilter;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import it.aruba.pec.mobile.notifications.fcm.FCMListenerService;
import it.aruba.pec.observable.ApplicationObserver;

import o.AppInitializer;
import o.Bootstrap;
import o.isChimera;

public class ArubaPECMobileApplication extends MultiDexApplication {

    static {
        // Runs once when the class loads, before any onCreate code.
        Bootstrap.init(true);
    }

    private static Context appContext;

    @Override
    public void onCreate() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("ArubaPECAppl", "before onCreate()", this);
        super.onCreate();
        isChimera.extraCallbackWithResult.ICustomTabsCallback("ArubaPECAppl", "after onCreate()", this);
        AppInitializer.init(this);
        // Set after AppInitializer.init, so getContext() still returns null during that call.
        appContext = this;

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver(this));

        IntentFilter pushIntentsFilter = new IntentFilter();

        pushIntentsFilter.addAction("it.aruba.pushService.messageReceived");

        pushIntentsFilter.addAction("it.aruba.pushService.newToken");

        // A single receiver instance handles both the message and the new token actions.
        LocalBroadcastManager.getInstance(this).registerReceiver(new FCMListenerService(), pushIntentsFilter);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return appContext;
    }

}
