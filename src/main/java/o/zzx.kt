package o

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Log
import it.aruba.mobile.loginManager.userDb.UsersAuthState
import it.aruba.mobile.loginManager.userDb.UsersDb
import it.aruba.pec.mobile.R
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthActivity
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Sign-in of the app (OAuth2 code flow with PKCE through AppAuth, the page shown by
 * net.openid.appauth.AuthActivity) and store of its tokens, one AuthState per user in the users
 * database (UsersDb); the current user is the one in use in the account store (as the screens
 * take it: the current account, else the first stored one). The authorization server is the mail server
 * (R.string.auth_server_url: oauth/authorize, oauth/token, oauth/revoke).
 */
class zzx(private val context: Context) {

    companion object {
        private const val TAG = "zzx"
        /** Request code of the sign-in activity. */
        const val RC_AUTH = 7001
    }

    /** The users database: each user's AuthState (UsersAuthState) and the last signed-in user (LastUser). */
    private val users get() = UsersDb.build(context).readTypedObject()

    private fun current(): String? = `IStatusCallback$Stub$zaa`.onPostMessage(context)?.username

    private fun serverUrl(): String = context.getString(R.string.auth_server_url)

    private fun configuration() = AuthorizationServiceConfiguration(
            Uri.parse(serverUrl() + "oauth/authorize"),
            Uri.parse(serverUrl() + "oauth/token"))

    /** The token endpoint is plain http on this machine: AppAuth's default builder takes https only. */
    private fun appAuthConfiguration() = AppAuthConfiguration.Builder()
            .setConnectionBuilder { uri -> connection(uri.toString()) }
            .build()

    private fun connection(url: String): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 10000
        connection.instanceFollowRedirects = false
        return connection
    }

    /** Starts the sign-in (username pre-filled when given): start(intent, requestCode) opens it for a result. */
    fun extraCallback(username: String?, start: (Intent, Int) -> Unit) {
        val request = AuthorizationRequest.Builder(
                configuration(),
                context.getString(R.string.auth_client_id),
                ResponseTypeValues.CODE,
                Uri.parse(context.getString(R.string.auth_redirect_uri)))
                .setScope("openid")
                .setLoginHint(username)
                .build()
        val page = Intent(context, AuthActivity::class.java).setData(request.toUri())
        start(AuthorizationManagementActivity.createStartForResultIntent(context, request, page), RC_AUTH)
    }

    /**
     * The result of the sign-in activity: false if requestCode is not the sign-in's. Otherwise the
     * code is exchanged for the tokens, the user's account is stored and made current, and done gets
     * (true, username), or (false, null) when the sign-in was cancelled or failed.
     */
    fun ICustomTabsCallback(requestCode: Int, data: Intent?, done: (Boolean, String?) -> Unit): Boolean {
        if (requestCode != RC_AUTH) {
            return false
        }
        val response = data?.let { AuthorizationResponse.fromIntent(it) }
        if (response == null) {
            Log.d(TAG, "sign-in not completed: " + data?.let { AuthorizationException.fromIntent(it) })
            done(false, null)
            return true
        }
        val state = AuthState(response, null)
        val service = AuthorizationService(context, appAuthConfiguration())
        service.performTokenRequest(response.createTokenExchangeRequest()) { tokenResponse, exception ->
            service.dispose()
            state.update(tokenResponse, exception)
            val username = tokenResponse?.additionalParameters?.get("username")
            if (tokenResponse == null || username == null) {
                Log.e(TAG, "token exchange failed: $exception")
                done(false, null)
            } else {
                save(username, state)
                prepareSenderForSuspension.getInterfaceDescriptor(context, username)
                done(true, username)
            }
        }
        return true
    }

    /** The access token of the current user (refreshed first when expired, off the main thread), or null. */
    fun ICustomTabsCallback(): String? = accessTokenOf(current())

    /** The access token of the given user, or null when that user is not signed in. */
    fun accessTokenOf(username: String?): String? {
        if (username == null) return null
        val state = load(username) ?: return null
        if (state.needsTokenRefresh && state.refreshToken != null && Looper.myLooper() != Looper.getMainLooper()) {
            refresh(username, state)
        }
        return state.accessToken
    }

    /**
     * Signs out the users whose accounts are no longer stored (a mailbox just logged out: it holds
     * tokens, or none and no OTP data when its session had ended before), or the current user when
     * there is none (a session no longer valid): their tokens are dropped here and revoked on the
     * server. This server has no sign-out page, so showPage is not used and done is called at once.
     */
    fun ICustomTabsCallback(showPage: (Intent) -> Unit, done: () -> Unit) {
        val stored = `IStatusCallback$Stub$zaa`.`ICustomTabsCallback$Default`(context).keys
        val removed = users.authStates().filter { it.accountName !in stored && (it.authState != null || users.otp(it.accountName)?.otpData == null) }.map { it.accountName }
        for (username in removed.ifEmpty { listOfNotNull(current()) }) {
            val token = load(username)?.let { it.refreshToken ?: it.accessToken }
            if (username in removed) users.deleteUser(username) else users.saveAuthState(UsersAuthState(username, null))
            if (token != null) {
                Thread {
                    try {
                        post(serverUrl() + "oauth/revoke", "token=" + encode(token) + "&client_id=" + encode(context.getString(R.string.auth_client_id)))
                    } catch (e: Exception) {
                        Log.e(TAG, "revoke: $e")
                    }
                }.start()
            }
        }
        done()
    }

    /**
     * The sign-on data that opens the provider's web pages as this user without a new sign-in:
     * "username=..&access_token=.." (form encoded, POSTed by the page launcher), or null without a
     * token. Call it off the main thread.
     */
    fun onNavigationEvent(username: String?): String? {
        val user = username ?: current() ?: return null
        val token = accessTokenOf(user) ?: return null
        return "username=" + encode(user) + "&access_token=" + encode(token)
    }

    private fun refresh(username: String, state: AuthState) {
        try {
            val request = state.createTokenRefreshRequest()
            val form = (request.requestParameters + ("client_id" to request.clientId))
                    .entries.joinToString("&") { encode(it.key) + "=" + encode(it.value) }
            val answer = post(request.configuration.tokenEndpoint.toString(), form) ?: return
            state.update(TokenResponse.Builder(request).fromResponseJson(JSONObject(answer)).build(), null)
            save(username, state)
        } catch (e: Exception) {
            Log.e(TAG, "refresh: $e")
        }
    }

    /** POSTs a form; the answer's text on HTTP 2xx, else null. */
    private fun post(url: String, form: String): String? {
        val connection = connection(url)
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(form.toByteArray()) }
            if (connection.responseCode / 100 != 2) {
                Log.e(TAG, "$url: HTTP ${connection.responseCode}")
                return null
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    private fun load(username: String): AuthState? =
            users.authState(username)?.authState?.let { AuthState.jsonDeserialize(it) }

    private fun save(username: String, state: AuthState) {
        users.saveAuthState(UsersAuthState(username, state.jsonSerializeString()))
    }
}
