/*
 * Fixed pool of daemon worker threads that drain one shared dedup queue. Each worker takes a task
 * with its submit time and records the wait. It then drops the task's dedup key from the pending
 * set under the queue lock and runs the task, logging exceptions so the thread keeps going.
 * Shutdown flags the workers before queueing the wake-up tasks.
 */
package app.dedup

import android.os.SystemClock
import app.support.AppUtils.logErrorWithCause
import app.locks.withLock
import java.io.IOException

class EventWorkerPool(
    val threadPriority: Int,
    count: Int,
    val intervalMs: Long,
    val name: String
) {
    val queue = DedupQueue<Task>()
    val threads = (0 until count).map { WorkerThread(it) }
    private var averageWait = 0

    init {
        threads.forEach(Thread::start)
    }

    fun shutdown() {
        threads.forEach { it.stopped = true }
        // One no-op per thread, each with a null key, wakes every blocked worker so it sees
        // stopped and exits before join.
        threads.forEach { queue.enqueue(NoOpTask) }
        threads.forEach(Thread::join)
    }

    inner class WorkerThread(i: Int) : Thread() {
        var stopped = false

        init {
            priority = threadPriority
            isDaemon = true
            name = "${this@EventWorkerPool.name}-$i"
        }

        override fun run() {
            while (!stopped) {
                val (t, submitTime) = queue.take()
                queue.lastCheckMs = SystemClock.elapsedRealtime() - submitTime
                queue.lock.withLock {
                    val dedupKey = t.dedupKey
                    // The key is released before execute, so an equal event is no longer treated as
                    // pending while this one runs.
                    if (dedupKey != null) queue.pendingKeys.remove(dedupKey)
                }
                // Last wait in whole intervals, e.g. a 250 ms wait with intervalMs 100 gives 2.
                averageWait = queue.lastCheckMs.toInt() / intervalMs.toInt()
                try {
                    t.execute()
                } catch (e: Exception) {
                    logErrorWithCause(name, "Task failed", e)
                }
            }
        }
    }

    interface Task : DedupQueue.DedupItem {
        @Throws(IOException::class, InterruptedException::class)
        fun execute()
    }

    object NoOpTask : Task {
        override fun execute() { /* intentionally empty */
        }

        override val dedupKey: String? = null
    }
}
