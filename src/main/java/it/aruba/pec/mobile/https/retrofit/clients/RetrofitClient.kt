/*
 * Wraps five authentication endpoints of a remote gateway behind blocking methods that return
 * parsed bodies, status-like integers or booleans instead of throwing. Each public method builds a
 * Retrofit call from the lazily created ApiService and runs it through genericNetworkCall. On any
 * exception it passes a labelled wrapper exception to
 * `ListenerHolder$ListenerKey`.onMessageChannelReady, then returns a fallback value. getContact2FA
 * and postManagement read their Authorization value from zzx(context) themselves, while the other
 * token-taking methods expect the caller to supply it. Calls run synchronously, so callers must
 * stay off Android's main thread.
 */
package it.aruba.pec.mobile.https.retrofit.clients

import android.content.Context

import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.auth2fa.model.Contact2FA
import it.aruba.pec.mobile.activity.auth2fa.model.Verification2FA

import java.util.HashMap

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import o.`ListenerHolder$ListenerKey`
import o.isChimera
import o.of
import o.zzx

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

class RetrofitClient(private val context: Context) {

    /**
     * Paths start with a slash, so Retrofit resolves them against the host of the base URL and
     * drops any path the base URL carries. The Gson converter serializes the HashMap bodies as
     * JSON objects.
     */
    interface ApiService {

        @POST("/apigateway/api/v1/strongauth/activationcode/verification")
        fun postActVerification(@Header("Authorization") token: String, @Body request: HashMap<String, String>): Call<Verification2FA>

        @POST("/apigateway/api/v1/contact/2fa")
        fun postContact2FA(@Header("Authorization") token: String, @Body request: HashMap<String, Any>): Call<ResponseBody>

        @POST("/apigateway/api/v1/strongauth/extendedauth/verification")
        fun post2FAVerification(@Body request: HashMap<String, Any>): Call<ResponseBody>

        @GET("/apigateway/api/v1/contact/2fa")
        @Headers("Content-Type: application/json")
        fun getContact2FA(@Header("Authorization") token: String): Call<Contact2FA>

        @POST("/apigateway/api/v1/strongauth/management")
        fun postManagement(@Header("Authorization") token: String, @Body request: HashMap<String, Any>): Call<ResponseBody>
    }



    /**
     * Carries the HTTP status of a non-2xx response, and its message is the code as text: a 404
     * gives "404".
     */
    class NetworkException(val code: Int) : Exception(code.toString())

    /**
     * Because this delegates to the lazy holder, the OkHttp client and Retrofit instance are built
     * on the first API call, not when RetrofitClient is constructed.
     */
    private val apiService: ApiService get() = apiServiceDelegate.value

    /**
     * Returns null both when no token is available and when the request fails for any reason, so
     * callers can't tell the two apart.
     */
    fun getContact2FA(): Contact2FA? {

        isChimera.extraCallbackWithResult.ICustomTabsCallback("RetrofitClient", "contact2FA(): inside", context)

        val jws: String? = zzx(context).ICustomTabsCallback()

        isChimera.extraCallbackWithResult.ICustomTabsCallback("RetrofitClient", "contact2FA(): token present: ${jws != null}", context)

        // call the api only when a token is available
        return if (jws != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("RetrofitClient", "contact2FA(): token != null", context)

            val dateCheckedCall = apiService.getContact2FA(jws)

            try {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("RetrofitClient", "contact2FA(): genericNetworkCall(): starting...", context)

                val response = genericNetworkCall(dateCheckedCall)
                response
            } catch (e: Exception) {
                `ListenerHolder$ListenerKey`.onMessageChannelReady(Exception("apiError_getContact2FA", e))
                isChimera.extraCallbackWithResult.onNavigationEvent("RetrofitClient", "ERROR: ${e.message}", context)
                null
            }

        } else null
    }

    fun postActVerification(token: String, request: HashMap<String, String>): Verification2FA? {

        val call = apiService.postActVerification(token, request)
        return try {
            val response = genericNetworkCall(call)
            response
        } catch (e: Exception) {
            `ListenerHolder$ListenerKey`.onMessageChannelReady(Exception("apiError_postActVerification", e))
            null
        }
    }

    /**
     * genericNetworkCall either returns a non-null body or throws. So this yields 200 on any
     * successful response and 0 on any failure, and the real status code is not passed through.
     */
    fun post2FAVerification(request: HashMap<String, Any>): Int {

        val call = apiService.post2FAVerification(request)
        return try {
            val response = genericNetworkCall(call)
            if (response != null) 200 else 0
        } catch (e: Exception) {
            `ListenerHolder$ListenerKey`.onMessageChannelReady(Exception("apiError_post2FAVerification", e))
            0
        }
    }

