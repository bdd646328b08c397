/*
 * Returns the alert distance in metres from settings, using the speed-camera or the
 * non-speed-camera setting depending on the owner's camera kind.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import app.settings.SettingsAccessor
import app.settings.SettingsStore

class SpeedCameraDistanceLambda(
    val owner: CameraAlert,
    acc: SettingsStore
) : Function0<Double> {
    /**
     * The SettingsStore argument is kept and used only through the SettingsAccessor type.
     */
    val acc: SettingsAccessor = acc

    override fun invoke(): Double {
        val alert = owner
        return if (alert.camera.isSpeedCamera) {
            AppSettings.cameras.speedDistance.getValueM(acc)
        } else {
            AppSettings.cameras.nonSpeedDistance.getValueM(acc)
        }
    }
}
