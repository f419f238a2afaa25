/*
 * Registers the device's push token with the mail server, or tells the server that the token has
 * changed. onHandleIntent gets a token from InstanceID and checks the "STTS" preference: if it is
 * unset it sends a "setnotify" request, otherwise a "refreshdeviceid" request carrying the old
 * "tk" value. When the server rejects a request with FormatUtils.firstCode, login signs in again
 * with the stored credentials and repeats whichever request the registering flag records. Every
 * run ends with a local "RC" broadcast.
 */
package it.aruba.pec.mobile.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import it.aruba.pec.mobile.http.HttpHelper;
import it.aruba.pec.mobile.crypto.CredentialCipher;
import it.aruba.pec.mobile.session.SessionState;
import it.aruba.pec.utils.FormatUtils;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servizio asincrono per la registrazione dei dispositivi sul server
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};
    /**
     * registerDevice sets this flag and refreshDeviceId clears it; login reads it to choose which
     * request to repeat after a successful sign-in.
     */
    private boolean registering = false;


    public RegistrationIntentService() { super(TAG); }

    private void saveToken (String token) {
        SharedPreferences settings = getSharedPreferences("aruba_mobile_pec_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("tk", token);
        // commit writes synchronously, so "tk" is stored before the caller moves on to its network
        // request.
        editor.commit();
    }
    private void refreshDeviceId(String oldId, String newId) throws PackageManager.NameNotFoundException, IOException, JSONException {
        registering = false;

        JSONObject jsonObjRec = new JSONObject();
        JSONObject requestJson = new JSONObject();
        jsonObjRec.put("authenticator", SessionState.getToken());
        jsonObjRec.put("olddeviceid", oldId);
        jsonObjRec.put("newdeviceid", newId);
        requestJson.put("type", "refreshdeviceid");
        requestJson.put("values", jsonObjRec);

        Bundle requestBundle = new Bundle();
        requestBundle.putCharSequence("request", requestJson.toString());
        JSONObject response = HttpHelper.postJson(this, requestJson);

        // On success the new id replaces "tk"; any error other than FormatUtils.firstCode changes
        // nothing and the method returns normally.
        if(!response.getBoolean("result")){
            if (response.getString("error").equals(FormatUtils.firstCode)) {
                // Rifà il login e poi ripete il refresh dell'id
                login(oldId,newId);
            }
        }else{
            saveToken(newId);
        }
    }

    private void registerDevice(String newID) throws PackageManager.NameNotFoundException, IOException, JSONException {
        // Metodo per la registrazione di un nuovo device alle notifiche
        registering = true;
        JSONObject jsonObjRec = new JSONObject();
        JSONObject requestJson = new JSONObject();
        jsonObjRec.put("authenticator", SessionState.getToken());
        jsonObjRec.put("deviceid", newID);
        jsonObjRec.put("ostype","android");
        jsonObjRec.put("osversion",Build.VERSION.RELEASE);
        jsonObjRec.put("language", Locale.getDefault().toString());
        String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        jsonObjRec.put("appversion",appVersion);
        String userAgent = System.getProperty("http.agent");
        jsonObjRec.put("useragent",userAgent);

        requestJson.put("type", "setnotify");
        requestJson.put("values", jsonObjRec);

        Bundle requestBundle = new Bundle();
        requestBundle.putCharSequence("request", requestJson.toString());
        JSONObject response = HttpHelper.postJson(this, requestJson);

        // As with the refresh, an error other than FormatUtils.firstCode leaves "STTS" unset, so
        // the next run of onHandleIntent tries to register again.
        if(!response.getBoolean("result")){
            if (response.getString("error").equals(FormatUtils.firstCode)) {
                // Rifà il login e poi ripete la registrazione
                loginAndRegister(newID);
            }
        }else{
            // Segna la registrazione come avvenuta così da non ripeterla le prossime volte
            SharedPreferences settings = getSharedPreferences("aruba_mobile_pec_pref", Context.MODE_PRIVATE);
            settings.edit().putBoolean("STTS", true).apply();
        }
    }

    private void login(String oldID, String newID) throws PackageManager.NameNotFoundException, IOException, JSONException {

        JSONObject jsonObjRec = new JSONObject();
        JSONObject requestJson = new JSONObject();

        SharedPreferences pref = getSharedPreferences("aruba_mobile_pec_pref", Context.MODE_PRIVATE);
        String username = pref.getString("username",null);
        String password = pref.getString("password",null);

        // Without both stored credentials no login is attempted, and the pending registration or
        // refresh is dropped without any error.
        if ((username != null) && (password != null))
        {
            // The username and password are encoded with a CredentialCipher keyed by the session
            // keystore password before they are sent.
            CredentialCipher cipher = new CredentialCipher(SessionState.getKeystorePassword());
            String username2Encode = cipher.encode(username);
            String password2Encode = cipher.encode(password);

            jsonObjRec.put("username",username2Encode);
            jsonObjRec.put("password", password2Encode);

            requestJson.put("type", "login");
            requestJson.put("values", jsonObjRec);

            Bundle requestBundle = new Bundle();
            requestBundle.putCharSequence("request", requestJson.toString());
            JSONObject response = HttpHelper.postJson(this, requestJson);

            if(response.getBoolean("result")){
                // The new authenticator goes into SessionState, from which registerDevice and
                // refreshDeviceId read it when they rebuild their request.
                SessionState.setToken(response.getString("authenticator"));
                if(registering){
                    // ramo per la prima registrazione
                    registerDevice(newID);
                }else{
                    //ramo per refresh dell'id
                    refreshDeviceId(oldID,newID);
                }

            }
        }

    }

    private void loginAndRegister(String newID) throws PackageManager.NameNotFoundException, IOException, JSONException {
        // oldID can be null here because login uses it only on the refresh branch, and registering
        // is true since registerDevice is the only caller.
        login(null, newID);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                getSharedPreferences("aruba_mobile_pec_pref", Context.MODE_PRIVATE);
        String token = null;
        String oldToken = null;
        try {
            // TAG is a static string constant, so every instance of this service in the process
            // shares this lock and only one token fetch and server exchange runs at a time.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                        "GCM", null);
                Log.i(TAG, "GCM Registration Token received");
                boolean isTokenSent = sharedPreferences.getBoolean("STTS",false);
                if (!isTokenSent) {
                    // The token is saved before the server accepts it, while "STTS" stays false
                    // until setnotify succeeds.
                    saveToken(token);
                    registerDevice(token);
                } else {
                    // "tk" is overwritten with the new token only once the server accepts the refresh.
                    oldToken = sharedPreferences.getString("tk", null);
                    refreshDeviceId(oldToken, token);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Any failure, including network or JSON errors raised during the retries, clears
            // "STTS" so that the next run registers from scratch instead of refreshing.
            sharedPreferences.edit().putBoolean("STTS", false).apply();
        }

        // Notifica che la registrazione e' terminata
        Intent registrationComplete = new Intent("RC");
        // The broadcast is sent whether or not the registration succeeded, so listeners learn only
        // that the attempt has ended.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

}
