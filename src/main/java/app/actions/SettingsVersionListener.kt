package app.actions

import androidx.preference.Preference
import app.settings.groups2.FrequencyRulePref
import app.settings.screens.FrequencyRuleGroup
import com.privobex.app.settings.SettingsActivity

/**
 * Opens the edit screen of the frequency rule shown by [owner].
 */
class SettingsVersionListener(
    private val activity: SettingsActivity,
    private val owner: FrequencyRulePref,
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        activity.setFragment(FrequencyRuleGroup.Factory.newInstance(owner.groupDef))
        return true
    }
}
