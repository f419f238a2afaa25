package it.aruba.mobile.uxlib.loginUx

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that forwards every change to [function].
 * Two instances are equal when they wrap the same function.
 */
internal class LoginActivityObserverAdapter<T>(private val function: (T) -> Unit) :
		Observer<T>, FunctionAdapter {

	override fun onChanged(value: T) {
		function(value)
	}

	override fun getFunctionDelegate(): Function<*> = function

	/**
	 * Equality follows the wrapped function, so a new adapter around the same lambda matches this
	 * one; hashCode must agree with it.
	 */
	override fun equals(other: Any?): Boolean =
			other is Observer<*> && other is FunctionAdapter &&
					getFunctionDelegate() == other.getFunctionDelegate()

	override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
