/*
 * Publishes the larger of two side values to an observable max, dropping changes under 0.001 and
 * posting updates through the runtime's handler.
 */
package app.bugreport

import androidx.lifecycle.MutableLiveData
import kotlin.math.abs
import viewmodel.AppRuntime
import runtime.LifecycleAware

class ThrottledSizeTracker(private val vm: AppRuntime) : LifecycleAware {

    var leftValue = 0f
    var rightValue = 0f
    var lastPublished = 0f

    val max: MutableLiveData<Float> by lazy { MutableLiveData(0f) }

    fun publishMax() {
        val newMax = maxOf(leftValue, rightValue)
        if (abs(newMax - lastPublished) < 0.001) return
        lastPublished = newMax

        // The posted block reads lastPublished when it runs, so several calls made before it runs
        // all publish the newest value.
        vm.handler.post { max.value = lastPublished }
    }

    override fun onStart() {

    }

    override fun onStop() {

    }
}
