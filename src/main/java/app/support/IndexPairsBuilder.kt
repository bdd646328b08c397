/*
 * For index i, lists pairs (i, j) for every later j. The last index yields an empty list.
 */
package app.support

class IndexPairsBuilder(
    private val items: List<String>,
) : (Int) -> List<Pair<Int, Int>> {

    override fun invoke(i: Int): List<Pair<Int, Int>> {
        val result = mutableListOf<Pair<Int, Int>>()
        for (j in i + 1..<items.size) {
            result += i to j
        }
        return result
    }
}
