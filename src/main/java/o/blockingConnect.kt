package o

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * No-connection view model, shared by a screen and its no-connection fragment (GoogleApiClient):
 * onNavigationEvent() asks the screen to check the connection again (when a request finds none, and
 * on the fragment's retry), which the screen observes through onMessageChannelReady() as true.
 */
class blockingConnect : ViewModel() {

    private val retry = MutableLiveData<Boolean>()

    fun onMessageChannelReady(): LiveData<Boolean> = retry

    fun onNavigationEvent() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            retry.value = true
        } else {
            retry.postValue(true)
        }
    }
}
