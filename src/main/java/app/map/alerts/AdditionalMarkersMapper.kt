/*
 * Expands one alert into its additional map markers, lazily, each keyed through MarkerIdPairMapper
 * by alert id and marker id.
 */
package app.map.alerts

import com.privobex.app.support.alerts.Alert
import com.privobex.app.support.alerts.MapMarkerData

object AdditionalMarkersMapper : (Alert) -> Sequence<Pair<String, MapMarkerData>> {
    override fun invoke(it: Alert): Sequence<Pair<String, MapMarkerData>> {
        return it.additionalMapMarkers.asSequence().map(MarkerIdPairMapper(it))
    }
}
