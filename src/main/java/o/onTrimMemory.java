package o;

import org.json.JSONObject;

/**
 * The network callback of the app: the mailbox JSON API ({@link ApiKey}) answers through the first
 * two members, the REST calls of the response managers (https/retrofit/response_managers) through
 * the other three.
 */
public interface onTrimMemory {

    /** onSuccess: the JSON answer of a request sent with the given code (and the id it carried). */
    void onMessageChannelReady(JSONObject response, int code, String id);

    /** onError: the request with this code failed; error is "NoConnectionError", "TimeoutError" or a text. */
    void onNavigationEvent(Object error, Integer code);

    /** onSuccessRetrofit: the body of a successful REST call. */
    void extraCallbackWithResult(Object response);

    /** onErrorRetrofit: an ErrorResponse, an error text or an error object of a REST call. */
    void ICustomTabsCallback(Object error);

    /** onErrorOAuthToken: no access token is stored (the user must sign in again). */
    void onNavigationEvent(Object error);
}
