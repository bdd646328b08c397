package app.alerts2

import com.privobex.app.support.alerts.MapMarkerData

/**
 * Returns a new empty list of map markers on every invocation.
 */
internal object EmptyListFactory : (() -> List<MapMarkerData>) {
    override fun invoke(): List<MapMarkerData> {
        return emptyList()
    }
}
