/*
 * Sends a password change for a username and reports the outcome to an onTrimMemory listener. A
 * GlobalScope coroutine on Dispatchers.IO asks zzx(context).ICustomTabsCallback() for a base URL,
 * and a null result ends the call with listener.onNavigationEvent(""). Otherwise a
 * ChangePasswordRequest goes to that URL through a Retrofit service, and each reply is handed back
 * on Dispatchers.Main. A successful reply gives extraCallbackWithResult("SUCCESS"), a non-empty
 * error body goes to ErrorResponseManager.handleError, and an empty error body or a failed call
 * gives listener.ICustomTabsCallback with a message.
 */
package it.aruba.pec.mobile.https.retrofit.response_managers

import android.content.Context
import android.util.Log
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.https.retrofit.request.ChangePasswordRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import o.isChimera
import o.onTrimMemory
import o.zzx
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordResponseManager {

    companion object {

        /**
         * Passed as the first argument to every
         * isChimera.extraCallbackWithResult.ICustomTabsCallback call in this class.
         */
        const val tag = "ChPwdRespManager"


        fun changePassword(context: Context, username: String, oldPassword: String, newPassword: String, listener: onTrimMemory) {
            // GlobalScope ties the work to no lifecycle, so the request still completes and calls
            // the listener after the caller is gone.
            GlobalScope.launch(Dispatchers.IO) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "changePassword(): inside", context)

                val baseUrl = zzx(context).ICustomTabsCallback()
                if (baseUrl == null) {
                    listener.onNavigationEvent("")
                    return@launch
                }

                // enqueue returns at once, so the coroutine ends here and the result arrives later
                // in one of the two callback methods.
                ServiceFactory().create(context, true, context.getString(R.string.new_url)).changePassword(baseUrl, ChangePasswordRequest(username, oldPassword, newPassword))
                        .enqueue(
                                object : Callback<Void> {

                                    override fun onResponse(
                                            call: Call<Void>,
                                            response: Response<Void>
                                    ) {
                                        // Every listener call on the response path is made from
                                        // Dispatchers.Main, whatever thread Retrofit delivers the
                                        // response on.
                                        GlobalScope.launch(Dispatchers.Main) {
                                            if (response.isSuccessful) {
                                                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): PASWORD CHANGED! ", context)
                                                listener.extraCallbackWithResult("SUCCESS")
                                            } else {
                                                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): PASSWORD NOT CHANGED", context)
                                                // string() reads the whole error body. An empty body
                                                // skips handleError and falls back to the fixed
                                                // "PASSWORD NOT CHANGED" message.
                                                val errorString = response.errorBody()!!.string()
                                                if (errorString.isNotEmpty()) {
                                                    isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): errorString: $errorString", context)
                                                    ErrorResponseManager.handleError(errorString, listener)
                                                } else {
                                                    listener.ICustomTabsCallback("PASSWORD NOT CHANGED")
                                                }
                                            }
                                        }
                                    }

                                    // Runs when no HTTP response arrives at all. The message uses
                                    // localizedMessage and falls back to t.toString() when that is
                                    // null.
                                    override fun onFailure(call: Call<Void>, t: Throwable) {
                                        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): OnFailure: ${Log.getStackTraceString(t)}", context)
                                        GlobalScope.launch(Dispatchers.Main) {
                                            listener.ICustomTabsCallback(t.localizedMessage ?: t.toString())
                                        }

                                    }

                                }
                        )


            }
        }
    }
}
