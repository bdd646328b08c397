/*
 * Chooses screen positions for alert map labels. Alerts whose label position projects inside the
 * rectangle are sorted top to bottom. Each alert gets candidate placements from
 * LabelCandidateBuilder, and a chain search picks one candidate per alert. The search keeps the
 * lowest summed overlap between consecutive labels, then the lowest summed penalty. All of this
 * runs once, while the object is constructed. With the weather range override on, no labels are
 * placed.
 */
package app.map.labels

import android.content.res.Resources
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.Alert
import com.privobex.app.utils.Bounds
import com.privobex.app.utils.Dimensions
import com.privobex.app.utils.Point
import com.google.android.gms.maps.Projection
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.support.AppConstants
import app.support.ArrangeRectanglesOption
import app.support.ChainLink
import kotlin.math.min

internal class LabelPlacer(
    private val alerts: List<Alert>,
    val projection: Projection,
    acc: SettingsStore,
    val left: Int,
    val top: Int,
    width: Int,
    height: Int,
) {
    private val acc: SettingsAccessor = acc

    val right = left + width
    val bottom = top + height
    val bounds = Bounds(top.toDouble(), bottom.toDouble(), left.toDouble(), right.toDouble())

    val size = Resources.getSystem().displayMetrics.density.toDouble().let { density ->
        Dimensions(
            AppConstants.defaultDimensions.first.toDouble() * density,
            AppConstants.defaultDimensions.second.toDouble() * density
        )
    }

    /**
     * Penalty step per alert rank. For example, a 1080-pixel short side gives 37.8, so the options
     * of the third alert (i = 2) carry 75.6.
     */
    val padding = min(width, height) * 0.035

    data class LabelPlacement(
        val alert: Alert,
        val bounds: Bounds,
        val zIndex: Float,
    )

    /**
     * This property is declared after the fields above, so they are already set when this instance
     * is handed to LabelCandidateBuilder during initialization. Moving it higher would expose
     * unset fields.
     */
    val placements: List<LabelPlacement> = run {
        val overrideWeather =
            AppSettings.display.map.overlays.weather.getValue(acc) &&
                    AppSettings.weather.overrideRangeEnabled.getValue(acc)

        if (overrideWeather) return@run emptyList()

        val candidates = alerts.asSequence()
            .mapNotNull { alert -> alert.mapLabel?.position?.let { alert to it } }
            .map { (alert, coord) -> alert to projection.toScreenLocation(coord.forGMaps) }
            .map { (alert, point) -> alert to Point(point.x.toDouble(), point.y.toDouble()) }
            .filter { bounds.isInside(it.second) }
            .sortedWith(compareBy { it.second.y })
            .mapIndexed { i, (alert, point) ->
                LabelCandidateBuilder(this@LabelPlacer)(i, alert to point)
                    .map { it.label }
                    .map { label -> ArrangeRectanglesOption(label, label.bounds, i * padding) }
            }
            .filterNot { it.isEmpty() }
            .toList()

        if (candidates.isEmpty()) return@run emptyList()

        // For each alert keep, per candidate, the cheapest chain ending in it (least overlap, then penalty)
        var chain = candidates[0].map { ChainLink(it, 0.0, it.penalty, null) }
        /**
         * Every option of the current alert is joined to its best entry from the previous alert.
         * The second argument adds the intersection of the previous label's bounds with this
         * option's bounds, and the third adds this option's penalty. Each alert costs its option
         * count times the previous alert's option count.
         */
        for (items in candidates.drop(1)) {
            chain = items.map { item ->
                chain.map { p ->
                    ChainLink(
                        item,
                        p.speed + p.lastItem.bounds.intersection(item.bounds),
                        item.penalty + p.distance,
                        p
                    )
                }.minWithOrNull(compareBy<ChainLink>({ it.speed }, { it.distance }))!!
            }
        }

        val result = mutableListOf<LabelPlacement>()
        /**
         * The cheapest final entry is walked back through next, which collects labels from the
         * bottom alert upward. The list is reversed to restore top-to-bottom order.
         */
        var item: ChainLink? = chain.minWithOrNull(compareBy<ChainLink>({ it.speed }, { it.distance }))!!
        while (item != null) {
            result.add(item.lastItem.label)
            item = item.next
        }

        result.reversed().toList()
    }
}
