/*
 * Receives broadcast intents and, for the push-message action, hands the carried PushRemoteMessage
 * to onMessageReceived; for the new-token action it starts RegistrationIntentService.
 * onMessageReceived first lets isGooglePlayServicesAvailable test and handle the message.
 * Otherwise, for pid "0", it splits the text into title, subtext and subject. It broadcasts a
 * local refresh when the detail activity is not active, then sends a notification. cid, id and
 * ricevuta are instance fields set during parsing and read by sendNotification, so they must be
 * set before it runs.
 */
package it.aruba.pec.mobile.notifications.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.aruba.pec.mobile.activity.Folder;
import it.aruba.pec.mobile.activity.messagedetail.vpager.MessageDetailViewPagerActivity;
import it.aruba.wrapper.push.PushRemoteMessage;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import o.getFragment;
import o.isChimera;
import o.isGooglePlayServicesAvailable;

public class FCMListenerService extends BroadcastReceiver {

    private static final String TAG="FCMListenerService";
    /**
     * Set for each handled message and read by sendNotification instead of being passed to it.
     */
    private String cid;
    private String id = "";
    private boolean ricevuta = false;

    public void onMessageReceived(Context context, PushRemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String titolo = "";
        String subtext = null;
        String subject = "";

        isGooglePlayServicesAvailable googlePlayServicesAvailable = new isGooglePlayServicesAvailable();
        // When this check accepts the message, extraCallback handles it and none of the parsing
        // below runs.
        if (googlePlayServicesAvailable.onMessageChannelReady(remoteMessage)) {
            googlePlayServicesAvailable.extraCallback(context, remoteMessage);
        } else {
            try {
                // Only messages whose pid is exactly "0" are handled; cid is lowercased with
                // Locale.ROOT so the result does not depend on the device language, and a missing
                // cid throws a NullPointerException that the outer catch handles, skipping the
                // notification.
                if (data.get("pid") != null) {
                    //parsare il bundle
                    if (Objects.equals(data.get("pid"), "0")) {
                        //notifiche per la cartella in Arrivo
                        cid = data.get("cid").toLowerCase(Locale.ROOT);
                        id = data.get("id");
                        // Reset per message so a previous message's flag does not carry over.
                        ricevuta = false;

                        try {
                            String contenuto = data.get("text");
                            titolo = contenuto;
                            String[] contenutoSplit = new String[0];

                            // Without text the array stays empty, so reading index 0 throws,
                            // titolo keeps the null value, and the catch sets subtext and subject
                            // to "".
                            if (contenuto != null) {
                                contenutoSplit = contenuto.split("\n");
                            }

                            // Worked cases: "A\nB" gives titolo A, subject B, ricevuta true;
                            // "A\nB\nC" gives subtext B, subject C; "A" alone throws at index 1,
                            // leaving titolo A with empty subtext and subject; lines past the
                            // third are ignored.
                            titolo = contenutoSplit[0];
                            if (contenutoSplit.length == 2) {
                                // due righe: titolo e oggetto, si tratta di una ricevuta
                                subject = contenutoSplit[1];
                                ricevuta = true;
                            } else {
                                subtext = contenutoSplit[1];
                                subject = contenutoSplit[2];
                            }

                        } catch (Exception ex) {
                            subtext = "";
                            subject = "";
                            ex.printStackTrace();
                        }

                        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onMessageReceived(): cid: " + cid + ", id: " + id + ", titolo: " + titolo + ", subject: " + subject + ", subtext: " + subtext, context);

                        // The refresh broadcast carries cid and the message id and also sets
                        // Folder.extraCallbackWithResult_4 to 0.
                        if (!MessageDetailViewPagerActivity.isActive) {
                            Intent your_intent = new Intent();
                            your_intent.setAction("it.aruba.pec.mobile.gcm.refresh_inArrivo");
                            your_intent.putExtra("cid", cid);
                            your_intent.putExtra("msgId", id);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(your_intent);
                            Folder.extraCallbackWithResult_4 = 0;


                        }

                        // Sent whether or not the detail activity is active.
                        sendNotification(context, titolo, subtext, subject);
                    }
                }


            } catch (NullPointerException e) {
                // Only NullPointerException is caught here; other runtime exceptions leave
                // onMessageReceived.
                e.printStackTrace();
                isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "Error(66): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), context);
            }

        }

    }


    private void sendNotification(Context context, String title, String body, String subject) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "sendNotification(): inside...", context);
        // Argument order differs from this method's parameters: subject comes before title and
        // body.
        getFragment.onNavigationEvent(context, id, cid, subject, title, body, ricevuta);


    }


    /**
     * Static variant that takes every value as a parameter and leaves no instance field set.
     */
    public static void sendNotificationExt(Context context, String id, String cid, String title, String body, String subject, boolean isRicevuta) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "sendNotification(): inside...", context);
        getFragment.onNavigationEvent(context, id, cid, subject, title, body, isRicevuta);


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Intents without an action are ignored.
        if (action == null)
            return;

        if (action.equals("it.aruba.pushService.messageReceived")) {
            // get the push remote message
            PushRemoteMessage pushRemoteMessage = intent.getParcelableExtra("pushRemoteMessage");

            // A missing parcelable extra is ignored.
            if (pushRemoteMessage != null)
                onMessageReceived(context, pushRemoteMessage);
        }

        // Checked independently of the first branch.
        if (action.equals("it.aruba.pushService.newToken")) {
            context.startService(new Intent(context, RegistrationIntentService.class));
        }


    }
}
