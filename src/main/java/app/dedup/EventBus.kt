package app.dedup

import android.os.SystemClock
import app.alerts.SequenceCounter
import app.locks.LockRegistry
import app.locks.synchronized
import app.support.AppUtils.logInfo
import com.privobex.app.events.types.EventBusProcessingDurationExceedingEvent
import java.io.IOException

/**
 * Manages all events and ensures they are processed.
 * State changes are synchronized by internal locks.
 */
class EventBus {
    /**
     * One lock key is shared by every EventBus instance, because it lives in the companion object.
     */
    companion object {
        private val mainLock = LockRegistry(this, "main")
        /**
         * The singleton is created on first access to instance.
         */
        private val instanceLazy = lazy { EventBus() }
        fun getInstance(): EventBus = instanceLazy.value
    }

    private val lock = LockRegistry.LockEntry(mainLock)
    private val registry = SubscriptionRegistry()
    private var started = false

    var routeExecutor: EventWorkerPool? = null
    var lowExecutor: EventWorkerPool? = null
    var medExecutor: EventWorkerPool? = null
    var highExecutor: EventWorkerPool? = null
    var rtExecutor: EventWorkerPool? = null

    // ========== public API ==========

    fun register(receiver: Subscriber) = synchronized(lock) {
        // Registering starts the bus when needed, so the worker pools exist before any job for
        // this receiver is queued.
        if (!started) start()
        registry.subscribe(receiver)
    }

    fun stop() = synchronized(lock) {
        logInfo("EventBus", "Stopping event bus")
        if (started) {
            started = false
            // Pools are shut down while the lock is held, so a concurrent start() cannot replace
            // them halfway through.
            val poolsToShutdown = listOf(routeExecutor, lowExecutor, medExecutor, highExecutor, rtExecutor)
            poolsToShutdown.forEach { it?.shutdown() }

            routeExecutor = null
            lowExecutor = null
            medExecutor = null
            highExecutor = null
            rtExecutor = null

            EventBusProcessingDurationExceedingEvent().submit()

            logInfo("EventBus", "Stopped event bus")
        }
    }

    fun start() = synchronized(lock) {
        if (!started) {
            logInfo("EventBus", "Starting event bus")
            started = true
            routeExecutor = EventWorkerPool(10, count = Runtime.getRuntime().availableProcessors().coerceAtMost(2), intervalMs = 100, name = "EB-Route")
            // Uses all cores but one, with a minimum of one. For example, 8 cores give 7 workers
            // and 1 core gives 1.
            lowExecutor = EventWorkerPool(1, count = (Runtime.getRuntime().availableProcessors() - 1).coerceAtLeast(1), intervalMs = 5000, name = "EB-Low")
            // Cores minus two, clamped to 1..3. For example, 8 cores give 3 workers and 2 cores
            // give 1.
            medExecutor = EventWorkerPool(2, count = (Runtime.getRuntime().availableProcessors() - 2).coerceIn(1..3), intervalMs = 500, name = "EB-Med")
            highExecutor = EventWorkerPool(4, count = Runtime.getRuntime().availableProcessors().coerceAtMost(2), intervalMs = 200, name = "EB-High")
            rtExecutor = EventWorkerPool(10, count = Runtime.getRuntime().availableProcessors().coerceAtMost(2), intervalMs = 100, name = "EB-RT")
        }
    }

    /**
     * Unregister a receiver. If no receivers remain, stops the bus.
     */
    fun unregister(receiver: Subscriber) = synchronized(lock) {
        // Subscriptions are keyed by receiver.timeout, the same key subscribe() stores them under.
        registry.unsubscribe(receiver.getTimeout())
        // Removing the last subscription stops the bus. A later register() starts it again with
        // new pools.
        if (registry.hasNoSubscriptions()) {
            stop()
        }
    }

    /**
     * Passes an event into the bus: enqueues an [EventJob] for each subscriber onto the subscriber's queue.
     */
    inner class EventDispatchJob(
        val event: Event
    ) : EventWorkerPool.Task {
        override val dedupKey: String? = event.dedupKey

        override fun execute() {
            // Read a snapshot of the current subscribers and enqueue
            val subscribers = synchronized(registry.lock) {
                registry.receiversByType[event.eventTypeId]?.values?.toList() ?: emptyList()
            }
            for (sub in subscribers) {
                when (sub.queue) {
                    // If the bus is stopped, the executor is null and the job is dropped without
                    // notice.
                    QueueType.REALTIME -> rtExecutor?.queue?.enqueue(EventJob(event, sub))
                    QueueType.LOW -> lowExecutor?.queue?.enqueue(EventJob(event, sub))
                    QueueType.MEDIUM -> medExecutor?.queue?.enqueue(EventJob(event, sub))
                    QueueType.HIGH -> highExecutor?.queue?.enqueue(EventJob(event, sub))
                }
            }
        }
    }

