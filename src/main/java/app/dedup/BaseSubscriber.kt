/*
 * Base subscriber whose subscribed flag is guarded by a lock built from a shared registry entry.
 * Subscribe and unsubscribe change the bus registration under that lock, and onEvent forwards to
 * handle only while subscribed.
 */
package app.dedup

import app.alerts.SequenceCounter
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import app.support.AppUtils
import java.io.IOException

abstract class BaseSubscriber(private val owner: Any? = null) : Subscriber {
    private val simpleName by lazy { (owner ?: this)::class.simpleName!! }
    var isSubscribed = false
        private set
    /**
     * The timeout is taken once per instance from a sequence counter, so it is the next id rather
     * than a fixed delay.
     */
    private val timeoutDelay: Long by lazy { SequenceCounter.nextId() }
    private val monitor = LockFactory.createLock(lock, lock)

    override fun getTimeout(): Long = timeoutDelay
    override fun getSimpleName2(): String = simpleName

    @Throws(IOException::class, InterruptedException::class)
    override fun onEvent(event: Event) {
        monitor.withLock {
            // Only the flag check holds the lock; handle runs after it is released, so a slow
            // handler does not block subscribe or unsubscribe.
            if (!isSubscribed) return
        }
        handle(event)
    }

    @Throws(IOException::class, InterruptedException::class)
    abstract fun handle(event: Event)

    fun subscribe() {
        monitor.withLock {
            if (isSubscribed) throw Exception("Attempt to double-subscribe in one listener")
            EventBus.getInstance().register(this)
            isSubscribed = true
        }
    }

    fun unsubscribe() {
        monitor.withLock {
            EventBus.getInstance().unregister(this)
            isSubscribed = false
        }
    }

    companion object {
        private val lock = LockRegistry(this, "main")
        fun logUnprocessed(event: Event) {
            AppUtils.logError("EventBus", "Got unprocessed event ${event.eventTypeId}")
        }
    }
}
