package it.aruba.pec.mobile.https.retrofit.response_managers

import android.content.Context
import it.aruba.pec.mobile.https.retrofit.request.AlertsettingRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AlertsettingResponseManager {

    companion object {

        const val tag = "AlertsettingManager"

        fun alertsetting(context: Context,
                         username: String,
                         showAlertChangePassword: Boolean,
                         listener: AlertsettingListener) {
            // The token lookup runs on IO, so onSessionExpired is invoked on a background thread,
            // not on Main.
            GlobalScope.launch(Dispatchers.IO) {

                Logger.debug(tag, "alertsetting(): username: " + username + " " +
                        "showAlert: " + showAlertChangePassword, context)

                val sessionStore = SessionStore(context)
                val accessToken = sessionStore.accessToken

                // No stored access token: the request cannot be sent
                if (accessToken == null) {
                    listener.onSessionExpired("")
                    return@launch
                }

                withContext(Dispatchers.Main) {

                    val serviceFactory = ServiceFactory()
                    val baseUrl = context.getString(R.string.new_url)
                    val authRequestService = serviceFactory.create(context, true, baseUrl)

                    // The flag is sent as its text form, "true" or "false".
                    val alertsettingRequest = AlertsettingRequest(showAlertChangePassword.toString(), username)

                    // enqueue is asynchronous, so this block returns at once and the listener is
                    // called later from the callback.
                    val call = authRequestService.alertsetting(accessToken, alertsettingRequest)
                    call.enqueue(object: Callback<Void> {

                        override fun onResponse(call: Call<Void>,
                                                response: Response<Void>) {
                            if (response.isSuccessful) {

                                Logger.debug(tag, "onResponse(): " +
                                        "AlertsettingRequest SUCCESS! ", context)

                                // The body type is Void, so a fixed string is the only success
                                // payload.
                                listener.onSuccess("SUCCESS")
                            }
                            else {

                                Logger.error(tag, "onResponse(): " +
                                        "AlertsettingRequest UNSUCCESS", context)

                                // Retrofit supplies errorBody for unsuccessful responses. string()
                                // consumes it, so it can be read only once.
                                val errorString = response.errorBody()!!.string()
                                // An empty error body cannot be parsed, so a fixed message is
                                // reported instead.
                                if (errorString.isNotEmpty()) {

                                    Logger.error(tag, "onResponse(): " +
                                            "errorString: " + errorString, context)

                                    ErrorResponseManager.handleError(errorString, listener)
                                }
                                else {
                                    listener.onError("AlertsettingRequest NOT SENT")
                                }
                            }
                        }

                        override fun onFailure(call: Call<Void>, t: Throwable) {

                            Logger.debug(tag, "onResponse(): " +
                                    "OnFailure: " + Logger.stackTrace(t), context)

                            // localizedMessage can be null, so listeners may receive null here.
                            listener.onError(t.localizedMessage)
                        }
                    })
                }
            }
        }
    }
}
