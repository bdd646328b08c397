package app.dedup

import android.app.Application
import com.privobex.app.events.types.SlowHeartbeatEvent
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Events reach their subscribers on the subscribed queue, and a pending overridable event is not queued twice. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventBusTest {
    /** Counts heartbeats; each one waits in [handle] until [release] lets it go. */
    private class Receiver : BaseSubscriber() {
        val handled = AtomicInteger()
        val entered = Semaphore(0)
        val release = CountDownLatch(1)
        @Volatile var thread = ""

        override fun getSlots(): List<ReceiverSlot> = listOf(ClassReceiverSlot(SlowHeartbeatEvent::class, QueueType.HIGH))

        override fun handle(event: Event) {
            thread = Thread.currentThread().name
            handled.incrementAndGet()
            entered.release()
            release.await()
        }
    }

    /** Counts heartbeats and fails on each, as a handler may with an IOException. */
    private class FailingReceiver : BaseSubscriber() {
        val handled = AtomicInteger()

        override fun getSlots(): List<ReceiverSlot> = listOf(ClassReceiverSlot(SlowHeartbeatEvent::class, QueueType.HIGH))

        override fun handle(event: Event) {
            handled.incrementAndGet()
            throw IOException("no connection")
        }
    }

    @Test
    fun pendingOverridableEventIsDroppedAndOthersArriveOnTheirQueue() {
        val receiver = Receiver()
        receiver.subscribe()
        try {
            // Occupy every worker of the high queue with one heartbeat each.
            val workers = EventBus.getInstance().highExecutor!!.threads.size
            repeat(workers) {
                SlowHeartbeatEvent().submit()
                assertTrue(receiver.entered.tryAcquire(5, TimeUnit.SECONDS))
            }
            assertTrue(receiver.thread, receiver.thread.startsWith("EB-High"))
            // Both wait while the workers are busy: the second has the first's key and is dropped.
            SlowHeartbeatEvent().submit()
            SlowHeartbeatEvent().submit()
            Thread.sleep(300)
            receiver.release.countDown()
            assertTrue(receiver.entered.tryAcquire(5, TimeUnit.SECONDS))
            Thread.sleep(300)
            assertEquals(workers + 1, receiver.handled.get())
        } finally {
            receiver.release.countDown()
            receiver.unsubscribe()
        }
    }

    @Test
    fun aHandlerThatThrowsLeavesItsQueueWorking() {
        val receiver = FailingReceiver()
        receiver.subscribe()
        try {
            // One event more than the queue has workers, each sent once the one before was handled.
            repeat(EventBus.getInstance().highExecutor!!.threads.size + 1) { sent ->
                SlowHeartbeatEvent().submit()
                val deadline = System.currentTimeMillis() + 5000
                while (receiver.handled.get() <= sent && System.currentTimeMillis() < deadline) Thread.sleep(10)
                assertEquals(sent + 1, receiver.handled.get())
            }
        } finally {
            receiver.unsubscribe()
        }
    }
}
