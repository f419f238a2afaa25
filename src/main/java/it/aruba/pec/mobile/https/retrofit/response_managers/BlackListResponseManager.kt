package it.aruba.pec.mobile.https.retrofit.response_managers

import android.content.Context
import android.net.Uri

import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.https.retrofit.request.BlackListRequest
import it.aruba.pec.mobile.https.retrofit.response.BlackListExtensions

import o.getResult
import o.isChimera
import o.onTrimMemory
import o.zzx

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks the server for the list of the attachment extensions that may not be sent, before a picked
 * file is attached. The answer goes to the listener with the picked URI set: on success
 * onSuccessRetrofit (extraCallbackWithResult) gets the BlackListExtensions; on an error answer or a
 * failed call onErrorRetrofit (ICustomTabsCallback) gets an ErrorBlacklist (getResult) carrying the
 * error code, so that the caller can still attach the file or restart the login.
 */
class BlackListResponseManager {

    companion object {
        const val tag = "BlackListManager"

        /** The request type of the extension blacklist. */
        private const val BLACKLIST_TYPE = "extensions"

        /** The error code given to the listener when the call itself failed. */
        private const val CALL_FAILED = "BlackListError"

        /**
         * Starts the request and returns true; the answer arrives later on the main thread. Returns
         * false when it cannot be sent (no access token, no connection): the caller then attaches
         * the file at once.
         */
        fun getBlackList(context: Context, uri: Uri, listener: onTrimMemory): Boolean {

            val accessToken = zzx(context).ICustomTabsCallback()
            if (accessToken == null) {
                isChimera.extraCallbackWithResult.onNavigationEvent(tag, "getBlackList(): no access token", context)
                return false
            }
            if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(context)) {
                isChimera.extraCallbackWithResult.onNavigationEvent(tag, "getBlackList(): NO CONNECTION", context)
                return false
            }

            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "getBlackList(): uri: $uri", context)

            val service = ServiceFactory().create(context, true, context.getString(R.string.new_url))
            service.getBlackList(accessToken, BlackListRequest(BLACKLIST_TYPE))
                .enqueue(object : Callback<BlackListExtensions> {

                    override fun onResponse(call: Call<BlackListExtensions>, response: Response<BlackListExtensions>) {
                        val body = response.body()
                        if (response.isSuccessful && body != null) {
                            body.urlFile = uri
                            if (body.result == false) {
                                isChimera.extraCallbackWithResult.onNavigationEvent(tag, "onResponse(): error: ${body.error} ${body.errorMsg}", context)
                                listener.ICustomTabsCallback(getResult(body.error ?: CALL_FAILED, body.errorMsg, uri))
                            } else {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): SUCCESS", context)
                                listener.extraCallbackWithResult(body)
                            }
                        } else {
                            val errorBody = response.errorBody()?.string()
                            isChimera.extraCallbackWithResult.onNavigationEvent(tag, "onResponse(): code ${response.code()}: $errorBody", context)
                            listener.ICustomTabsCallback(getResult(response.code().toString(), errorBody, uri))
                        }
                    }

                    override fun onFailure(call: Call<BlackListExtensions>, t: Throwable) {
                        isChimera.extraCallbackWithResult.onNavigationEvent(tag, "onFailure(): ${t.localizedMessage}", context)
                        listener.ICustomTabsCallback(getResult(CALL_FAILED, t.localizedMessage, uri))
                    }
                })
            return true
        }
    }
}
