/*
 * Builds the list-row data for one camera alert, or returns null when the badge setting for its
 * group (speed or non-speed cameras) rejects its accuracy and severity. The title is a fixed
 * English label for each camera type. The subtitle is the speed limit in the user's units, and the
 * info line is the street. Only the absolute angle is passed, with no relative angle. Colours
 * switch between camera and neutral theme attributes depending on isActive.
 */
package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.AlertListItemData
import com.privobex.app.utils.CameraType
import com.privobex.app.utils.MeasurementUnits
import app.support.formatDistance
import kotlin.math.roundToInt

class CameraListItem(
    private val alert: CameraAlert,
) : () -> AlertListItemData? {

    override fun invoke(): AlertListItemData? {
        // isSpeedCamera picks which settings group applies; the camera map label and marker make
        // the same split.
        val showAlertBadge = if (alert.camera.isSpeedCamera)
            AppSettings.notifications.speedCameras.alertBadge.check(alert.acc, alert.severity)
        else
            AppSettings.notifications.nonSpeedCameras.alertBadge.check(alert.acc, alert.severity)

        if (!showAlertBadge)
            return null

        val formattedDistance = formatDistance(
            distance = alert.distance,
            acc = alert.acc,
            context = alert.context,
        )

        // This when has no else branch, so adding a CameraType constant stops compilation until it
        // gets a label here.
        val type = when (alert.camera.cameraType) {
            CameraType.RED_LIGHT -> "Red light camera"

            CameraType.SPEED -> "Speed camera"

            CameraType.SPEED_AND_REDLIGHT -> "Speed & RL camera"

            CameraType.LANE -> "Lane camera"

            CameraType.DISTANCE -> "Distance camera"

            CameraType.OVERTAKING -> "Overtaking camera"

            CameraType.PED_XING -> "Ped crossing camera"

            CameraType.HEIGHT -> "Height control"

            CameraType.WEIGHT -> "Weight control"

            CameraType.ENTRANCE -> "Entrance control"

            CameraType.BUS_LANE -> "Bus lane camera"

            CameraType.DUMMY -> "Dummy camera"

            CameraType.SECTION_START -> "Speed section start"

            CameraType.SECTION_MIDDLE -> "Speed section middle"

            CameraType.SECTION_END -> "Speed section end"

            CameraType.MULTI -> "Multi-camera"

            CameraType.TRACKING -> "Tracking camera"
        }

        // The limit is stored in km/h and shown in the user's units
        val speedLimit = alert.speedLimit?.let { limit ->
            when (AppSettings.general.units.getValue(alert.acc)) {
                // A null limit skips this when entirely and leaves the subtitle as an empty
                // string.
                MeasurementUnits.METRIC -> "%d km/h".format(limit)
                // Converts km/h to mph: times 1000 gives metres per hour, times miles per metre,
                // then rounded, so 50 km/h shows "31 mph".
                MeasurementUnits.US -> "%d mph".format((limit * 1000.0 * 0.000621371).roundToInt())
            }
        } ?: ""

        val streetName = alert.camera.street ?: "Street unknown"

        // This absolute angle goes in the first angle slot, and the relative-angle slot gets null.
        val bearingRad = alert.angle

        val status = if (alert.frozenMemory.isMuted) alert.context.getString(R.string.label_muted) else ""

        // shortLabel fills the slot where other alert kinds pass their type label;
        // formattedDistance again fills two slots.
        return AlertListItemData(
            type,
            speedLimit,
            formattedDistance,
            streetName,
            bearingRad,
            null,
            status,
            if (alert.isActive) R.attr.colorCameraContainer else R.attr.colorSurfaceVariant,
            if (alert.isActive) R.attr.colorOnCameraContainer else R.attr.colorOnSurfaceVariant,
            if (alert.isActive) R.attr.colorCamera else R.attr.colorOnSurface,
            alert.severity,
            alert.shortLabel,
            alert.backgroundColorAttr,
            alert.foregroundColorAttr,
            null,
            formattedDistance,
        )
    }
}
