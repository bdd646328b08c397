package app.map.labels

import app.support.ArrangeRectanglesOption
import com.privobex.app.support.alerts.Alert
import com.privobex.app.utils.Bounds
import com.privobex.app.utils.Point
import kotlin.NoWhenBranchMatchedException

/**
 * Generates candidate placements for a label to the right of, to the left of and above its point,
 * keeping only those that lie fully inside the visible bounds.
 */
internal class LabelCandidateBuilder(
    private val owner: LabelPlacer
) : (Int, Pair<Alert, Point>) -> List<ArrangeRectanglesOption<LabelPlacer.LabelPlacement>> {
    override fun invoke(index: Int, p: Pair<Alert, Point>): List<ArrangeRectanglesOption<LabelPlacer.LabelPlacement>> {
        val alert = p.first
        val point = p.second
        // Only candidates whose overlap with owner.bounds reaches the full label area survive. The
        // 0.00001 tolerance absorbs floating-point rounding, so a label touching the edge is kept.
        val padding = owner.padding
        val size = owner.size
        // Side kinds: 0 = right of the point, 1 = left of the point, 2 = above the point
        return (0 until 3).map { angle ->
            val bounds = when (angle) {
                // With point (100, 200), padding 5 and size 40x20, this gives y 190..210 and x
                // 105..145.
                0 -> Bounds(
                    point.y - size.height / 2, point.y + size.height / 2,
                    point.x + padding, point.x + padding + size.width)
                1 -> Bounds(
                    point.y - size.height / 2, point.y + size.height / 2,
                    point.x - padding - size.width, point.x - padding)
                2 -> Bounds(
                    point.y - padding - size.height, point.y - padding,
                    point.x - size.width / 2, point.x + size.width / 2)
                else -> throw NoWhenBranchMatchedException()
            }
            // Earlier indices get higher priority: index 0 gives 10000 and index 3 gives 9997.
            ArrangeRectanglesOption(
                LabelPlacer.LabelPlacement(alert, bounds, 10000f - index),
                bounds,
                when (angle) {
                    // The sign encodes the side (right negative, left positive, above zero) and
                    // the magnitude shrinks as the index grows.
                    0 -> -(10000.0 - index)
                    1 -> 10000.0 - index
                    2 -> 0.0
                    else -> throw NoWhenBranchMatchedException()
                }
            )
        }.filter { owner.bounds.intersection(it.bounds) > owner.size.area - 0.00001 }
    }
}
