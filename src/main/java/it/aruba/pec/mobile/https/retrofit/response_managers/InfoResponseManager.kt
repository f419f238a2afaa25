/*
 * Fetches an InfoResponse from the endpoint named by R.string.new_url and reports the outcome
 * through one listener. info reads an access token on an IO coroutine, then switches to the main
 * thread to build the call through ServiceFactory and enqueue it. The callback routes a successful
 * body to extraCallbackWithResult and an HTTP error body to ErrorResponseManager.handleError. A
 * transport failure's message goes to the String overload of ICustomTabsCallback.
 */
package it.aruba.pec.mobile.https.retrofit.response_managers

import android.content.Context

import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.https.retrofit.response.InfoResponse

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

class InfoResponseManager {

    companion object {
        const val tag = "InfoResponseManager"

        /**
         * Ottiene le informazioni
         *
         * @param context     [Context]
         *
         * @param listener    [onTrimMemory]
         */
        fun info(context: Context, listener: onTrimMemory) {

            // info returns at once. The coroutine runs in GlobalScope and its Job is discarded, so
            // the caller cannot wait for it or cancel it.
            GlobalScope.launch(Dispatchers.IO) {

                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    tag,
                    "info(): inside",
                    context
                )

                val accessTokenReader =
                    zzx(context)

                // The token is read on the IO dispatcher, off the main thread.
                val accessToken = accessTokenReader.ICustomTabsCallback()

                // Without a token no request is made: the listener gets an empty string through
                // onNavigationEvent and the coroutine ends.
                if (accessToken == null) {
                    // error or access token never issued
                    listener.onNavigationEvent("")
                    return@launch
                }

                // Building and enqueueing the call run on the main thread. enqueue does not block,
                // and the callbacks below arrive later.
                withContext(Dispatchers.Main) {

                    val apiPathInfo = context.getString(R.string.new_url)
                    ServiceFactory().create(context, true, apiPathInfo)
                        .withAccessToken(accessToken)
                        .enqueue(object : Callback<InfoResponse> {
                            override fun onResponse(call: Call<InfoResponse>, response: Response<InfoResponse>) {

                                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                    tag,
                                    "onResponse(): inside",
                                    context
                                )

                                // Retrofit counts only 2xx codes as successful. Any other code
                                // sends the error body text to handleError, which may reach the
                                // listener through either ICustomTabsCallback overload or not at
                                // all.
                                if (response.isSuccessful) {

                                    isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                        tag,
                                        "onResponse(): response. SUCCESSFUL:  ",
                                        context
                                    )


                                    try {

                                        // A successful response with no body, such as a 204, is
                                        // only logged, and the listener is not called.
                                        if (response.body() != null) {

                                            isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                                tag,
                                                "onResponse(): response.body():  ${response.body()}",
                                                context
                                            )
                                            listener.extraCallbackWithResult(response.body()!!)

                                        } else {
                                            isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                                tag,
                                                "onResponse(): error: InfoResponse == null",
                                                context
                                            )
                                        }

                                    } catch (ex: Exception) {
                                        // An exception thrown by the listener is caught and
                                        // printed here, not passed on.
                                        ex.printStackTrace()
                                    }

                                } else {
                                    // response KO

                                    ErrorResponseManager.handleError(response.errorBody()!!.string(), listener)

                                }
                            }

                            // Called for network or conversion failures, where there is no HTTP
                            // error body to parse.
                            override fun onFailure(call: Call<InfoResponse>, t: Throwable) {
                                t.printStackTrace()

                                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                    tag,
                                    "onResponse(): OnFailure: $Unit",
                                    context
                                )
                                // The listener receives the failure message, or the throwable's
                                // toString when the message is null.
                                listener.ICustomTabsCallback(t.localizedMessage ?: t.toString())
                            }
                        })
                }
            }
        }
    }
}
