/*
 * Runs one JSON request on a loader background thread and wraps the reply in a MessageEntity. The
 * constructor stores the context, request and mode. onStartLoading forces a single load, guarded
 * by loadStarted, and loadInBackground hands off to fetchEntity, whose result goes to the loader's
 * client.
 */
package it.aruba.pec.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONObject;

import it.aruba.pec.mobile.entity.MessageEntity;
import it.aruba.pec.mobile.http.HttpHelper;

public class JsonEntityRequestLoader extends AsyncTaskLoader {

    /**
     * Set on the first onStartLoading, so later start calls on the same instance start no second
     * network request.
     */
    private boolean loadStarted = false;
    private final String tag = "JSONRequestTask";
    private Context context;
    private JSONObject jsonRequest;
    /**
     * Chooses the HttpHelper call: true uses sendJson and marks the entity read, false uses
     * postJson and marks it unread.
     */
    private boolean stringMode;


    public JsonEntityRequestLoader(Context context, JSONObject jsonRequest, boolean stringMode) {
        super(context);
        this.context = context;
        loadStarted = false;
        this.jsonRequest = jsonRequest;
        this.stringMode = stringMode;
        Log.d("JSONStreamRequestTask","created");
    }

    @Override
    public Object loadInBackground() {
        // This method is called on a background thread and should generate a
        // new set of data to be delivered back to the client.
        return fetchEntity();
    }

    @Override
    protected void onStartLoading() {
        if(!loadStarted) {
            loadStarted = true;
            forceLoad();
        }
    }

    public MessageEntity fetchEntity() {
        Log.d(tag, "loadInBackground(): ...");

        MessageEntity responseObject = null;
        responseObject = new MessageEntity();

        try {
            if(stringMode) {
                responseObject.setPayload(HttpHelper.sendJson(context, jsonRequest));
                Log.d(tag, "loadInBackground(): richiesta: " + jsonRequest.toString());
                responseObject.setRead(true);
            } else {
                Log.d(tag, "loadInBackground(): richiesta jsonObject");
                responseObject.setPayload(HttpHelper.postJson(context, jsonRequest));
                responseObject.setRead(false);
            }
            return responseObject;
        }catch(SSLPeerUnverifiedException e) {
            Log.e(tag, "loadInBackground(): server certificate not verified", e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

}
