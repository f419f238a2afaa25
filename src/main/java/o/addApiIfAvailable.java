package o;

import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import it.aruba.pec.mobile.activity.auth2fa.model.OtpData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The users database of the device (SQLite file "users"): one row per user signed in on this
 * device (table UsersAuthState) and the OTP generator data of the users who activated the
 * second factor on it (table UsersOtp; the JSON of {@link OtpData}). Both tables have the layout
 * they have in every version of the users database, and they are created when missing; the
 * schema version of the file is left alone. One instance: {@link #onNavigationEvent}.
 */
public final class addApiIfAvailable {

    public static final addApiIfAvailable onNavigationEvent = new addApiIfAvailable();

    private static final String TAG = "UsersDb";
    private static final String DB_NAME = "users";

    private SQLiteDatabase database;

    private addApiIfAvailable() {
    }

    private synchronized SQLiteDatabase db(Context context) {
        if (database == null || !database.isOpen()) {
            database = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS `UsersOtp` (`accountName` TEXT NOT NULL, `otpData` TEXT, PRIMARY KEY(`accountName`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `UsersAuthState` (`accountName` TEXT NOT NULL, `authState` TEXT, PRIMARY KEY(`accountName`))");
        }
        return database;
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
        Cursor cursor = db(context).rawQuery("SELECT accountName FROM UsersAuthState", null);
        try {
            while (cursor.moveToNext()) {
                users.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    /**
     * Called when the device lock is missing: without a lock the OTP data can't stay on the
     * device, so it is removed.
     */
    public void onNavigationEvent(Context context) {
        if (!isDeviceSecure(context)) {
            int removed = db(context).delete("UsersOtp", null, null);
            Log.d(TAG, "device lock missing: removed OTP data of " + removed + " users");
        }
    }

    /**
     * Removes the user and the user's OTP data.
     */
    public void extraCallbackWithResult(Context context, String username) {
        if (username == null) {
            return;
        }
        SQLiteDatabase db = db(context);
        db.delete("UsersOtp", "accountName = ?", new String[]{username});
        db.delete("UsersAuthState", "accountName = ?", new String[]{username});
    }

    /**
     * True when some user activated the second factor on this device.
     */
    public boolean onMessageChannelReady(Context context) {
        Cursor cursor = db(context).rawQuery("SELECT COUNT(*) FROM UsersOtp", null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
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
        Cursor cursor = db(context).rawQuery("SELECT otpData FROM UsersOtp WHERE accountName = ?", new String[]{username});
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return OtpData.Companion.createOtpData(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "unreadable OTP data of " + username, e);
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * The OTP data of every user who has it, in the order the users were added.
     */
    public List<OtpData> ICustomTabsCallback(Context context) {
        ArrayList<OtpData> list = new ArrayList<>();
        Cursor cursor = db(context).rawQuery("SELECT accountName, otpData FROM UsersOtp WHERE otpData IS NOT NULL ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                try {
                    list.add(OtpData.Companion.createOtpData(new JSONObject(cursor.getString(1))));
                } catch (JSONException e) {
                    Log.e(TAG, "unreadable OTP data of " + cursor.getString(0), e);
                }
            }
        } finally {
            cursor.close();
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
        ContentValues values = new ContentValues();
        values.put("accountName", username);
        db(context).insertWithOnConflict("UsersAuthState", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Stores the OTP data of its user (replacing what the user had), and adds the user.
     */
    public void saveOtpData(Context context, OtpData otpData) {
        addUser(context, otpData.getAccountName());
        ContentValues values = new ContentValues();
        values.put("accountName", otpData.getAccountName());
        values.put("otpData", otpData.getJSONObject().toString());
        db(context).insertWithOnConflict("UsersOtp", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static boolean isDeviceSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }
}
