/*
 * Returns the hazard map-marker icon colour mode, read from settings afresh on every call.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.notifications.components.map_marker.SVMapIconColor

object MapIconColorProvider : () -> SVMapIconColor.Value {
    override fun invoke(): SVMapIconColor.Value =
        AppSettings.notifications.hazards.mapMarker.iconColor.value
}
