package o

import android.app.Activity
import android.content.Intent
import androidx.biometric.BiometricManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import it.aruba.mobile.loginManager.userDb.MailboxInfoDb
import it.aruba.mobile.loginManager.userDb.UsersDb
import it.aruba.mobile.network.api_mapping.models.PendingData

/**
 * The sign-in view model of the uxlib sign-in screen: whether a signed-in user is stored, the
 * token exchange after the sign-in page, and the outcome of each step.
 */
class allocateLocked : ViewModel() {

    /** What the sign-in screen does next. */
    enum class extraCallback {
        CONTINUE, SHOW_CHOOSE_ACCOUNT, SHOW_CHOOSE_ACCOUNT_INVALID_REFRESH_TOKEN, SHOW_LOGIN, SHOW_ERROR,
        REMOVED_DATA, REMOVED_DATA_AND_RESTART, REMOVED_DATA_AND_LOGIN, TIME_ERROR, NO_CONNECTION
    }

    /** An outcome, with the pending data that goes with it. */
    class ICustomTabsCallback(val onActivityResized: extraCallback, val onActivityLayout: PendingData? = null)

    /** False: no signed-in user can go on without the sign-in page; true: stored users can be chosen. */
    val extraCallbackWithResult = MutableLiveData<Boolean?>()
    /** True when the device has no connection. */
    val ICustomTabsCallback_5 = MutableLiveData<Boolean?>()
    /** True when the app was found hooked. */
    val onActivityLayout = MutableLiveData<Boolean>()
    val onActivityResized_4 = MutableLiveData<ICustomTabsCallback?>()
    /** Whether the device can confirm the user (biometrics or screen lock) for a stored session. */
    val extraCallback_4 = MutableLiveData<Boolean?>()

    /** The current user when it has a session (its token is refreshed when expired), else null. */
    private fun session(activity: Activity): String? {
        val username = prepareSenderForSuspension.extraCallback(activity) ?: return null
        return username.takeIf { zzx(activity).accessTokenOf(username) != null }
    }

    /** Finds out whether the device can confirm the user of the stored session. */
    fun ICustomTabsCallback(activity: getHead) {
        Thread {
            val secure = BiometricManager.from(activity).canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL) == BiometricManager.BIOMETRIC_SUCCESS
            val asked = activity.onMinimized.extraCallbackWithResult_4.getBoolean("securityEnabled", false)
            extraCallback_4.postValue(secure && asked && session(activity) != null)
        }.start()
    }

    /**
     * Goes on with the stored session of the current user: its mailbox opens. Without one,
     * extraCallbackWithResult says whether signed-in users are stored (true only when [refresh]:
     * the second try after a failed one goes to the sign-in).
     */
    fun ICustomTabsCallback(activity: Activity, refresh: Boolean) {
        Thread {
            val username = session(activity)
            if (username != null) {
                activity.runOnUiThread { openMailbox(activity, username) }
            } else {
                extraCallbackWithResult.postValue(refresh && prepareSenderForSuspension.onActivityResized(activity) > 0)
            }
        }.start()
    }

    private fun openMailbox(activity: Activity, username: String) {
        if (activity is getHead) {
            accessgetNO_RECEIVE_RESULTp.extraCallbackWithResult.unlocked = true
            activity.ICustomTabsCallback(username)
            activity.finish()
        } else {
            extraCallbackWithResult.value = true
        }
    }

    /** The result of the sign-in page: the code is exchanged for the tokens and the user is stored. */
    fun cnP_(activity: getHead, data: Intent) {
        zzx(activity).ICustomTabsCallback(zzx.RC_AUTH, data) { success, username ->
            if (!success || username == null) {
                onActivityResized_4.postValue(ICustomTabsCallback(extraCallback.SHOW_ERROR))
            } else {
                Thread {
                    val dao = UsersDb.build(activity).readTypedObject()
                    dao.addUser(username)
                    prepareSenderForSuspension.getInterfaceDescriptor(activity, username)
                    if (dao.mailboxInfo(username) == null) {
                        dao.saveMailboxInfo(MailboxInfoDb(username, username, null, null, null))
                    }
                    activity.runOnUiThread { openMailbox(activity, username) }
                }.start()
            }
        }
    }

    /** A step failed with [error]. */
    fun extraCallbackWithResult(activity: Activity, error: extraCallback) {
        onActivityResized_4.postValue(ICustomTabsCallback(error))
    }
}
