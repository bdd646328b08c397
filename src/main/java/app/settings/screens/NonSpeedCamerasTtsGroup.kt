/*
 * Notification-method screen for the non-speed camera TTS group that adds nothing beyond matching
 * its definition type and clearing its cache map on reset. safeAsGroupDef gives null for any other
 * definition type, and Factory creates a new instance on each call.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.notifications.by_alert_type.non_speed_cameras.SGNonSpeedCamerasTts

class NonSpeedCamerasTtsGroup: NotificationMethodScreen<SGNonSpeedCamerasTts>(), IDestroyCache {

    override val cache = mutableMapOf<Int, Any>()

    override val factory get() = Factory

    override fun safeAsGroupDef(value: ISettingsDefinition): SGNonSpeedCamerasTts? {
        return value as? SGNonSpeedCamerasTts
    }

    override fun reset() {
        super.reset()
        clearCache()
    }

    object Factory: ScreenFactory<SGNonSpeedCamerasTts>() {
        override fun createScreen(): GroupScreenFragment<SGNonSpeedCamerasTts> {
            return NonSpeedCamerasTtsGroup()
        }
    }
}
