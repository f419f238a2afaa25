/*
 * Turns incoming push messages into system notifications. onMessageReceived handles only payloads
 * whose "pid" is "0". It splits the "text" field into a title and a body and stores them, with the
 * "id", in instance fields that showNotification then reads, so those fields must be set before
 * each call. showNotification builds three one-shot pending intents, for reply, forward and
 * read-on-tap, each opening MessageDetails over a Folder back stack, and posts a high-priority
 * email notification.
 */
package it.aruba.pec.mobile.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.google.android.gms.gcm.GcmListenerService;

import it.aruba.pec.mobile.Folder;
import it.aruba.pec.mobile.MessageDetails;
import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.cache.Cache;

public class GCMListenerService extends GcmListenerService {
    private static final String TAG = null;
    /**
     * These fields are shared between onMessageReceived and showNotification, and each accepted
     * message overwrites them.
     */
    private String title = "";
    private String bodyText = "";
    private String messageId = "";

    @Override
    public void onMessageReceived (String from, Bundle data) {
        String pid = data.getString("pid");
        if (pid.equals("0")) {
            messageId = data.getString("id");
            String mex = data.getString("text");
            // Only the first two lines are used: for "A\nB\nC" the title is "A" and the body "B",
            // and a text with no newline gives an empty body.
            String[] mexSplittedByRcapo = mex.split("\n");
            title = mexSplittedByRcapo[0];
            // The body is reset here so that a one-line message does not show the body of the
            // previous message.
            bodyText = "";
            if(mexSplittedByRcapo.length > 1){
                bodyText = mexSplittedByRcapo[1];
            }
            showNotification();
        }

    }

    private void showNotification() {

        Cache.getInstance(getApplicationContext()).setFolderListUpdated(false);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        Intent intentArrivals = new Intent(this, Folder.class);
        // The id is random in [0, Integer.MAX_VALUE); it both posts the notification and travels
        // as the "notifyId" extra to the reply and forward screens.
        int idNotification = (int) (Math.random() * Integer.MAX_VALUE);


        // Crea intent per rispondi
        TaskStackBuilder tsbReplyIntent = TaskStackBuilder.create(this);
        // Each pending intent gets its own random request code because all three target
        // MessageDetails and differ only in extras, which Android ignores when matching pending
        // intents; with equal codes they could resolve to the same one.
        int idRequestCode = (int) (Math.random() * Integer.MAX_VALUE);
        // The stack is Folder's parents, the Folder intent, then MessageDetails' parents and the
        // target intent, so Back from the opened message returns to the folder.
        tsbReplyIntent.addParentStack(Folder.class);
        tsbReplyIntent.addNextIntent(intentArrivals);

        Intent reply = new Intent(this, MessageDetails.class);
        reply.putExtra("currentOperation", 3);
        reply.putExtra("msg-id", messageId);
        reply.putExtra("notifyId", idNotification);

        tsbReplyIntent.addParentStack(MessageDetails.class);
        tsbReplyIntent.addNextIntent(reply);

        PendingIntent replyPendingIntent = tsbReplyIntent.getPendingIntent(idRequestCode, PendingIntent.FLAG_ONE_SHOT);

        // Crea intent per inoltra
        TaskStackBuilder tsbFwIntent = TaskStackBuilder.create(this);
        int idFwRequestCode = (int) (Math.random() * Integer.MAX_VALUE);
        tsbFwIntent.addParentStack(Folder.class);
        tsbFwIntent.addNextIntent(intentArrivals);

        Intent FwIntent = new Intent(this, MessageDetails.class);
        FwIntent.putExtra("currentOperation", 4);
        FwIntent.putExtra("msg-id", messageId);
        FwIntent.putExtra("notifyId", idNotification);

        tsbFwIntent.addParentStack(MessageDetails.class);
        tsbFwIntent.addNextIntent(FwIntent);

        PendingIntent forwardMessagePendingIntent = tsbFwIntent.getPendingIntent(idFwRequestCode, PendingIntent.FLAG_ONE_SHOT);


        Spannable sb = new SpannableString(bodyText);
        sb.setSpan( new StyleSpan(android.graphics.Typeface.BOLD), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        // Lights, sound and vibration follow the system defaults, and the body appears both as
        // content text and as the single line of the inbox style.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_EMAIL)
                        .setLargeIcon(icon)
                        .setSmallIcon(R.drawable.ic_action_new_email)
                        .setContentTitle(title)
                        .setContentText(bodyText)
                        .setStyle(new NotificationCompat.InboxStyle().addLine(bodyText))
                        .addAction(R.drawable.ic_action_reply, "Rispondi", replyPendingIntent)
                        .addAction(R.drawable.ic_action_forward, "Inoltra", forwardMessagePendingIntent);


        // Tapping the notification itself opens the message with currentOperation 0 and, unlike
        // the two actions, passes no "notifyId".
        Intent readMessageIntent = new Intent(this, MessageDetails.class);
        readMessageIntent.putExtra("msg-id", messageId);
        readMessageIntent.putExtra("currentOperation", 0);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(Folder.class);
        stackBuilder.addNextIntent(intentArrivals);
        stackBuilder.addParentStack(MessageDetails.class);
        stackBuilder.addNextIntent(readMessageIntent);

        int idNRequestCode = (int) (Math.random() * Integer.MAX_VALUE);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(idNRequestCode, PendingIntent.FLAG_ONE_SHOT);

        mBuilder.setContentIntent(resultPendingIntent);
        // Auto-cancel dismisses the notification only when its content is tapped, not when an
        // action button is pressed.
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Because each notification is posted under a fresh random id, new messages add
        // notifications instead of replacing earlier ones.
        mNotificationManager.notify(idNotification, mBuilder.build());
    }
}
