/*
 * Fixed list item whose summary reminds the user to push changed settings to the detector; it
 * reads nothing from the accessor.
 */
package app.settings.screens

import app.settings.groups.BaseSettingPreference
import app.settings.SettingsAccessor

class DescriptionItem : BaseSettingPreference() {
    override fun summaryText(acc: SettingsAccessor): String {
        return "Don't forget to push updated settings to the detector in connection manager."
    }

    override fun prefKey(): String = "description"
}
