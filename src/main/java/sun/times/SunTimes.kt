package sun.times

import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

fun computeSunTime(
    time: TimeOfDay,
    date: LocalDateTime,
    latitude: Double,
    longitude: Double,
    twilight: Twilight,
): LocalDateTime? {

    // 1. first calculate the day of the year
    val dayOfYear = date.atZone(ZoneOffset.UTC).dayOfYear
    // The sun moves 15 degrees of hour angle per hour (360 / 24), so this converts between degrees
    // and hours.
    val hValue = 15.0

    val isMorning = time == TimeOfDay.Morning

    // 2. convert the longitude to hour value and calculate an approximate time
    val lngHour = longitude / hValue

    // Approximate time of the event in days: the day of the year plus a guess of 6 h (rise) or 18
    // h (set), shifted by longitude.
    val t: Double = dayOfYear + (((if (isMorning) 6.0 else 18.0) - lngHour) / 24)

    // 3. calculate the Sun's mean anomaly
    val m = 0.9856 * t - 3.289

    // 4. calculate the Sun's true longitude
    var l =
        m + 1.916 *
            sin(toRadians(m)) +
            0.020 *
            sin(toRadians(m) * 2) +
            282.634

    // Keep the true longitude within 0..360 degrees before taking its tangent and quadrant.
    while (l < 0.0) l += 360.0
    while (l > 360.0) l -= 360.0

    // 5a. calculate the Sun's right ascension
    var ra = 180 * atan(0.91764 * tan(toRadians(l))) / PI
    while (ra < 0.0) ra += 360.0
    while (ra > 360.0) ra -= 360.0

    // atan only returns one half-turn, so this moves ra into the same 90° quadrant as l and then
    // converts it to hours. For example, l = 100 and ra = 280 gives 280 + 90 - 270 = 100, which is
    // 6.67 h.
    ra = (ra + (floor(l / 90) * 90 - (floor(ra / 90) * 90))) / hValue

    // 6. calculate the Sun's declination
    val sinDec = 0.39782 * sin(toRadians(l))
    // asin returns a value in -90..90 degrees, so cosDec is never negative.
    val cosDec = cos(asin(sinDec))

    // 7a. calculate the Sun's local hour angle
    val h = when (twilight) {
        is Twilight.Official -> -0.8333333333333334
        is Twilight.Custom -> twilight.value
    }

    // cos(90 - h) equals sin(h), the sine of the sun's altitude at the event.
    val cosH =
        (cos(toRadians(90 + h * (-1))) - (sin(toRadians(latitude)) * sinDec)) / (cos(
            toRadians(latitude)
        ) * cosDec)

    // A value outside -1..1 has no acos, so the sun never crosses the threshold that day and there
    // is no event.
    if (cosH > 1) return null
    if (cosH < -1) return null

    // 7b. finish calculating H and convert into hours
    val hUnwrapped = if (isMorning) 360 - 180 * acos(cosH) / PI else 180 * acos(cosH) / PI
    val hHours = hUnwrapped / hValue

    // 8. calculate local mean time of rising/setting
    val tRaw = ra + hHours - 0.06571 * t - 6.622
    val tAdjusted = tRaw - lngHour

    // 9. bring the time into the range 0..24
    var tVal = tAdjusted
    // Wrap into 0..24 hours, because the steps above can overshoot by a whole day.
    while (tVal < 0.0) tVal += 24.0
    while (tVal > 24.0) tVal -= 24.0

    // split into hours, minutes and seconds
    val floorVal = floor(tVal).toInt()
    val hoursDecimal = tVal - floorVal
    val floorValMin = floor(60 * hoursDecimal).toInt()
    val tvSeconds = floor((hoursDecimal * 60 - floorValMin) * 60)

    // Near the date line, the UTC time of the event falls on the previous or the next UTC day, so
    // the date is shifted.
    val isMidnight01 = lngHour > 0.0 && tVal > 12.0 && isMorning
    val isMidnight02 = lngHour < 0.0 && tVal < 12 && time == TimeOfDay.Evening

    val adjustedDate = when {
        isMidnight01 -> {
            date.minusDays(1)
        }

        isMidnight02 -> {
            date.plusDays(1)
        }

        else -> date
    }

    val utcTime = adjustedDate
        .withHour(floorVal)
        .withMinute(floorValMin)
        .withSecond(tvSeconds.toInt())

    // The zone offset at the event instant includes daylight saving and partial-hour offsets.
    val timeZoneMs = TimeZone.getDefault().getOffset(utcTime.toInstant(ZoneOffset.UTC).toEpochMilli())
    val timeZoneSeconds = TimeUnit.SECONDS.convert(timeZoneMs.toLong(), TimeUnit.MILLISECONDS)

    return utcTime.plusSeconds(timeZoneSeconds)
}

/**
 * Degrees to radians, for example 180 gives PI.
 */
fun toRadians(value: Double): Double = PI * value / 180
