/*
 * Holds one message as a title, a JSON payload and a read flag, set field by field through
 * setters; the constructor leaves all three unset until then.
 */
package it.aruba.pec.mobile.entity;

import org.json.JSONObject;

public class MessageEntity {
    private String title;
    private JSONObject payload;
    private boolean read;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public JSONObject getPayload() {
        return payload;
    }
}
