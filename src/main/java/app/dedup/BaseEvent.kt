/*
 * Base event stamped at creation with elapsed realtime and typed by its class name; submit wraps
 * it in a dispatch job queued on the bus's route executor.
 */
package app.dedup

import android.os.SystemClock

abstract class BaseEvent : Event {
    /** Class name when overridable, otherwise null */
    override val dedupKey by lazy { if (isOverridable) this::class.java.canonicalName!! else null }

    override val referenceTime: Long = SystemClock.elapsedRealtime()

    override val eventTypeId: String
        get() = this::class.qualifiedName.toString()

    override fun submit() {
        val bus = EventBus.getInstance()
        val pool = bus.routeExecutor
        // Without a route executor the event is dropped.
        if (pool != null) {
            val job = bus.EventDispatchJob(this)
            pool.queue.enqueue(job)
        }
    }

    abstract val isOverridable: Boolean
}
