/*
 * Orders pairs ascending by their numeric second value compared as Doubles, ignoring the first.
 */
package app.support

import java.util.Comparator
import kotlin.comparisons.compareValues

class PairSecondComparator<T> : Comparator<Pair<T, Number>> {
    override fun compare(a: Pair<T, Number>, b: Pair<T, Number>): Int {
        val ad = a.second.toDouble()
        val bd = b.second.toDouble()
        return compareValues(ad, bd)
    }
}
