/*
 * Turns the raw text of a failed server response into an ErrorResponse and hands it to the
 * listener. handleError first lets Gson map the whole text. When that throws,
 * convertFromJSONObject walks the text with org.json, filling meta, data and errors field by
 * field, and its result goes to the listener even if it is empty. Every step is logged through
 * isChimera with the fixed tag and the application context. Both methods sit in the companion
 * object and keep no state between calls.
 */
package it.aruba.pec.mobile.https.retrofit.response_managers

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import it.aruba.pec.mobile.ArubaPECMobileApplication
import it.aruba.pec.mobile.https.retrofit.response.ErrorResponse
import it.aruba.pec.mobile.https.retrofit.response.Error
import it.aruba.pec.mobile.https.retrofit.response.Meta

import o.isChimera
import o.onTrimMemory

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ErrorResponseManager {

    companion object {
        const val tag = "ErrorRespMgr"

        /**
         * Elabora la risposta in caso di errore
         * @param responseError
         * @param listener [onTrimMemory] Listener per gli eventi
         */
        fun handleError(responseError: String, listener: onTrimMemory) {
            // A new Gson with default settings is built on each call, so nothing is shared between
            // calls.
            val gson: Gson = GsonBuilder().create()

            // Any exception in this block goes to the catch and the org.json fallback, whether it
            // comes from parsing, from the errors check or from the listener call itself.
            try {

                /* server error: Server ha restituito un errore
                debo trasformare la stringa che mi restitusce il server
                in oggetto JSON */

                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    tag,
                    "handleError(): response.errorBody(): $responseError",
                    ArubaPECMobileApplication.getContext()
                )


                // Gson maps the whole body onto ErrorResponse, and malformed JSON throws here.
                val responseErr: ErrorResponse =
                    gson.fromJson(responseError, ErrorResponse::class.java)

                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    tag,
                    "handleError(): json.conversion: OK",
                    ArubaPECMobileApplication.getContext()
                )
                // The listener is called only when at least one error entry was mapped. A body
                // that parses but has a null or empty errors list, such as {"errors":[]}, ends
                // here with no callback at all.
                if (responseErr.errors != null && !responseErr.errors!!.isEmpty()) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(
                        tag,
                        "handleError(): sono presenti" + responseErr.errors!!.size  + " errori ",
                        ArubaPECMobileApplication.getContext()
                    )
                    // Sends the Gson-built object through the ErrorResponse overload of the
                    // listener method.
                    listener.ICustomTabsCallback(responseErr)
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
                // The same raw text is parsed again by hand, and the result is passed to the
                // listener even when nothing could be read from it.
                listener.ICustomTabsCallback(convertFromJSONObject(responseError))
            }
        }

        /**
         * Converte un errore in [ErrorResponse]
         * @param responseError [String] JSON
         * @return [ErrorResponse] Oggetto JSON di errore
         */
        private fun convertFromJSONObject(responseError: String): ErrorResponse {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(
                tag,
                "convertFromJSONObject(): inside",
                ArubaPECMobileApplication.getContext()
            )
            // Starts with every field null. An empty input, text that is not a JSON object, or an
            // object without an errors key returns it unchanged.
            val responseErr = ErrorResponse(null, null, null)

            /* se qui mi trovo vuol dire che la stringa di errore restituita dal server
           non è la versione JSON dell'oggetto di errore */
            val meta = Meta(null, null)

            // Entries are gathered here and attached at the end, only after the loop completes, so
            // a failure inside the loop leaves responseErr.errors null.
            val errors = ArrayList<Error>()

            if (responseError.isNotEmpty()) {
                try {
                    // Throws JSONException when the text is not a JSON object, for example an HTML
                    // error page, and the catch below then returns the empty result.
                    val jsonObj: JSONObject? = JSONObject(responseError)
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(
                        tag,
                        "convertFromJSONObject(): JSONObject.conversion: OK!",
                        ArubaPECMobileApplication.getContext()
                    )

                    // Meta is read only when errors is present, and it must then hold both
                    // apiversion and timestamp. If either is missing, the JSONException skips
                    // every later step.
                    if (jsonObj!!.has("errors")) {

                        isChimera.extraCallbackWithResult.ICustomTabsCallback(
                            tag,
                            "convertFromJSONObject(): JSONObject.conversion: has errors",
                            ArubaPECMobileApplication.getContext()
                        )
                        // se è presente è stato restituito un errore avente nome 'errors'
                        val meta_r = jsonObj.getJSONObject("meta")
                        meta.apiversion = meta_r.getString("apiversion")
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(
                            tag,
                            "convertFromJSONObject(): JSONObject.conversion: apiversion added",
                            ArubaPECMobileApplication.getContext()
                        )
                        meta.timestamp = meta_r.getLong("timestamp")
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(
                            tag,
                            "convertFromJSONObject(): JSONObject.conversion: timestamp added",
                            ArubaPECMobileApplication.getContext()
                        )

                        // Meta is attached before data and errors. For
                        // {"errors":[{"code":"X"}],"meta":{"apiversion":"1","timestamp":5}}, the
                        // result has meta set and errors null, because the entry lacks
                        // detailedMessage.
                        responseErr.meta = meta
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(
                            tag,
                            "convertFromJSONObject(): JSONObject.conversion: meta added",
                            ArubaPECMobileApplication.getContext()
                        )

                        if (jsonObj.has("data")) {
                            // Data keeps whatever org.json holds under the key (a JSONObject,
                            // JSONArray, primitive or JSONObject.NULL) and is not mapped to a
                            // typed class.
                            responseErr.data = jsonObj.get("data")
                            isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                tag,
                                "convertFromJSONObject(): JSONObject.conversion: data added",
                                ArubaPECMobileApplication.getContext()
                            )
                        }

                        // Throws when errors is not an array, and getJSONObject below throws for
                        // an entry that is not an object.
                        val array: JSONArray = jsonObj.getJSONArray("errors")
                        val tot_err: Int = array.length()
                        // An empty array skips the loop but still sets errors to an empty list at
                        // the end.
                        if (tot_err > 0) {
                            for (i in 0 until tot_err) {
                                val jsonObjErr: JSONObject = array.getJSONObject(i)
                                val error = Error(null, null, null)
                                // Every entry needs code, detailedMessage and message, and a
                                // missing key throws and drops all entries.
                                error.code = jsonObjErr.getString("code")
                                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                    tag,
                                    "convertFromJSONObject(): JSONObject.conversion: data code",
                                    ArubaPECMobileApplication.getContext()
                                )
                                error.detailedMessage = jsonObjErr.getString("detailedMessage")
                                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                    tag,
                                    "convertFromJSONObject(): JSONObject.conversion: detailedMessage code",
                                    ArubaPECMobileApplication.getContext()
                                )
                                error.message = jsonObjErr.getString("message")
                                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                    tag,
                                    "convertFromJSONObject(): JSONObject.conversion: message code",
                                    ArubaPECMobileApplication.getContext()
                                )

                                errors.add(error)
                            }
                        }
                        responseErr.errors = errors
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
            return responseErr
        }
    }
}
