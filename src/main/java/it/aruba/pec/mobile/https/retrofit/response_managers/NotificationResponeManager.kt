package it.aruba.pec.mobile.https.retrofit.response_managers

import android.content.Context
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.https.retrofit.response.DataNotificationCenterResponse
import it.aruba.pec.mobile.https.retrofit.response.NotificationCenterResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import o.Logger
import o.NotificationCenterHandler
import o.RequestBuilder
import o.ResultListener
import o.UrlStorage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationResponeManager {

    companion object {

        const val tag = "NotificationRespManager";

        fun notificationCenter(context: Context, listener: ResultListener){
            // GlobalScope ties this work to no caller lifecycle, so it is never cancelled with
            // one. The IO dispatcher keeps the UrlStorage read off the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                Logger.instance.log(tag, "notificationCenter(): inside", context)
                val urlStorage = UrlStorage(context)
                val url = urlStorage.getUrl()
                // Without a stored URL, no request is sent. The listener gets onComplete with an
                // empty string, not onResult.
                if (url == null) {
                    listener.onComplete("")
                    return@launch
                }

                RequestBuilder().create(context, true,
                        context.getString(R.string.new_url)).addParams(url, "IT", "2").enqueue(
                        object : Callback<NotificationCenterResponse> {
                            override fun onResponse(call: Call<NotificationCenterResponse>, response: Response<NotificationCenterResponse>,) {
                                Logger.instance.log(tag, "onResponse(): inside", context)
                                if (response.isSuccessful) {
                                    Logger.instance.log(tag, "onResponse(): response. SUCCESSFUL:  ", context)
                                    // Any exception here, including a failed cast of data to
                                    // ArrayList, is only printed. The listener then gets no
                                    // callback.
                                    try {
                                        if (response.body() != null) {
                                            Logger.instance.log(tag, "onResponse(): response.body() != null  ", context)
                                            val infoResponse = response.body()
                                            NotificationCenterHandler.instance.handle(infoResponse!!.data as ArrayList<DataNotificationCenterResponse>, listener)
                                        } else {
                                            // A successful response with no body is only logged.
                                            // The listener is not called.
                                            Logger.instance.logWarning(tag, "onResponse(): error: InfoResponse == null", context)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // A non-2xx HTTP status is reported through onResult as the
                                    // literal "error".
                                    listener.onResult("error")
                                }
                            }

                            // A network or conversion failure passes the throwable's localized
                            // message to onResult.
                            override fun onFailure(call: Call<NotificationCenterResponse>, t: Throwable) {
                                Logger.instance.log(tag, "onResponse(): OnFailure: ${t.printStackTrace()}", context)
                                listener.onResult(t.localizedMessage)
                            }
                        }
                )
            }
        }
    }
}
