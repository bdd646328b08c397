/*
 * Maps an index pair to itself plus the distance in meters between the coordinates of the two
 * indexed ids.
 */
package app.support

import com.privobex.app.utils.Coord

class PairDistanceMapper(
    private val ids: List<String>,
    private val coords: Map<String, Coord>,
) : (Pair<Int, Int>) -> Pair<Pair<Int, Int>, Double> {

    override fun invoke(ij: Pair<Int, Int>): Pair<Pair<Int, Int>, Double> {
        val aId = ids[ij.first]
        val bId = ids[ij.second]
        // getValue throws NoSuchElementException when an id has no coordinate.
        val aPos = coords.getValue(aId)
        val bPos = coords.getValue(bId)
        val dM = GeoMath.distanceBetween(aPos, bPos)
        return ij to dM
    }
}
