package sun.times

import java.time.LocalDateTime
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The sunrise and sunset times that the dark-theme schedule compares the clock against. */
class SunTimesTest {
    private val zone = TimeZone.getDefault()

    @Before
    fun utc() = TimeZone.setDefault(TimeZone.getTimeZone("UTC"))

    @After
    fun restore() = TimeZone.setDefault(zone)

    private fun minutes(t: LocalDateTime) = t.hour * 60 + t.minute

    @Test
    fun sunriseAndSunsetInLondonAtMidsummer() {
        val day = LocalDateTime.of(2024, 6, 21, 12, 0)
        val rise = computeSunTime(TimeOfDay.Morning, day, 51.5, -0.12, Twilight.Official)!!
        val set = computeSunTime(TimeOfDay.Evening, day, 51.5, -0.12, Twilight.Official)!!
        // 03:43 and 20:21 UTC, within a few minutes.
        assertTrue(rise.toString(), kotlin.math.abs(minutes(rise) - (3 * 60 + 43)) <= 4)
        assertTrue(set.toString(), kotlin.math.abs(minutes(set) - (20 * 60 + 21)) <= 4)
        assertEquals(day.toLocalDate(), rise.toLocalDate())
    }

    @Test
    fun noSunriseInPolarNight() {
        assertNull(computeSunTime(TimeOfDay.Morning, LocalDateTime.of(2024, 12, 21, 12, 0), 80.0, 15.0, Twilight.Official))
    }

    @Test
    fun eveningWestOfGreenwichFallsOnTheNextUtcDay() {
        // Los Angeles sets at 03:08 UTC the next day in midsummer.
        val day = LocalDateTime.of(2024, 6, 21, 12, 0)
        val set = computeSunTime(TimeOfDay.Evening, day, 34.05, -118.25, Twilight.Official)!!
        assertEquals(day.toLocalDate().plusDays(1), set.toLocalDate())
    }

    @Test
    fun localTimeFollowsHalfHourAndSummerOffsets() {
        val day = LocalDateTime.of(2024, 6, 21, 12, 0)
        // Delhi rises at 05:23 IST (UTC+5:30), New York at 05:25 EDT (UTC-4 in summer).
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        val delhi = computeSunTime(TimeOfDay.Morning, day, 28.61, 77.21, Twilight.Official)!!
        assertTrue(delhi.toString(), kotlin.math.abs(minutes(delhi) - (5 * 60 + 23)) <= 4)
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        val newYork = computeSunTime(TimeOfDay.Morning, day, 40.71, -74.01, Twilight.Official)!!
        assertTrue(newYork.toString(), kotlin.math.abs(minutes(newYork) - (5 * 60 + 25)) <= 4)
    }
}
