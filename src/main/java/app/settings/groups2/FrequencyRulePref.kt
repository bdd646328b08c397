/*
 * Shows one frequency rule as a single settings row, titled from the rule definition, with a
 * summary giving its enabled state and priority. create() makes the row keyed by groupDef.key.
 * setup() sends a tap to SettingsVersionListener and a long press to the group dialog. update()
 * finds the row again by that key to refresh its title and summary.
 */
package app.settings.groups2

import androidx.preference.Preference
import app.actions.SettingsVersionListener
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.dialogs.GroupDefDialog
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule
import com.privobex.app.settings.helpers.UpgradedPrefs

class FrequencyRulePref(
    val groupDef: SGOneFrequencyRule
) : SettingWidget {

    /**
     * A disabled rule shows only "Disabled" and hides its priority. An enabled rule with priority
     * 5 reads "Enabled, priority=5", and toInt() drops any fractional part.
     */
    private fun getSummary(acc: SettingsAccessor): String =
        if (!groupDef.enable.getValue(acc)) {
            "Disabled"
        } else {
            "Enabled, priority=" + groupDef.priority.getValue(acc).toInt()
        }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val p = UpgradedPrefs.Preference(activity)
        p.setKey(groupDef.key)
        p.setIconSpaceReserved(false)

        return listOf(p)
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        preference: Preference
    ): Boolean {
        SettingWidget.defaultOnDisplayPreference(screen, acc, preference)
        return false
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        // The cast is needed for longClickAction. It relies on create() having built an
        // UpgradedPrefs.Preference.
        val p = prefs.first() as UpgradedPrefs.Preference
        p.onPreferenceClickListener = SettingsVersionListener(activity, this)
        p.longClickAction = {
            if (groupDef.supportsProfile) GroupDefDialog(activity, groupDef).show()
        }
        updatePref(p, acc)
    }

    /**
     * Only the title and summary are set here, so the row's visibility stays as it was.
     */
    fun updatePref(p: Preference, acc: SettingsAccessor) {
        p.setTitle(groupDef.getTitle(acc))
        p.setSummary(getSummary(acc))
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        updatePref(screen.findPreference(groupDef.key) ?: return, acc)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) = SettingWidget.defaultShutdown(acc, screen)

}
