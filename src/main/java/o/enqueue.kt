package o

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Factory of the no-connection view model (blockingConnect). */
class enqueue : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(blockingConnect::class.java)) {
            return blockingConnect() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
