/*
 * Orders pairs by their numeric second value, largest first, by comparing negated doubles; a null
 * pair throws.
 */
package app.alerts

import kotlin.Pair

internal class SecondDescComparator<T: Number>: Comparator<Pair<Any, T>> {
    override fun compare(o1: Pair<Any, T>?, o2: Pair<Any, T>?): Int {
        val float1 = -o1!!.second.toDouble()
        val float2 = -o2!!.second.toDouble()
        return compareValues(float1, float2)
    }
}
