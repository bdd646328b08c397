/*
 * Keeps a volatile Int flag b whose toString reads "true" for any nonzero value and "false" for 0.
 */
package trace

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class TraceState(trace: TraceBase.RootTrace) {
    val trace: TraceBase = trace as TraceBase
    @JvmField @Volatile var b = 0

    override fun toString(): String {
        return (b != 0).toString()
    }

    companion object {
        init {
            // Checks that field "b" can be updated atomically.
            AtomicIntegerFieldUpdater.newUpdater(TraceState::class.java, "b")
        }
    }
}
