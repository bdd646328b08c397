package app.dedup

import android.os.SystemClock
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The lock tracking of [DedupQueue.enqueue]: lock order and slow-lock warnings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DedupQueueLockTest {
    private class Item(private val read: () -> String?) : DedupQueue.DedupItem {
        override val dedupKey: String? get() = read()
    }

    private fun warned(text: String) = ShadowLog.getLogs().any { it.msg.contains(text) }

    @Test
    fun lockTakenAgainstRecordedOrderIsReported() {
        val other = LockFactory.createLock(LockRegistry(this, "other"), LockRegistry(this, "other"))
        val queue = DedupQueue<Item>()
        // The key is read under the queue's lock, so this records queue -> other.
        queue.enqueue(Item { other.withLock { "a" } })
        assertTrue(!warned("inversion"))
        other.withLock { queue.enqueue(Item { "b" }) }
        assertTrue(warned("inversion"))
    }

    @Test
    fun slowLockIsWarned() {
        DedupQueue<Item>().enqueue(Item { SystemClock.sleep(450); "slow" })
        assertTrue(warned("Lock DedupQueue took 0.450s to execute"))
    }
}
