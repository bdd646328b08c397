package app.alerts

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The 60 s de-duplication of alert request ids that the audio, flash and vibration outputs use. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecentValueTrackerTest {
    @Test
    fun requestIdIsPlayedOncePerMinute() {
        val tracker = RecentValueTracker<String>()
        assertFalse(tracker.anyRecentlySeen(listOf("police/1/main")))
        assertTrue(tracker.anyRecentlySeen(listOf("police/1/main", "police/2/main")))
        // Each sighting renews the id, so it stays blocked until a full minute passes unseen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        assertFalse(tracker.anyRecentlySeen(listOf("police/1/main")))
    }
}
