/*
 * Converts between slider positions and integers stepping from min to max; both directions clamp
 * to the valid range.
 */
package app.settings.callbacks

class IntRangeMapper(private val min:Int, private val max:Int, private val step:Int) :
    PrefValueMapper<Int> {
    val count = (max-min)/step + 1

    fun valueToPosition(value:Int): Int {
        // Integer division truncates, so with min 0 and step 3, a value of 5 maps to position 1.
        return ((value-min)/step).coerceIn(0, count -1)
    }

    override val positionsCount: Int
        get() = count

    override fun prefValueToValue(prefVal: Int): Int {
        return (prefVal*step + min).coerceIn(min, max)
    }

    override fun valueToPrefValue(value: Int): Int {
        return valueToPosition(value)
    }
}
