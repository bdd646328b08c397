package app.map.viewmodel

import androidx.lifecycle.q_2
import app.map.layer.CameraState
import app.map.layer.ReadyState

class LiveStateHolder : ScreenLifecycle {
    val state = q_2<CameraState>(ReadyState(this))

    fun setState(next: CameraState) {
        state.j(next)
    }

    /**
     * Stop leaves a fresh ReadyState, so state always holds a CameraState.
     */
    override fun stop() {
        setState(ReadyState(this))
    }

    override fun start() {
    }
}
