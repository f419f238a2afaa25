package it.aruba.pec.mobile.activity.auth2fa.push

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import it.aruba.pec.mobile.https.retrofit.clients.RetrofitClient
import kotlin.concurrent.thread

/**
 * Sends the user's answer to a web sign-in request (authorize or reject) to the strong-auth
 * service, off the main thread; [result] tells whether the server took it.
 */
class AuthorizeViewmodel : ViewModel() {

    class Result(val isSuccessful: Boolean, val isAuthorized: Boolean)

    val result = MutableLiveData<Result?>()

    fun authorize(context: Context, authorize: Boolean, nonce: String, username: String) {
        val appContext = context.applicationContext
        thread {
            val request = hashMapOf<String, Any>("nonce" to nonce, "authorize" to authorize, "username" to username)
            result.postValue(Result(RetrofitClient(appContext).post2FAVerification(request) == 200, authorize))
        }
    }
}
