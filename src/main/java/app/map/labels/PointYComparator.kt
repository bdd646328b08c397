package app.map.labels

/** Sorts alert points by vertical position (y), ascending. */
internal class PointYComparator<T> : Comparator<Pair<T, com.privobex.app.utils.Point>> {
    /**
     * Smaller y sorts first, which is higher on screen because screen y grows downward.
     */
    override fun compare(o1: Pair<T, com.privobex.app.utils.Point>,
                         o2: Pair<T, com.privobex.app.utils.Point>): Int =
        compareValues(o1.second.y, o2.second.y)
}
