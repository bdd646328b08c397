package app.alerts

import android.os.SystemClock
import java.util.concurrent.ThreadLocalRandom

class RecentValueTracker<T> {
    private val expiryTimes = LinkedHashMap<T, Long>()

    fun anyRecentlySeen(values: Iterable<T>): Boolean {
        // Uses map rather than any, so every value gets its expiry refreshed even after an earlier
        // hit; the fold ORs the results.
        return values.map { value ->
            val wasRecent = expiryTimes[value] != null && SystemClock.elapsedRealtime() < expiryTimes[value]!!
            expiryTimes[value] = SystemClock.elapsedRealtime() + 60_000

            // Occasionally drop entries whose expiry time has passed
            if (ThreadLocalRandom.current().nextInt(1000) <= 0) {
                val timestamp = SystemClock.elapsedRealtime()
                expiryTimes.values.retainAll(ExpiredAfterPredicate(timestamp))
            }

            wasRecent
        }.fold(false) { r, t -> r or t }
    }
}
