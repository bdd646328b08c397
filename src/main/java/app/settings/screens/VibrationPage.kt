/*
 * Notification-method screen for vibration settings; beyond what NotificationMethodScreen
 * supplies, it adds one vibration preference built from the current group definition.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.notifications.components.vibration.SGVibration
import app.settings.prefs.SgVibrationPreference

class VibrationPage : NotificationMethodScreen<SGVibration<*>>() {
    override fun safeAsGroupDef(value: ISettingsDefinition): SGVibration<*>? =
        value as? SGVibration<*>

    override fun extraWidgets(): List<SgVibrationPreference> {
        return listOf(
            SgVibrationPreference(groupDef)
        )
    }

    /**
     * Factory that creates a VibrationPage for SGVibration definitions.
     */
    object VibrationPageFactory : GroupScreenFragment.ScreenFactory<SGVibration<*>>() {
        override fun createScreen(): GroupScreenFragment<*> = VibrationPage()
    }


}
