package com.privobex.app.events.types

import android.os.SystemClock
import app.dedup.Event
import app.dedup.EventBus

class SettingsChangeEvent(key: String) : Event {
    /**
     * Monotonic clock since boot, unaffected by wall-clock changes.
     */
    override val referenceTime = SystemClock.elapsedRealtime()
    override val eventTypeId = "SettingsChangeEvent:$key"

    // The type id already contains the settings key, so it also serves as the dedup key.
    override val dedupKey: String
        get() = eventTypeId

    override fun submit() {
        val eventBus = EventBus.getInstance()
        val routeExecutor = eventBus.routeExecutor
        // Without a route executor the event is dropped, not queued.
        if (routeExecutor != null) {
            val job = eventBus.EventDispatchJob(this)
            routeExecutor.queue.enqueue(job)
        }
    }
}