    fun postManagement(request: HashMap<String, Any>): Int {
        // Without a token no request is made, and the method falls through to return 0.
        val token: String? = zzx(context).ICustomTabsCallback()
        token?.let {
            val call = apiService.postManagement(token, request)
            return try {
                val response = genericNetworkCall(call)
                if (response != null) 200 else 0
            } catch (e: Exception) {
                `ListenerHolder$ListenerKey`.onMessageChannelReady(Exception("apiError_postManagement", e))
                0
            }
        }
        return 0
    }

    /**
     * Returns true on success. On failure the result depends on deactivate. When deactivating, a
     * NetworkException with code 400 still counts as success, so a 400 gives true while a 500 or
     * an IOException gives false. When not deactivating, every failure gives false.
     */
    fun postContact2FA(token: String, request: HashMap<String, Any>, deactivate: Boolean): Boolean {

        val call = apiService.postContact2FA(token, request)
        try {
            genericNetworkCall(call)
        } catch (e: Exception) {

            // The label passed on failure separates a deactivation from an ordinary contact
            // update.
            if (deactivate) {
                `ListenerHolder$ListenerKey`.onMessageChannelReady(Exception("apiError_deactivate2FA", e))
            } else {
                `ListenerHolder$ListenerKey`.onMessageChannelReady(Exception("apiError_postContact2FA", e))
            }
            return if (deactivate) {
                when (e) {
                    is NetworkException -> e.code == 400
                    else -> false
                }
            } else false
        }
        return true
    }

    @Throws(Exception::class)
    private fun <T> genericNetworkCall(call: Call<T>): T? {
        try {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("RetrofitClient", "genericNetworkCall(): starting call...", context)

            val response: Response<T> = call.execute()

            if (response.isSuccessful) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("RetrofitClient", "genericNetworkCall(): result is successful", context)

                return (response.body() ?: kotlin.run {
                    isChimera.extraCallbackWithResult.onNavigationEvent("RetrofitClient", "genericNetworkCall(): body == null", context)
                    throw Exception()
                }).also {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("RetrofitClient", "genericNetworkCall(): body: $it", context)
                }
            } else {
                val statusCode = response.code()
                val erorroStream = response.errorBody()?.byteStream()

                erorroStream?.let {
                    // The error body is read only to include it in the message. A body that isn't
                    // valid JSON yields null instead of failing, and either way NetworkException
                    // is thrown.
                    val jsonNode: JsonNode? = runCatching { ObjectMapper().readTree(erorroStream) }.getOrNull()
                    isChimera.extraCallbackWithResult.onNavigationEvent("RetrofitClient", "Code: $statusCode Error: $jsonNode", context)
                    throw  NetworkException(statusCode)
                }
                isChimera.extraCallbackWithResult.onNavigationEvent("RetrofitClient", "Code: $statusCode erorroStream is null", context)
                throw  NetworkException(statusCode)
            }
        } catch (networkException: NetworkException) {
            isChimera.extraCallbackWithResult.onNavigationEvent("RetrofitClient", networkException.message!!, context)
            throw  networkException
        } catch (e: Exception) {
            isChimera.extraCallbackWithResult.onNavigationEvent("RetrofitClient", e.message.orEmpty(), context)
            throw  e
        }
    }

    /**
     * lazy uses its default synchronized mode, so concurrent first calls still build a single
     * ApiService.
     */
    private val apiServiceDelegate = lazy(object : () -> ApiService {
        override fun invoke(): ApiService {
            val okHttpClient: OkHttpClient

            val httpLoggingInterceptor = HttpLoggingInterceptor()
            // With level NONE the interceptor passes requests and responses through without
            // logging them.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

            val builder = OkHttpClient.Builder()
            // The builder, with the interceptor already added, is handed to
            // of.extraCallback.extraCallbackWithResult together with the context before build() is
            // called.
            of.extraCallback.extraCallbackWithResult(context, builder.addInterceptor(httpLoggingInterceptor))

            // The app's client settings above time out connect and write after 20 seconds and read
            // after 30, so one call can block for roughly a minute at most.
            okHttpClient = builder.build()

            val retrofit = Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(context.getString(R.string.BASE_URL_SA_WS))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()

            return retrofit.create(ApiService::class.java)

        }
    })

    companion object
}