    inner class EventJob(
        val event: Event,
        val sub: SubscriptionRegistry.SlotSubscription,
    ) : EventWorkerPool.Task {
        /**
         * Each subscriber gets its own dedup key, so the same event is deduplicated per
         * subscription. For example, "k" becomes "k[42]". It stays null when the event has no key.
         */
        override val dedupKey = event.dedupKey?.plus("[${sub.subscriptionId}]")

        @Throws(IOException::class, InterruptedException::class)
        override fun execute() {
            val startTime = SystemClock.elapsedRealtime()
            sub.receiver.onEvent(event)
            val duration = SystemClock.elapsedRealtime() - startTime

            val row = LockTracker.Row(
                sub.receiver.getSimpleName2(),
                event.eventTypeId,
                duration.toInt()
            )
            synchronized(LockTracker.mainLock) {
                // The first row after pendingRunTime is cleared starts a new 60-second collection
                // window.
                if (LockTracker.pendingRunTime == null) LockTracker.pendingRunTime = SystemClock.elapsedRealtime()

                LockTracker.pending.add(row)

                val runTime = LockTracker.pendingRunTime
                // Flushes once the window is older than 60 000 ms. For example, with a start of 1
                // 000 and a current time of 61 001, the rows are flushed.
                if (runTime != null && runTime < SystemClock.elapsedRealtime() - 60_000)
                    LockTracker.flushPending()
            }
        }
    }

    // ========== internal subscription registry ==========

    /**
     * Manages the mapping from receivers to slots / eventTypeIds / queues.
     * Thread-safe through its own lock.
     */
    class SubscriptionRegistry {
        companion object {
            private val mainLock = LockRegistry(this, "main")
        }
        val receiversByType = LinkedHashMap<String, LinkedHashMap<Long, SlotSubscription>>()
        val subscriptionsById = LinkedHashMap<Long, MutableList<SlotSubscription>>()
        val lock = LockRegistry.LockEntry(mainLock)

        /**
         * True if no subscriptions remain registered — bus can stop.
         */
        fun hasNoSubscriptions(): Boolean = synchronized(lock) { subscriptionsById.isEmpty() }

        fun subscribe(
            receiver: Subscriber,
        ) = synchronized(lock) {
            // Highest queue wins, one subscription per eventTypeId
            val bySlot = receiver.getSlots().groupBy { it.eventTypeId }
            val uniqueSlots = bySlot.values.map { group ->
                group.maxBy {
                    when (it.queue) {
                        QueueType.LOW -> 1
                        QueueType.MEDIUM -> 2
                        QueueType.HIGH -> 3
                        QueueType.REALTIME -> 4
                    }
                }
            }
            val newSlotSubscriptions = mutableListOf<SlotSubscription>()
            uniqueSlots.forEach {
                newSlotSubscriptions.add(SlotSubscription(it.eventTypeId, receiver, it.queue))
            }
            // A receiver's subscriptions are stored under its timeout value.
            subscriptionsById[receiver.getTimeout()] = newSlotSubscriptions

            newSlotSubscriptions.forEach { sub ->
                val map = receiversByType.getOrPut(sub.eventTypeId) { linkedMapOf() }
                map[sub.subscriptionId] = sub
            }

            logInfo("EventBus", "Registered receiver ${receiver.getSimpleName2()}, total=${subscriptionsById.size}")
        }

        fun unsubscribe(id: Long): Unit = synchronized(lock) {
            // An unknown id returns early, and nothing is logged.
            val subscriptions = subscriptionsById.remove(id) ?: return

            subscriptions.forEach {
                val receiversOfType = receiversByType[it.eventTypeId] ?: return@forEach
                receiversOfType.remove(it.subscriptionId)
            }

            logInfo("EventBus", "Unregistered receiver ${subscriptions.firstOrNull()?.receiver?.getSimpleName2()}, total=${subscriptionsById.size}")
        }

        /**
         * Store a Subscription of slot(s) to a receiver.
         */
        class SlotSubscription(
            val eventTypeId: String,
            val receiver: Subscriber,
            val queue: QueueType,
        ) {
            /**
             * Every instance draws a fresh id. equals and hashCode ignore it, so two subscriptions
             * can be equal yet have different ids.
             */
            val subscriptionId: Long = SequenceCounter.nextId()

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SlotSubscription) return false

                if (eventTypeId != other.eventTypeId) return false
                if (receiver != other.receiver) return false
                if (queue != other.queue) return false

                return true
            }

            override fun hashCode(): Int {
                var result = eventTypeId.hashCode()
                result = 31 * result + receiver.hashCode()
                result = 31 * result + queue.hashCode()
                return result
            }

            override fun toString(): String {
                return "SlotSubscription(eventTypeId=$eventTypeId, receiver=$receiver, queue=$queue)"
            }
        }
    }
}
