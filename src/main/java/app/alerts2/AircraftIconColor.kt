/*
 * Returns the aircraft map-marker icon colour setting, read afresh on each call and cast to
 * SVMapIconColor.Value.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.notifications.components.map_marker.SVMapIconColor

object AircraftIconColor : () -> SVMapIconColor.Value {
    override fun invoke(): SVMapIconColor.Value =
        AppSettings.notifications.aircraft.mapMarker.iconColor.value as SVMapIconColor.Value
}
