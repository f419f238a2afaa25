/*
 * Holds one account's settings (username, id, notification token, two flags and quota text) and
 * converts them in three ways. toJSONObject and fromJSONObject pair up by key name, writeToParcel
 * and the Parcel constructor (reached through CREATOR) pair up by field order, and quotaToString
 * turns the quota fields into a sentence. A new field therefore has to be added on both sides of
 * each pair, or it is lost on the round trip. Setters have no checks, so any field may be null.
 */
package it.aruba.pec.mobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("SameParameterValue")
public class Account implements Parcelable {


    private String username;
    private String lastPushTokenFor2FASent;
    private int id;
    private boolean tokenSentToServer;
    private String notificationToken;
    private boolean nascondiRicevute;
    private String maildirSize;
    private String quotax100;

    /**
     * fromJSONObject builds through this constructor and then overwrites both flags with the
     * stored values.
     */
    public Account(String username) {
        setUsername(username);
        setTokenSentToServer(false);
        setNascondiRicevute(false);
    }

    public Account() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTokenSentToServer(boolean tokenSentToServer) {
        this.tokenSentToServer = tokenSentToServer;
    }

    public boolean getTokenSentToServer() {
        return tokenSentToServer;
    }

    public String getNotificationToken() {
        return notificationToken;
    }

    public void setNotificationToken(String notificationToken) {
        this.notificationToken = notificationToken;
    }

    public boolean isNascondiRicevute() {
        return nascondiRicevute;
    }

    public void setNascondiRicevute(boolean nascondiRicevute) {
        this.nascondiRicevute = nascondiRicevute;
    }

    /**
     * This getter is private and is read only by quotaToString, as is getQuotax100.
     */
    private String getMaildirSize() {
        return maildirSize;
    }

    public void setMaildirSize(String maildirSize) {
        this.maildirSize = maildirSize;
    }

    public String getLastPushTokenFor2FASent() {
        return lastPushTokenFor2FASent;
    }

    public void setLastPushTokenFor2FASent(String lastPushTokenFor2FASent) {
        this.lastPushTokenFor2FASent = lastPushTokenFor2FASent;
    }

    private String getQuotax100() {
        return quotax100;
    }

    public void setQuotax100(String quotax100) {
        this.quotax100 = quotax100;
    }

    public String quotaToString() {
        StringBuilder quotaSB = new StringBuilder();
        // When quotax100 is null or empty the result is "". Otherwise, with quotax100 "45%" and
        // maildirSize "2 GB", the result is "45% utilizzato su 2 GB disponibili".
        if (getQuotax100() != null && getQuotax100().length() > 0) {
            quotaSB.append(getQuotax100())
                    .append(" ")
                    .append("utilizzato su ")
                    .append(getMaildirSize())
                    .append(" disponibili");
            return quotaSB.toString();
        }
        return "";
    }

    /**
     * JSON form kept by the account store; {@link #fromJSONObject(JSONObject)} reads it back.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        // In org.json, putting a null value removes the key, so null strings are left out of the
        // JSON. fromJSONObject's isNull then reads a missing key back as null.
        json.put("username", username);
        json.put("lastPushTokenFor2FASent", lastPushTokenFor2FASent);
        // The id and both booleans are primitives, so these keys are always written.
        json.put("id", id);
        json.put("tokenSentToServer", tokenSentToServer);
        json.put("notificationToken", notificationToken);
        json.put("nascondiRicevute", nascondiRicevute);
        json.put("maildirSize", maildirSize);
        json.put("quotax100", quotax100);
        return json;
    }

    /**
     * Reads the JSON written by toJSONObject. username is required; the other keys may be missing
     * (null, 0 or false).
     */
    public static Account fromJSONObject(JSONObject json) throws JSONException {
        // getString throws JSONException when username is missing, so a JSON object without it
        // cannot be read.
        Account account = new Account(json.getString("username"));
        // isNull is true both for a missing key and for JSON null, and it is checked first because
        // getString would throw on a missing key.
        account.setLastPushTokenFor2FASent(json.isNull("lastPushTokenFor2FASent") ? null : json.getString("lastPushTokenFor2FASent"));
        // optInt and optBoolean fall back to 0 and false for missing keys, matching a freshly
        // built Account.
        account.setId(json.optInt("id", 0));
        account.setTokenSentToServer(json.optBoolean("tokenSentToServer", false));
        account.setNotificationToken(json.isNull("notificationToken") ? null : json.getString("notificationToken"));
        account.setNascondiRicevute(json.optBoolean("nascondiRicevute", false));
        account.setMaildirSize(json.isNull("maildirSize") ? null : json.getString("maildirSize"));
        account.setQuotax100(json.isNull("quotax100") ? null : json.getString("quotax100"));
        return account;
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeInt(id);
        // Each boolean takes one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (tokenSentToServer ? 1 : 0));
        dest.writeString(notificationToken);
        dest.writeByte((byte) (nascondiRicevute ? 1 : 0));
        dest.writeString(maildirSize);
        dest.writeString(quotax100);
        // lastPushTokenFor2FASent is declared second but written last, and the Parcel constructor
        // reads it last as well.
        dest.writeString(lastPushTokenFor2FASent);
    }

    /**
     * Reads in exactly the order writeToParcel writes: username, id, tokenSentToServer,
     * notificationToken, nascondiRicevute, maildirSize, quotax100, lastPushTokenFor2FASent.
     */
    protected Account(Parcel in) {
        username = in.readString();
        id = in.readInt();
        tokenSentToServer = in.readByte() != 0;
        notificationToken = in.readString();
        nascondiRicevute = in.readByte() != 0;
        maildirSize = in.readString();
        quotax100 = in.readString();
        lastPushTokenFor2FASent = in.readString();
    }
}
