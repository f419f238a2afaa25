package it.aruba.pec.mobile.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIDService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // Every token refresh reruns the whole registration. The service then decides between a
        // new registration and an id refresh.
        startService(intent);
    }
}
