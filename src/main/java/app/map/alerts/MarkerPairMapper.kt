/*
 * Pairs an alert's id with its main map marker, or yields null when it has none.
 */
package app.map.alerts

import com.privobex.app.support.alerts.Alert
import com.privobex.app.support.alerts.MapMarkerData

object MarkerPairMapper : (Alert) -> Pair<String, MapMarkerData>? {
    override fun invoke(it: Alert) = it.mapMarker?.let { marker -> it.id to marker }
}
