/*
 * Holds one nullable value in a volatile field b that the shared updater can swap atomically on
 * any TraceRef. toString shows that value, or "null" when it is empty.
 */
package trace

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class TraceRef<T>(trace: TraceBase.RootTrace) {
    val trace: TraceBase = trace as TraceBase
    @JvmField @Volatile var b: T? = null

    override fun toString(): String {
        return b.toString()
    }

    companion object {
        /**
         * Finds field b by name, so b must stay a public volatile field; the value type is Any
         * because T is erased.
         */
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val updater = AtomicReferenceFieldUpdater.newUpdater(
            TraceRef::class.java,
            Any::class.java,
            "b",
        ) as AtomicReferenceFieldUpdater<TraceRef<*>, Any?>
    }
}
