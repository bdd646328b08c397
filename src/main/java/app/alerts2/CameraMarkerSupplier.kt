package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.MapMarkerData
import com.privobex.app.utils.Point
import kotlin.math.min

/**
 * Supplies map markers for a camera alert. Returns an empty list, never null, when the camera
 * type's marker setting rejects the icon.
 */
internal class CameraMarkerSupplier(private val owner: CameraAlert) : () -> Collection<MapMarkerData>? {
    override fun invoke(): Collection<MapMarkerData>? {
        // Speed and non-speed cameras are checked against separate marker settings.
        val check = if (owner.camera.isSpeedCamera)
            AppSettings.notifications.speedCameras.mapMarker.checkIcon(owner.acc, owner.isActive)
        else
            AppSettings.notifications.nonSpeedCameras.mapMarker.checkIcon(owner.acc, owner.isActive)
        if (!check) return emptyList()

        val angleRad = owner.camera.directionsRad
        // Read once so both marker branches use the same muted state.
        val currentMemory = (owner.frozenMemory)
        // One directional marker per direction; without any direction a single non-directional marker
        return angleRad?.mapIndexed { i, it -> MapMarkerData(
                    coord = owner.position, angleRad = it,
                    icon = R.drawable.ic_camera_direction,
                    iconColor = owner.mapIconColor, iconColorOn = owner.mapIconOnColor,
                    iconAlphaOff = 2.0 / 3.0,
                    visibleFromM = 2500.0 + (if (currentMemory.muted) 0.0 else 100.0) + 50.0 / owner.angle.coerceAtLeast(1.0),
                    iconAnchor = Point(x = 0.5, y = 2.0 / 3.0),
                    allowBackground = true, backgroundKey = "bg-$i"
                ) }?.takeIf { it.isNotEmpty() } ?: listOf(MapMarkerData(
                    coord = owner.position, angleRad = 0.0,
                    icon = R.drawable.ic_camera_nodir,
                    iconColor = owner.mapIconColor, iconColorOn = owner.mapIconOnColor,
                    iconAlphaOff = 1.0,
                    visibleFromM = 2500.0 + (if (currentMemory.muted) 0.0 else 100.0) + min(1.0 / owner.angle, .99),
                    iconAnchor = Point(x = 0.5, y = 0.5),
                    allowBackground = true, backgroundKey = "bg-N"
                ))
    }
}
