/*
 * Sends either a raw string or a JSONObject request on a loader background thread and returns the
 * JSON reply. The constructor used decides the call: a non-null request string goes to
 * HttpHelper.sendFile, otherwise jsonRequest goes to postJson. onStartLoading forces one load,
 * guarded by loadStarted, and loadInBackground returns the result of fetchJson.
 */
package it.aruba.pec.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONObject;

import it.aruba.pec.mobile.http.HttpHelper;

public class JsonRequestLoader extends AsyncTaskLoader {

    private String request;
    private boolean loadStarted = false;
    /**
     * Only read and written through getResult and setResult; fetchJson does not store its reply
     * here.
     */
    private String result;
    private final String tag = "JSONRequestTask";
    private Context context;
    private JSONObject jsonRequest;


    public JsonRequestLoader(Context context, String json) {
        super(context);
        this.context = context;
        loadStarted = false;
        request = json;
        Log.d("JSONStreamRequestTask","created request with string");
    }

    public JsonRequestLoader(Context context, JSONObject jsonRequest) {
        super(context);
        this.context = context;
        loadStarted = false;
        this.jsonRequest = jsonRequest;
        Log.d("JSONStreamRequestTask","created request with jsonobject");
    }

    @Override
    public Object loadInBackground() {
        // This method is called on a background thread and should generate a
        // new set of data to be delivered back to the client.
        return fetchJson();
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    protected void onStartLoading() {
        // Only the first start triggers forceLoad; a later start on the same instance starts no
        // new request.
        if(!loadStarted) {
            loadStarted = true;
            forceLoad();
        }
    }

    public JSONObject fetchJson() {
        Log.d(tag, "loadInBackground(): ...");
        JSONObject responseObject = null;

        try {
            if(request != null) {
                Log.d(tag, "loadInBackground(): richiesta string");
                responseObject = HttpHelper.sendFile(context, request);
            } else {
                Log.d(tag, "loadInBackground(): richiesta jsonObject");
                responseObject = HttpHelper.postJson(context, jsonRequest);
            }
        }catch(SSLPeerUnverifiedException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseObject;

    }

}
