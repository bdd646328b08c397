/*
 * Notification-method screen for flash light groups of any type argument, supplying a
 * FlashLightTestGroup as its extra widget. Factory creates a fresh screen per call, and reset
 * clears the cache map after the base reset.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.notifications.components.flash_light.SGFlashLight
import app.settings.api.SettingWidget
import app.settings.prefs.FlashLightTestGroup

class FlashLightGroup: NotificationMethodScreen<SGFlashLight<*>>(), IDestroyCache {

    override val cache = mutableMapOf<Int, Any>()

    override val factory get() = Factory

    override fun extraWidgets(): List<SettingWidget> {
        // groupDef is read on each call, so the test group is built from whatever definition is
        // current at that moment.
        return listOf(
            FlashLightTestGroup(groupDef)
        )
    }

    override fun safeAsGroupDef(value: ISettingsDefinition) = value as? SGFlashLight<*>

    override fun reset() {
        super.reset()
        clearCache()
    }

    object Factory: ScreenFactory<SGFlashLight<*>>() {
        override fun createScreen(): GroupScreenFragment<SGFlashLight<*>> {
            return FlashLightGroup()
        }
    }
}
