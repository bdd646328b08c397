package app.settings.callbacks

// Maps positions to durations in seconds: 0 to 21 days in one-day steps
class DayRangeMapper : PrefValueMapper<Long> {

    private val min=0L
    private val max=21L*86400
    private val step=86400L
    private val count = 22

    override val positionsCount: Int
        get() = count

    override fun prefValueToValue(prefVal: Int): Long {
        // The arithmetic is in Long, so the result is a Long in seconds.
        return (prefVal*step + min).coerceIn(min, max)
    }

    override fun valueToPrefValue(value: Long): Int {
        val value1=value
        // Partial days round down and longer spans clamp. 129600 gives 1, 2000000 gives 21.
        return (((value1-min)/step).toInt()).coerceIn(0, count -1)
    }
}
