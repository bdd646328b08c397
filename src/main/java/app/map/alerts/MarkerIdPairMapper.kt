/*
 * Keys an additional marker as "alertId/markerId", so alert "a7" with marker "2" gives "a7/2".
 */
package app.map.alerts

import com.privobex.app.support.alerts.Alert
import com.privobex.app.support.alerts.MapMarkerData

class MarkerIdPairMapper(
    val context: Alert
) : (MapMarkerData) -> Pair<String, MapMarkerData> {
    override fun invoke(it: MapMarkerData) = "${context.id}/${it.markerId}" to it
}
