/*
 * Sends the alert-setting request for a username in a background coroutine and reports the outcome
 * through the onTrimMemory listener. The flow runs on the IO dispatcher and reads a token through
 * zzx(context).ICustomTabsCallback(). If that token is null, the listener gets
 * onNavigationEvent("") and nothing is sent. Otherwise the flow switches to Main, builds the
 * service from ServiceFactory with the R.string.new_url base URL, and enqueues the call. Each
 * outcome maps to one listener method: success to extraCallbackWithResult, a non-empty error body
 * to ErrorResponseManager.handleError, an empty error body or a network failure to
 * ICustomTabsCallback.
 */
package it.aruba.pec.mobile.https.retrofit.response_managers

import android.content.Context
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.https.retrofit.request.AlertsettingRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import o.isChimera
import o.onTrimMemory
import o.zzx
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AlertsettingResponseManager {

    companion object {

        /**
         * Log tag passed to every log call in this class.
         */
        const val tag = "AlertsettingManager"

        fun alertsetting(context: Context,
                         username: String,
                         showAlertChangePassword: Boolean,
                         listener: onTrimMemory) {
            // The caller returns at once; all further work, including listener calls, happens
            // later inside this coroutine.
            GlobalScope.launch(Dispatchers.IO) {

                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "alertsetting(): username: " + username + " " +
                        "showAlert: " + showAlertChangePassword, context)

                val sessionStore = zzx(context)
                val accessToken = sessionStore.ICustomTabsCallback()

                // No stored access token: the request cannot be sent
                if (accessToken == null) {
                    listener.onNavigationEvent("")
                    return@launch
                }

                // Only builds and queues the call here; enqueue does not block, so the coroutine
                // ends before any response arrives.
                withContext(Dispatchers.Main) {

                    val serviceFactory = ServiceFactory()
                    val baseUrl = context.getString(R.string.new_url)
                    val authRequestService = serviceFactory.create(context, true, baseUrl)

                    // The flag is sent as text, so true becomes "true".
                    val alertsettingRequest = AlertsettingRequest(showAlertChangePassword.toString(), username)

                    // The token is passed as-is as the first argument of alertsetting.
                    val call = authRequestService.alertsetting(accessToken, alertsettingRequest)
                    call.enqueue(object: Callback<Void> {

                        override fun onResponse(call: Call<Void>,
                                                response: Response<Void>) {
                            if (response.isSuccessful) {

                                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): " +
                                        "AlertsettingRequest SUCCESS! ", context)

                                listener.extraCallbackWithResult("SUCCESS")
                            }
                            else {

                                isChimera.extraCallbackWithResult.onNavigationEvent(tag, "onResponse(): " +
                                        "AlertsettingRequest UNSUCCESS", context)

                                // A ResponseBody can be read only once, so the text is kept in
                                // errorString for both the log and handleError.
                                val errorString = response.errorBody()!!.string()
                                if (errorString.isNotEmpty()) {

                                    isChimera.extraCallbackWithResult.onNavigationEvent(tag, "onResponse(): " +
                                            "errorString: " + errorString, context)

                                    ErrorResponseManager.handleError(errorString, listener)
                                }
                                else {
                                    // An empty error body gives no detail to parse, so a fixed
                                    // message is reported instead.
                                    listener.ICustomTabsCallback("AlertsettingRequest NOT SENT")
                                }
                            }
                        }

                        override fun onFailure(call: Call<Void>, t: Throwable) {

                            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): " +
                                    "OnFailure: " + isChimera.extraCallbackWithResult.onNavigationEvent(t), context)

                            // localizedMessage can be null; toString then gives at least the
                            // exception class name.
                            listener.ICustomTabsCallback(t.localizedMessage ?: t.toString())
                        }
                    })
                }
            }
        }
    }
}
