package app.bugreport

import androidx.lifecycle.MutableLiveData
import viewmodel.AppRuntime
import runtime.LifecycleAware

/**
 * Хранит лениво создаваемый [MutableLiveData].
 *
 * @property hasValue true, если у него уже есть значение
 */
class LiveDataHolder(
    private val vm: AppRuntime
) : LifecycleAware {
    val lazyLiveData = lazy { MutableLiveData<Any?>() }
    /**
     * The first read of hasValue creates the instance.
     */
    val hasValue get() = lazyLiveData.value.value != null

    override fun onStart() {}

    override fun onStop() {}
}
