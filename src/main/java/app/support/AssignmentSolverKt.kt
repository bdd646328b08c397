package app.support

import com.privobex.app.utils.Coord

fun indicesWithValue(value: Int, list: List<Int>) = list.withIndex().filter { it.value == value }.map { it.index }

/**
 * Sets [dist] on item [i] and recursively on every unset item whose coordinate lies within [threshold] of item [i].
 */
fun augmentPath(names: List<String>, matches: MutableList<Int?>, coords: Map<String, Coord>, threshold: Double, i: Int, dist: Int) {
    val ni = names[i]
    // Set before scanning so the recursion never revisits this item; the "not greater than" test
    // counts an exact threshold distance as within.
    matches[i] = dist
    matches.forEachIndexed { idx, m ->
        val nidx = names[idx]
        if (m == null && !(GeoMath.distanceBetween(coords.getValue(ni), coords.getValue(nidx)) > threshold)) {
            augmentPath(names, matches, coords, threshold, idx, dist)
        }
    }
}


/**
 * Hungarian algorithm for assignment problems
 *
 * In short: given a list of N items to match with N other items and weights for all match pairs, it links, in a 1:1
 * manner, both lists forming pairs minimizing the sum of weights.
 *
 * @param aList List 1
 * @param bList List 2
 * @param fnWeight function that computes the weight of a pair of items matching from each list. Could return null to
 *      signal the pair is not compatible and a match will be ignored.
 * @return triple with the list of pairs matched, then, the rest of unmatched elements from A, then the B elements not
 * matched. Both lists (2nd and 3rd returned items) could be shorter than input lists in case there would have been
 * less pairs matched.
 */
fun <Ta: Any, Tb: Any> minCostAlign(
   aList: List<Ta>,
   bList: List<Tb>,
   fnWeight: (Ta, Tb) -> Double?
): Triple<List<Pair<Ta, Tb>>, List<Ta>, List<Tb>> {
   // The algorithm needs n <= m, so the lists and weight arguments are swapped, then pairs and
   // leftovers are swapped back.
   if (aList.size > bList.size) {
      val res = minCostAlign(bList, aList) { b, a -> fnWeight(a, b) }
      return Triple(res.first.map { (a, b) -> Pair(b, a) }, res.third, res.second)
   }

   val n = aList.size
   val m = bList.size
   val u = ArrayList<Double>().also { a -> repeat(n + 1) { a.add(0.0) } }
   val v = ArrayList<Double>().also { a -> repeat(m + 1) { a.add(0.0) } }
   val p = ArrayList<Int>().also { a -> repeat(m + 1) { a.add(0) } }
   val way = ArrayList<Int>().also { a -> repeat(m + 1) { a.add(0) } }
   // Matrix is 1-based with a zero row and column; incompatible pairs cost 1e100 so they are
   // picked only when unavoidable.
   val costMap = ArrayList<ArrayList<Double>>().also {c ->
      repeat(n + 1) {i ->
         c.add(ArrayList<Double>().also { list ->
            repeat(m + 1) { j ->
               list.add(if (i == 0 || j == 0) 0.0 else fnWeight(aList[i-1], bList[j-1]) ?: 1e100)
            }
         })
      }
   }

   for (i in 1..n) {
      // p[j] is the row assigned to column j; p[0] holds the row being added.
      p[0] = i
      val minVal = ArrayList<Double>().also { a -> repeat(m + 1) { a.add(1e100) } }
      var j0 = 0
      val used = ArrayList<Boolean>().also { a -> repeat(m + 1) { a.add(false) } }
      // Grows a shortest augmenting path: minVal keeps each column's best reduced cost, way its
      // predecessor column.
      do {
         used[j0] = true
         val i0 = p[j0]
         var delta = 1e100
         var j1 = 0
         for (j in 1..m) {
            if (!used[j]) {
               val cur = costMap[i0][j] - u[i0] - v[j]
               if (cur < minVal[j]) {
                  minVal[j] = cur
                  way[j] = j0
               }
               if (minVal[j] < delta) {
                  delta = minVal[j]
                  j1 = j
               }
            }
         }
         // Shifting potentials by delta keeps reduced costs non-negative and makes column j1
         // tight.
         for (j in 0..m) {
            if (used[j]) {
               u[p[j]] += delta
               v[j] -= delta
            } else {
               minVal[j] -= delta
            }
         }
         j0 = j1
      } while (p[j0] != 0)

      // Walks the path back, shifting each column's row along it, which assigns row i.
      do {
         val j1 = way[j0]
         p[j0] = p[j1]
         j0 = j1
      } while (j0 != 0)
   }

   val assigned = ArrayList<Int>().also { a -> repeat(n + 1) { a.add(0) } }
   for (j in 1..m) {
      assigned[p[j]] = j
   }

   val notYetAssigned = (0 until bList.size).toMutableSet()
   // Halfway below the sentinel, so forced incompatible pairs are rejected; real weights must stay
   // below this.
   val trueCost = 5e99
   val unassignedA = ArrayList<Ta>()

   val thoseThatWorked = assigned.mapIndexedNotNull { i, jplusone ->
      val j = jplusone - 1
      // Row 0 and unmatched rows give no pair; rows matched only at sentinel cost go back to the
      // unmatched A list.
      if (i == 0 || j < 0 || costMap[i][jplusone] >= trueCost) {
         if (i != 0 && j >= 0)
            unassignedA.add(aList[i-1])
         null
      } else {
         notYetAssigned.remove(j)
         Pair(aList[i-1], bList[j])
      }
   }

   return Triple(thoseThatWorked, unassignedA.toList(), notYetAssigned.map { bList[it] })
}
