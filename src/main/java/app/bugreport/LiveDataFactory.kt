package app.bugreport

import androidx.lifecycle.MutableLiveData

/**
 * Creates a [MutableLiveData] with a null initial value.
 */
object LiveDataFactory : () -> MutableLiveData<Any?> {
    /**
     * Passes null explicitly as the initial value instead of using the no-argument constructor.
     */
    override fun invoke() = MutableLiveData<Any?>(null)
}
