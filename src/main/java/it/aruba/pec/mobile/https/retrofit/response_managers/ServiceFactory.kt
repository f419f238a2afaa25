package it.aruba.pec.mobile.https.retrofit.response_managers

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Makes the RestService for a base URL, with Gson bodies; with logging the calls are written to the
 * log (headers only).
 */
class ServiceFactory {

    fun create(context: Context, logging: Boolean, baseUrl: String): RestService {
        val builder = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
        if (logging) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.HEADERS
            interceptor.redactHeader("Authorization")
            builder.addInterceptor(interceptor)
        }
        return Retrofit.Builder()
                .client(builder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // as Retrofit does on Android: the answers come on the main thread
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
                .create(RestService::class.java)
    }
}
