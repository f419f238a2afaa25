package it.aruba.pec.mobile.https.retrofit.response_managers

import it.aruba.pec.mobile.https.retrofit.request.AlertsettingRequest
import it.aruba.pec.mobile.https.retrofit.request.BlackListRequest
import it.aruba.pec.mobile.https.retrofit.request.ChangePasswordRequest
import it.aruba.pec.mobile.https.retrofit.response.BlackListExtensions
import it.aruba.pec.mobile.https.retrofit.response.ContactResponse
import it.aruba.pec.mobile.https.retrofit.response.InfoResponse
import it.aruba.pec.mobile.https.retrofit.response.NotificationCenterResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The REST service of the response managers (base R.string.new_url), made by ServiceFactory. The
 * token goes in the Authorization header.
 */
interface RestService {

    /** The user's mailbox and password state (InfoResponseManager). */
    @GET("api/v1/info")
    fun withAccessToken(@Header("Authorization") token: String): Call<InfoResponse>

    /** The notification-center entries for a language and a channel (NotificationResponeManager). */
    @GET("api/v1/notificationcenter")
    fun addParams(@Header("Authorization") token: String, @Query("language") language: String, @Query("channel") channel: String): Call<NotificationCenterResponse>

    @POST("api/v1/changepassword")
    fun changePassword(@Header("Authorization") token: String, @Body request: ChangePasswordRequest): Call<Void>

    /** The security contacts (2FA e-mail and mobile) for a language and a channel. */
    @GET("api/v1/contact")
    fun getContact(@Header("Authorization") token: String, @Query("language") language: String, @Query("channel") channel: String): Call<ContactResponse>

    @POST("api/v1/alertsetting")
    fun alertsetting(@Header("Authorization") token: String, @Body request: AlertsettingRequest): Call<Void>

    /** The attachment extensions that may not be sent. */
    @POST("api/v1/blacklist")
    fun getBlackList(@Header("Authorization") token: String, @Body request: BlackListRequest): Call<BlackListExtensions>
}
