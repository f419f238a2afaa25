package it.aruba.pec.mobile.https.retrofit.response_managers

import android.content.Context
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.https.retrofit.response.ContactResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactResponseManager {

    companion object {

        const val tag = "ContactResponseManager"

        fun contact2FA(context: Context, listener: ResponseListener) {

            // This is logged on the caller's thread, before the work moves to IO.
            Logger.log(tag, "contact2FA(): inside", context)

            GlobalScope.launch (Dispatchers.IO) {

                val baseUrl = ServerUrlStore(context).serverUrl
                if (baseUrl == null) {
                    // Delivered on the IO thread. The Retrofit callbacks below are not re-posted
                    // to Main, so the listener cannot assume any particular thread.
                    listener.onNoUrl("")
                    return@launch
                }

                ApiClientFactory().create(context, true, context.getString(R.string.new_url)).getContact(baseUrl, "IT", "2")
                        .enqueue(
                                object : Callback<ContactResponse> {

                                    override fun onResponse(
                                            call: Call<ContactResponse>,
                                            response: Response<ContactResponse>
                                    ) {
                                        // Unlike the change-password flow, the listener is called
                                        // directly on whatever thread Retrofit delivers this
                                        // callback.
                                        Logger.log(tag, "onResponse(): inside", context)
                                        if (response.isSuccessful) {
                                            Logger.log(
                                                    tag, "onResponse(): response. SUCCESSFUL:  ",
                                                    context
                                            )

                                            // Any exception here is printed and swallowed,
                                            // including one thrown by the handler or the listener.
                                            // In that case the listener receives no call at all.
                                            try {
                                                if (response.body() != null) {
                                                    val contactResponse = response.body()!!
                                                    Logger.log(
                                                            tag, "onResponse(): response.body() != null  ",
                                                            context
                                                    )

                                                    ContactDataHandler.handle(contactResponse.getData(), listener)
                                                } else {
                                                    Logger.logEvent(
                                                            tag,
                                                            "onResponse(): error: ContactResponse" +
                                                                    " == null", context
                                                    )
                                                    listener.onError("contactError")
                                                }

                                            } catch (ex: java.lang.Exception) {
                                                ex.printStackTrace()
                                            }

                                        } else {
                                            // A null body, an HTTP error and a transport failure
                                            // all produce the same "contactError" code, so the
                                            // listener cannot tell them apart.
                                            listener.onError("contactError")
                                            // The report carries the raw response (request and
                                            // status line), not the error body.
                                            ErrorReporter.report(
                                                    Exception(
                                                            "apiError_" +
                                                                    "getContact", Exception("${response.raw()}")
                                                    )
                                            )
                                        }

                                    }

                                    override fun onFailure(call: Call<ContactResponse>, t: Throwable) {
                                        // The throwable is wrapped as the cause, so the report
                                        // keeps its stack trace under one fixed name per endpoint.
                                        ErrorReporter.report(
                                                Exception(
                                                        "apiError_" +
                                                                "getContact", t
                                                )
                                        )
                                        Logger.log(tag, "onResponse(): OnFailure: ${t.printStackTrace()}", context)
                                        listener.onError("contactError")

                                    }

                                }
                        )


            }

        }

    }

}
