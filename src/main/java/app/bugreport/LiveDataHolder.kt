package app.bugreport

import androidx.lifecycle.q_2
import viewmodel.AppRuntime
import runtime.LifecycleAware

/**
 * Хранит лениво создаваемый [q_2].
 *
 * @property hasValue true, если у него уже есть значение
 */
class LiveDataHolder(
    private val vm: AppRuntime
) : LifecycleAware {
    private val lazyLiveData = lazy { q_2<Any?>() }
    /**
     * The first read of hasValue creates the instance.
     */
    val hasValue get() = lazyLiveData.value.d() != null

    override fun onStart() {}

    override fun onStop() {}
}
