/*
 * Notification-method screen for system notification groups of any type argument; safeAsGroupDef
 * accepts only SGSystemNotification values and gives null otherwise. reset runs the base reset,
 * then clears this screen's cache map, and Factory makes a fresh screen per call.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.notifications.components.system_notification.SGSystemNotification

class SystemNotificationGroup: NotificationMethodScreen<SGSystemNotification<*>>(), IDestroyCache {

    override val cache = mutableMapOf<Int, Any>()

    override val factory get() = Factory

    override fun safeAsGroupDef(value: ISettingsDefinition) = value as? SGSystemNotification<*>

    override fun reset() {
        super.reset()
        clearCache()
    }

    object Factory: ScreenFactory<SGSystemNotification<*>>() {
        override fun createScreen(): GroupScreenFragment<SGSystemNotification<*>> {
            return SystemNotificationGroup()
        }
    }
}
