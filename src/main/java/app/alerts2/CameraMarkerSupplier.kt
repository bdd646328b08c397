/*
 * Produces the map markers for a camera alert, or an empty list when the map-marker setting for
 * speed or non-speed cameras rejects the alert's acc and active state. Each listed direction
 * becomes one flat, direction-rotated marker with ids bg-0, bg-1 and so on. A null or empty
 * direction list instead yields a single non-directional marker with id bg-N. The z-index puts
 * unmuted markers 100 above muted ones, and nearer cameras slightly higher.
 */
package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.MapMarkerData
import com.privobex.app.utils.Point
import kotlin.math.min

internal class CameraMarkerSupplier(private val owner: CameraAlert) : () -> List<MapMarkerData> {
    override fun invoke(): List<MapMarkerData> {
        val check = if (owner.camera.isSpeedCamera)
            AppSettings.notifications.speedCameras.mapMarker.checkIcon(owner.acc, owner.isActive)
        else
            AppSettings.notifications.nonSpeedCameras.mapMarker.checkIcon(owner.acc, owner.isActive)
        if (!check) return emptyList()

        // May be null or empty; both cases fall through to the non-directional marker.
        val angleRad = owner.camera.directionsRad
        // Read once so every marker shares one muted state. For example, an unmuted directional
        // marker at 10 m gets 2500 + 100 + 50/10 = 2605, and since the distance is floored at 1
        // its bonus never exceeds 50. The non-directional bonus is capped at 0.99, so at 0.5 m it
        // is 0.99 and at 10 m it is 0.1.
        val currentMemory = (owner.frozenMemory)
        // One directional marker per direction; without any direction a single non-directional marker
        return angleRad?.mapIndexed { i, it -> MapMarkerData(
                    position = owner.position, directionRad = it,
                    imageId = R.drawable.ic_camera_direction,
                    whiteTintColorId = owner.mapIconColor, blackTintColorId = owner.mapIconOnColor,
                    aspect = 2.0 / 3.0,
                    zIndex = 2500.0 + (if (currentMemory.isMuted) 0.0 else 100.0) + 50.0 / owner.distance.coerceAtLeast(1.0),
                    anchor = Point(x = 0.5, y = 2.0 / 3.0),
                    isFlat = true, markerId = "bg-$i"
                ) }?.takeIf { it.isNotEmpty() } ?: listOf(MapMarkerData(
                    position = owner.position, directionRad = 0.0,
                    imageId = R.drawable.ic_camera_nodir,
                    whiteTintColorId = owner.mapIconColor, blackTintColorId = owner.mapIconOnColor,
                    aspect = 1.0,
                    zIndex = 2500.0 + (if (currentMemory.isMuted) 0.0 else 100.0) + min(1.0 / owner.distance, .99),
                    anchor = Point(x = 0.5, y = 0.5),
                    isFlat = true, markerId = "bg-N"
                ))
    }
}
