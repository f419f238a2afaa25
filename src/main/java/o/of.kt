package o

import android.content.Context
import com.google.gson.FieldNamingStrategy
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.squareup.moshi.Json
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.folder.datamodel.network.requests.DeleteFolderRequest
import it.aruba.pec.mobile.folder.datamodel.network.requests.MoveFolderRequest
import it.aruba.pec.mobile.folder.datamodel.network.requests.NewFolderRequest
import it.aruba.pec.mobile.folder.datamodel.network.response.EditFolderResponse
import kotlinx.coroutines.Deferred
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import java.util.concurrent.TimeUnit

/**
 * The folder operations of the mailbox API (create, rename/move, delete a folder), POSTed like the
 * other mailbox requests to mobilepecrequest.json with the access token; each answers the new folder
 * tree. Made by of.extraCallback.onMessageChannelReady(context).
 */
interface of {

    /** Renames or moves a folder ("movefolder"). */
    @POST("mobilepecrequest.json")
    fun onNavigationEvent(@Header("Authorization") token: String?, @Body request: MoveFolderRequest): Deferred<Response<EditFolderResponse>>

    /** Creates a folder ("createfolder"). */
    @POST("mobilepecrequest.json")
    fun extraCallback(@Header("Authorization") token: String?, @Body request: NewFolderRequest): Deferred<Response<EditFolderResponse>>

    /** Deletes a folder ("deletefolder"). */
    @POST("mobilepecrequest.json")
    fun extraCallbackWithResult(@Header("Authorization") token: String?, @Body request: DeleteFolderRequest): Deferred<Response<EditFolderResponse>>

    companion object extraCallback {

        /** The app's settings of an HTTP client (its timeouts), applied to the builder, which is returned. */
        fun extraCallbackWithResult(context: Context, builder: OkHttpClient.Builder): OkHttpClient.Builder =
                builder.connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)

        /**
         * The folder service for the mailbox server (R.string.new_url). The request classes name their
         * keys with Moshi's @Json and the answers with Gson's @SerializedName: Gson reads both.
         */
        fun onMessageChannelReady(context: Context): of {
            val gson = GsonBuilder()
                    .setFieldNamingStrategy(FieldNamingStrategy { field -> field.getAnnotation(Json::class.java)?.name ?: field.name })
                    .create()
            return Retrofit.Builder()
                    .client(extraCallbackWithResult(context, OkHttpClient.Builder()).build())
                    .baseUrl(context.getString(R.string.new_url))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
                    .create(of::class.java)
        }
    }
}
