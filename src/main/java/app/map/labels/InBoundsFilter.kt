package app.map.labels

import com.privobex.app.support.alerts.Alert

/** Keeps only labels whose projected point lies within the label area bounds. */
internal class InBoundsFilter(
    private val owner: LabelPlacer
) : (Pair<Alert, com.privobex.app.utils.Point>) -> Boolean {
    override fun invoke(p: Pair<Alert, com.privobex.app.utils.Point>): Boolean {
        val point = p.second
        // The left and top edges are inclusive and the right and bottom edges exclusive, so a
        // point at x == right is dropped.
        return point.x >= owner.left && point.x < owner.right &&
                point.y >= owner.top && point.y < owner.bottom
    }
}
