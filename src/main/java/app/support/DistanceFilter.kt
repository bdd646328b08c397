/*
 * Keeps an (item, distance) pair only when its distance, read as a Double, is at most maxDistance.
 */
package app.support

class DistanceFilter(
    private val maxDistance: Double,
) : (Pair<Any, Number>) -> Boolean {

    override fun invoke(entry: Pair<Any, Number>): Boolean {
        val (_, distance) = entry
        val dM = distance.toDouble()
        return dM <= maxDistance
    }
}
