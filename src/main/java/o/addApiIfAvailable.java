package o;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

import it.aruba.mobile.loginManager.userDb.UsersDb;
import it.aruba.mobile.loginManager.userDb.UsersOtp;
import it.aruba.pec.mobile.activity.auth2fa.model.OtpData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The users of the device, kept in the users database (UsersDb, file "users", on Room): one row
 * per user signed in on this device (table UsersAuthState) and the OTP generator data of the
 * users who activated the second factor on it (table UsersOtp; the JSON of {@link OtpData}).
 * One instance: {@link #onNavigationEvent}.
 */
public final class addApiIfAvailable {

    public static final addApiIfAvailable onNavigationEvent = new addApiIfAvailable();

    private static final String TAG = "UsersDb";

    private addApiIfAvailable() {
    }

    private static onClosedSend dao(Context context) {
        return UsersDb.Companion.build(context).readTypedObject();
    }

    /**
     * False when the OTP data kept on this device is no longer protected: some user has it and the
     * device has no secure lock (PIN, pattern, password or biometrics) any more.
     */
    public boolean onRelationshipValidationResult(Context context) {
        return !onMessageChannelReady(context) || isDeviceSecure(context);
    }

    /**
     * The usernames of the users in the database.
     */
    public Collection<String> extraCallback(Context context) {
        ArrayList<String> users = new ArrayList<>();
        for (it.aruba.mobile.loginManager.userDb.UsersAuthState user : dao(context).authStates()) {
            users.add(user.getAccountName());
        }
        return users;
    }

    /**
     * Called when the device lock is missing: without a lock the OTP data can't stay on the
     * device, so it is removed.
     */
    public void onNavigationEvent(Context context) {
        if (!isDeviceSecure(context)) {
            int removed = dao(context).deleteAllOtp();
            Log.d(TAG, "device lock missing: removed OTP data of " + removed + " users");
        }
    }

    /**
     * Removes the user's OTP data (the user's sign-in state goes with the sign-out, see zzx).
     */
    public void extraCallbackWithResult(Context context, String username) {
        if (username == null) {
            return;
        }
        dao(context).saveOtp(new UsersOtp(username, null));
    }

    /**
     * True when some user activated the second factor on this device.
     */
    public boolean onMessageChannelReady(Context context) {
        return !dao(context).otps().isEmpty();
    }

    /**
     * True when username activated the second factor on this device.
     */
    public boolean onNavigationEvent(Context context, String username) {
        return onMessageChannelReady(context, username) != null;
    }

    /**
     * The OTP data of username, or null when the user has none on this device.
     */
    public OtpData onMessageChannelReady(Context context, String username) {
        if (username == null) {
            return null;
        }
        UsersOtp otp = dao(context).otp(username);
        try {
            if (otp != null && otp.getOtpData() != null) {
                return OtpData.Companion.createOtpData(new JSONObject(otp.getOtpData()));
            }
        } catch (JSONException e) {
            Log.e(TAG, "unreadable OTP data of " + username, e);
        }
        return null;
    }

    /**
     * The OTP data of every user who has it, in the order the users were added.
     */
    public List<OtpData> ICustomTabsCallback(Context context) {
        ArrayList<OtpData> list = new ArrayList<>();
        for (UsersOtp otp : dao(context).otps()) {
            try {
                list.add(OtpData.Companion.createOtpData(new JSONObject(otp.getOtpData())));
            } catch (JSONException e) {
                Log.e(TAG, "unreadable OTP data of " + otp.getAccountName(), e);
            }
        }
        return list;
    }

    /**
     * Adds the user to the database (nothing happens when it is already there).
     */
    public void addUser(Context context, String username) {
        if (username == null) {
            return;
        }
        dao(context).addUser(username);
    }

    /**
     * Stores the OTP data of its user (replacing what the user had), and adds the user.
     */
    public void saveOtpData(Context context, OtpData otpData) {
        addUser(context, otpData.getAccountName());
        dao(context).saveOtp(new UsersOtp(otpData.getAccountName(), otpData.getJSONObject().toString()));
    }

    private static boolean isDeviceSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }
}
