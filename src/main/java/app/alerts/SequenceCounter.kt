/*
 * A process-wide counter that hands out increasing ids from 0; synchronization keeps concurrent
 * callers from getting duplicates.
 */
package app.alerts

internal object SequenceCounter {
    private var count = 0L

    @Synchronized
    fun nextId(): Long {
        return count++
    }
}
