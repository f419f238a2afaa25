/*
 * Fetches contact data by calling getContact with the fixed arguments "IT" and "2", and passes a
 * successful body's data to ContactDataHandler.handle along with the listener. As in the password
 * change, a null base URL from zzx(context).ICustomTabsCallback() ends the work early with
 * listener.onNavigationEvent(""). A non-2xx reply, a null body and a failed call each send
 * "contactError" to listener.ICustomTabsCallback. The non-2xx reply and the failed call also pass
 * an Exception to ListenerHolder$ListenerKey.onMessageChannelReady. Unlike changePassword, these
 * callbacks make no switch to Dispatchers.Main, so the listener runs on whatever thread Retrofit
 * uses.
 */
package it.aruba.pec.mobile.https.retrofit.response_managers

import android.content.Context
import android.util.Log
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.https.retrofit.response.ContactResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import o.`ListenerHolder$ListenerKey`
import o.isChimera
import o.onTrimMemory
import o.zzx
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactResponseManager {

    companion object {

        const val tag = "ContactResponseManager"

        fun contact2FA(context: Context, listener: onTrimMemory) {

            // This runs on the caller's thread before the coroutine starts.
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "contact2FA(): inside", context)

            // Fire-and-forget: the function returns before any result, and the outcome reaches the
            // caller only through the listener.
            GlobalScope.launch (Dispatchers.IO) {

                val baseUrl = zzx(context).ICustomTabsCallback()
                if (baseUrl == null) {
                    listener.onNavigationEvent("")
                    return@launch
                }

                // The base URL is the first argument, and the new_url string resource is passed
                // separately to ServiceFactory.create.
                ServiceFactory().create(context, true, context.getString(R.string.new_url)).getContact(baseUrl, "IT", "2")
                        .enqueue(
                                object : Callback<ContactResponse> {

                                    override fun onResponse(
                                            call: Call<ContactResponse>,
                                            response: Response<ContactResponse>
                                    ) {
                                        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): inside", context)
                                        if (response.isSuccessful) {
                                            isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                                    tag, "onResponse(): response. SUCCESSFUL:  ",
                                                    context
                                            )

                                            // Any exception from ContactDataHandler.handle or the
                                            // listener is caught and only printed, so the listener
                                            // gets no error call in that case.
                                            try {
                                                if (response.body() != null) {
                                                    // body() was just checked on the same response, so
                                                    // the !! here does not throw for a null body.
                                                    val contactResponse = response.body()!!
                                                    isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                                            tag, "onResponse(): response.body() != null  ",
                                                            context
                                                    )

                                                    ContactDataHandler.handle(contactResponse.data, listener)
                                                } else {
                                                    isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                                            tag,
                                                            "onResponse(): error: ContactResponse" +
                                                                    " == null", context
                                                    )
                                                    // A 2xx reply with no body gets the same
                                                    // "contactError" as an HTTP error, but nothing is
                                                    // passed to onMessageChannelReady.
                                                    listener.ICustomTabsCallback("contactError")
                                                }

                                            } catch (ex: java.lang.Exception) {
                                                ex.printStackTrace()
                                            }

                                        } else {
                                            // The listener is told before the error goes out. The
                                            // Exception carries the message "apiError_getContact"
                                            // and a cause whose message is the raw response's
                                            // string form, such as its status code and URL.
                                            listener.ICustomTabsCallback("contactError")
                                            `ListenerHolder$ListenerKey`.onMessageChannelReady(
                                                    Exception(
                                                            "apiError_" +
                                                                    "getContact", Exception("${response.raw()}")
                                                    )
                                            )
                                        }

                                    }

                                    // A failed call is passed on as an Exception with the message
                                    // "apiError_getContact" and the original Throwable as its
                                    // cause. Only after that does the listener get "contactError".
                                    override fun onFailure(call: Call<ContactResponse>, t: Throwable) {
                                        `ListenerHolder$ListenerKey`.onMessageChannelReady(
                                                Exception(
                                                        "apiError_" +
                                                                "getContact", t
                                                )
                                        )
                                        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onResponse(): OnFailure: ${Log.getStackTraceString(t)}", context)
                                        listener.ICustomTabsCallback("contactError")

                                    }

                                }
                        )


            }

        }

    }

}
