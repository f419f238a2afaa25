package o

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import it.aruba.mobile.network.api_mapping.models.PendingData

/**
 * Base of the sign-in screen (uxlib LoginActivity): its view models, its settings, and the steps
 * that the sign-in view model (allocateLocked) calls back.
 */
abstract class getHead : AppCompatActivity() {

    /** The state of the device that the sign-in screen watches. */
    class DeviceState : ViewModel() {
        /** True when the device has no network. */
        val onMessageChannelReady = MutableLiveData<Boolean>()
        /** True when a hooking framework is loaded in the app. */
        val onRelationshipValidationResult = MutableLiveData<Boolean>()
    }

    /** The settings of the sign-in (intro shown, device protection asked, ...). */
    val onMinimized: bufferOrRendezvousSend by lazy { bufferOrRendezvousSend(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val connectivity = getSystemService(ConnectivityManager::class.java)
        postMessage().onMessageChannelReady.value = connectivity != null && connectivity.activeNetwork == null
        postMessage().onRelationshipValidationResult.value = runCatching { getISO8601Format(this).onNavigationEvent() }.isFailure
    }

    fun requestPostMessageChannelWithExtras(): allocateLocked = ViewModelProvider(this).get(allocateLocked::class.java)

    fun postMessage(): DeviceState = ViewModelProvider(this).get(DeviceState::class.java)

    /** The account the sign-in page is opened for: the one being switched to, or none. */
    fun receiveFile(): String? = intent.getStringExtra("switchAccount")

    /** After the sign-in page: its result goes on to the token exchange; without one the accounts are checked again. */
    fun cnI_(data: Intent?, securityAsked: Boolean) {
        if (data == null) readTypedObject() else cnR_(data)
    }

    /** The user is signed in with data pending: the data is handled first. */
    fun extraCallbackWithResult(pendingData: PendingData) {
        onActivityLayout(pendingData)
    }

    /** Shows the sign-in once the splash has been seen. */
    fun writeTypedObject() {
        readTypedObject()
    }

    /** Opens the mailbox of username. */
    abstract fun ICustomTabsCallback(username: String)
    abstract fun cnQ_(data: Intent?)
    abstract fun cnR_(data: Intent?)
    abstract fun access100()
    abstract fun access000()
    abstract fun readTypedObject()
    abstract fun onActivityLayout(pendingData: PendingData?)
    abstract fun extraCallback(value: String): Boolean
    abstract fun ICustomTabsService()
    abstract fun isEngagementSignalsApiAvailable()
    abstract fun extraCallbackWithResult(reason: allocateLocked.extraCallback)
}
