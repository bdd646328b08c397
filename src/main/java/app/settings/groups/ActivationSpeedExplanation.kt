/*
 * Shows a preference under the key "explanation" whose summary is rebuilt on each call by an
 * ActivationSpeedSummary for the given accessor and speed group.
 */
package app.settings.groups

import app.settings.SettingsAccessor
import app.settings.callbacks.ActivationSpeedSummary
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed

class ActivationSpeedExplanation(private val speedGroup: SGActivationSpeed) : BaseSettingPreference() {
    private val category = "explanation"

    override fun prefKey(): String {
        return category
    }

    override fun summaryText(acc: SettingsAccessor): String {
        val summary = ActivationSpeedSummary(acc, speedGroup)
        return summary.summary()
    }
}
