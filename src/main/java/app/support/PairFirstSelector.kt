/*
 * Extracts the index pair from a (pair, distance) entry, dropping the distance.
 */
package app.support

object PairFirstSelector : (Pair<Pair<Int, Int>, Number>) -> Pair<Int, Int> {
    override fun invoke(p: Pair<Pair<Int, Int>, Number>) =
        p.first
}
