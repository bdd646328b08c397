package app.support

import kotlin.math.abs

object ClosestIndexFinder {
    /**
     * Returns the index of the step in [steps] nearest to [value]; of equally near steps the first
     * wins, e.g. steps [10, 20, 30] and value 24 give 1. An empty list gives -1.
     */
    fun indexOfClosest(steps: List<Double>, value: Double): Int =
        steps.indices.minByOrNull { abs(steps[it] - value) } ?: -1
}
