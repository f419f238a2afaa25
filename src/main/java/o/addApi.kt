package o

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory of the splash view model (unregisterConnectionCallbacks).
 */
class addApi : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = unregisterConnectionCallbacks() as T
}
