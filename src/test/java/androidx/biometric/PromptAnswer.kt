package androidx.biometric

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Plays the device's lock screen for a BiometricPrompt shown by [activity]: the user confirms the
 * credential, and the app's callback hears it on the app's executor, as the system would call it.
 */
object PromptAnswer {
    fun confirm(activity: FragmentActivity) {
        val model = ViewModelProvider(activity).get(BiometricViewModel::class.java)
        model.getClientExecutor().execute {
            model.getClientCallback()!!.onAuthenticationSucceeded(
                BiometricPrompt.AuthenticationResult(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_DEVICE_CREDENTIAL))
        }
    }
}
