/*
 * A single process-wide holder of playback fields. Each field is volatile on its own, so reset
 * clears them one at a time rather than as one atomic step.
 */
package app.alerts

import app.locks.LockRegistry
import com.privobex.app.utils.Point

object PlaybackState {
    val lock = LockRegistry.LockEntry(LockRegistry(this, "main"))

    @Volatile
    var lastTimestamp: Long = 0
    @Volatile
    var onReset: (() -> Unit)? = null
    @Volatile
    var reset: Boolean = false
    @Volatile
    var location: Point? = null
    @Volatile
    var speed: Double = 0.0

    fun reset() {
        lastTimestamp = 0
        onReset = null
        reset = false
        location = null
        speed = 0.0
    }

}
