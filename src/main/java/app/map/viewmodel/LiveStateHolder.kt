/*
 * Keeps the current CameraState in LiveData, starting at ReadyState; stop resets it to a new
 * ReadyState and start does nothing.
 */
package app.map.viewmodel

import androidx.lifecycle.MutableLiveData
import app.map.layer.CameraState
import app.map.layer.ReadyState

class LiveStateHolder : ScreenLifecycle {
    val state = MutableLiveData<CameraState>(ReadyState(this))

    fun setState(next: CameraState) {
        // Assigning value goes through LiveData's setValue, which must run on the main thread.
        state.value = next
    }

    override fun stop() {
        setState(ReadyState(this))
    }

    override fun start() {
    }
}
