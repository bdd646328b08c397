/*
 * Tracks, for each value, a time 60 s after it was last seen.
 */
package app.alerts

import android.os.SystemClock
import java.util.concurrent.ThreadLocalRandom

class RecentValueTracker<T> {
    val entries = LinkedHashMap<T, Long>()

    /**
     * Every value is mapped and refreshed before the results are ORed, so none is skipped. For
     * example, a value seen at 0 ms expires at 60000, and seeing it again at 30000 returns true
     * and extends it to 90000.
     */
    fun anyRecentlySeen(values: Iterable<T>): Boolean {
        return values.map { value ->
            val wasRecent = entries[value] != null && SystemClock.elapsedRealtime() < entries[value]!!
            entries[value] = SystemClock.elapsedRealtime() + 60_000

            // Occasionally drop entries whose expiry time has passed
            if (ThreadLocalRandom.current().nextInt(1000) <= 0) {
                val timestamp = SystemClock.elapsedRealtime()
                entries.values.retainAll(ExpiredAfterPredicate(timestamp))
            }

            wasRecent
        }.fold(false) { r, t -> r or t }
    }
}
