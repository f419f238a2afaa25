package it.aruba.pec.mobile.activity.auth2fa.push

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import it.aruba.pec.mobile.https.retrofit.clients.RetrofitClient
import kotlin.concurrent.thread

/**
 * Authorizes a web sign-in request without showing it, off the main thread; [result] is the HTTP
 * code of the answer (200, or 0 when the server refused it or could not be reached).
 */
class Auto2faAuthorizeViewModel : ViewModel() {

    val result = MutableLiveData<Int?>()

    fun authorize(context: Context, username: String, nonce: String) {
        val appContext = context.applicationContext
        thread {
            val request = hashMapOf<String, Any>("nonce" to nonce, "authorize" to true, "username" to username)
            result.postValue(RetrofitClient(appContext).post2FAVerification(request))
        }
    }
}
