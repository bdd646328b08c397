/*
 * Converts between slider positions and doubles stepping from min to max, rounding to the nearest
 * position and clamping both ways.
 */
package app.settings.callbacks

import kotlin.math.roundToInt

class DoubleRangeMapper(private val min:Double, private val max:Double, private val step:Double) :
    PrefValueMapper<Double> {
    /**
     * With 0..1.1 and step 0.25 this gives 6 positions; the last, 1.25, clamps to 1.1.
     */
    val count = (((max-min)/step) + 1.99999).toInt()

    fun valueToPosition(value:Double): Int {
        return ((value-min)/step).roundToInt().coerceIn(0, count -1)
    }

    override val positionsCount: Int
        get() = count

    override fun prefValueToValue(prefVal: Int): Double {
        return (prefVal*step + min).coerceIn(min, max)
    }

    override fun valueToPrefValue(value: Double): Int {
        return valueToPosition(value)
    }
}
