/*
 * Fetches notification center data on an IO coroutine and reports the outcome to an onTrimMemory
 * listener. A value is read through zzx(context).ICustomTabsCallback(). If it is null, the
 * listener gets onNavigationEvent("") and no request is made. Otherwise a ServiceFactory service
 * built with R.string.new_url is sent the value with "IT" and "2" through addParams. A successful
 * reply with a body has its data list passed to NotificationCenterHandler.instance.handle along
 * with the listener. Every other outcome reaches listener.ICustomTabsCallback with either "error"
 * or the failure's message.
 */
package it.aruba.pec.mobile.https.retrofit.response_managers

import android.content.Context
import android.util.Log
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.https.retrofit.response.DataNotificationCenterResponse
import it.aruba.pec.mobile.https.retrofit.response.NotificationCenterResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import o.NotificationCenterHandler
import o.isChimera
import o.onTrimMemory
import o.zzx
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationResponeManager {

    companion object {

        /**
         * Passed as the first argument to every isChimera.extraCallbackWithResult logging call in
         * this file.
         */
        const val tag = "NotificationRespManager";

        /**
         * Returns at once without waiting, so callers only learn the outcome later through the
         * listener.
         */
        fun notificationCenter(context: Context, listener: onTrimMemory){
            // GlobalScope ties this work to no caller lifecycle, so it is never cancelled with
            // one. The IO dispatcher keeps the token read off the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "notificationCenter(): inside", context)
                val urlStorage = zzx(context)
                val url = urlStorage.ICustomTabsCallback()
                // Despite its name, url holds whatever zzx(context).ICustomTabsCallback()
                // returned. A null ends the work here with an empty string passed to
                // onNavigationEvent.
                if (url == null) {
                    listener.onNavigationEvent("")
                    return@launch
                }

                // enqueue runs the call asynchronously, so the coroutine finishes right after
                // queuing it. The callbacks below run later, on their own schedule.
                ServiceFactory().create(context, true,
                        context.getString(R.string.new_url)).addParams(url, "IT", "2").enqueue(
                        object : Callback<NotificationCenterResponse> {
                            override fun onResponse(call: Call<NotificationCenterResponse>, response: Response<NotificationCenterResponse>,) {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): inside", context)
                                // isSuccessful covers HTTP codes 200 through 299. Any other code,
                                // such as 404 or 500, goes to the else branch, and the error body
                                // is never read.
                                if (response.isSuccessful) {
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): response. SUCCESSFUL:  ", context)
                                    // Any exception here, including a failed cast of data to
                                    // ArrayList, is printed and reported through onResult as
                                    // the literal "error".
                                    try {
                                        if (response.body() != null) {
                                            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): response.body() != null  ", context)
                                            val infoResponse = response.body()
                                            // Success reporting is left to the handler, which
                                            // receives the same listener. This branch makes no
                                            // ICustomTabsCallback call of its own.
                                            NotificationCenterHandler.instance.handle(infoResponse!!.data as ArrayList<DataNotificationCenterResponse>, listener)
                                        } else {
                                            // A successful response with no body is logged and
                                            // reported through onResult as the literal "error".
                                            isChimera.extraCallbackWithResult.onNavigationEvent(tag, "onResponse(): error: InfoResponse == null", context)
                                            listener.ICustomTabsCallback("error")
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace();
                                        listener.ICustomTabsCallback("error")
                                    }

                                } else {
                                    listener.ICustomTabsCallback("error")
                                }
                            }

                            // Retrofit calls this for failures where no HTTP response was handled,
                            // such as network errors. The listener gets localizedMessage, or
                            // toString() when that message is null.
                            override fun onFailure(call: Call<NotificationCenterResponse>, t: Throwable) {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): OnFailure: ${Log.getStackTraceString(t)}", context)
                                listener.ICustomTabsCallback(t.localizedMessage ?: t.toString())
                            }
                        }
                )
            }
        }
    }
}
