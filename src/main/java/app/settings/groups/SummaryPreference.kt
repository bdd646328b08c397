/*
 * Shows a fixed string resource as a long, non-selectable summary row. The text depends on no
 * setting, so setup sets it once and update never changes it.
 */
package app.settings.groups

import androidx.annotation.StringRes
import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.screens.SettingsFragment
import com.privobex.app.R
import com.privobex.app.settings.SettingsActivity

internal class SummaryPreference(@param:StringRes val summaryResId: Int) : SettingWidget {

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> =
        listOf(Preference(activity).apply {
            // No key is set, so this row can't be found by key on a screen.
            isPersistent = false
            layoutResource = R.layout.preference_long_summary
        })

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        prefs.first().let {
            it.setSummary(summaryResId)
            it.isSelectable = false
            it.isPersistent = false
        }
    }

    /**
     * Nothing to refresh, since the summary comes from a fixed resource.
     */
    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
    }
}
