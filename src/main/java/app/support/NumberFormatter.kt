/*
 * Formats a Double to a given number of decimals.
 */
package app.support

import kotlin.math.roundToInt

object NumberFormatter {
    fun formatDecimal(value: Double, decimals: Int): String {
        return if (decimals == 0) {
            value.roundToInt().toString()
        } else {
            val raw = "%.${decimals}f".format(value)
            // Trailing zeros and then the dot are trimmed: 1.50 gives "1.5", and 2.00 gives "2".
            raw.trimEnd('0').trimEnd('.')
        }
    }
}
