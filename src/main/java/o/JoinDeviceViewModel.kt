package o

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import it.aruba.pec.mobile.activity.auth2fa.model.OtpData
import it.aruba.pec.mobile.entity.Account
import it.aruba.pec.mobile.https.retrofit.clients.RetrofitClient
import kotlin.concurrent.thread

/**
 * Joins this device to an account's second factor: the activation code goes to the strong-auth
 * service, which answers the account's OTP generator data; it is kept in the users database of the
 * device (o.addApiIfAvailable), from where the OTP screen and the 2FA approvals read it.
 */
class JoinDeviceViewModel : ViewModel() {

    private val deviceName = MutableLiveData<String?>()
    private val auth2Fa = MutableLiveData<Boolean?>()
    private var pendingCode: String? = null

    fun deviceNameLiveData(): LiveData<String?> = deviceName

    fun auth2FaLiveData(): LiveData<Boolean?> = auth2Fa

    /** Asks the server for the 2FA state of the current user: the name of the device joined to it. */
    fun initialize(context: Context) {
        val appContext = context.applicationContext
        thread { deviceName.postValue(RetrofitClient(appContext).getContact2FA()?.data?.deviceName) }
    }

    /** The code waiting for the device credential to be confirmed. */
    fun setPendingDeviceName(code: String) {
        pendingCode = code
    }

    fun getDeviceName(): String? = pendingCode

    fun joinDevice(context: Context, account: Account, code: String) {
        val appContext = context.applicationContext
        thread {
            val token = zzx(appContext).accessTokenOf(account.username)
            val data = token?.let { RetrofitClient(appContext).postActVerification(it, hashMapOf("activationCode" to code))?.data }
            if (data != null) {
                addApiIfAvailable.onNavigationEvent.saveOtpData(appContext,
                    OtpData(account.username, data.confidentialData, 0, data.type, data.digit, data.stepSize))
            }
            auth2Fa.postValue(data != null)
        }
    }
}
