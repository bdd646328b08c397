/*
 * Shows one preference that summarises which hazard types are switched on. It is keyed by the
 * hazard types group's own key. setup attaches a ChainedListener for taps and a long-press profile
 * dialog, then binds. update re-binds the preference found by that key, so the title, summary and
 * visibility all refresh, not just the summary.
 */
package app.settings.groups2

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.dialogs.GroupDefDialog
import app.settings.screens.SettingsFragment
import app.tasks3.ChainedListener
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.helpers.UpgradedPrefs
import java.util.Locale

class HazardsPage : SettingWidget {
    companion object {
        /**
         * This getter re-reads the group from AppSettings on every access rather than caching it.
         */
        val hazardTypes get() = AppSettings.crowdSourced.hazards.types
    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val pref = UpgradedPrefs.Preference(activity)
        pref.key = hazardTypes.key
        pref.isPersistent = false
        return listOf<Preference>(pref)
    }

    fun bindPreference(pref: Preference, acc: SettingsAccessor) {
        pref.title = hazardTypes.getTitle(acc)
        // Keeps the types whose boolean value is true, lowercases each title and joins them with
        // ", ". Only the first character is then capitalised. For example, enabled titles "Ice"
        // and "Fog" give "Ice, fog". With none selected, the summary is "Nothing selected".
        val summary = hazardTypes.getAll(acc).asSequence()
            .filter { it.getValue(acc) }
            .joinToString(", "){ x -> x.getTitle(acc).lowercase()}
            .ifEmpty { "Nothing selected" }
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        pref.summary = summary
        // Visibility follows the group's own rule, so a later update can hide or show the entry.
        pref.isVisible = hazardTypes.getIsVisible(acc)
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first() as UpgradedPrefs.Preference
        pref.onPreferenceClickListener = ChainedListener(activity, this)
        pref.longClickAction = {
            if (hazardTypes.supportsProfile) {
                GroupDefDialog(activity, hazardTypes).show()
            }
        }
        // Binds after the listeners are attached, so the initial state comes from the same path
        // that update uses.
        bindPreference(pref, acc)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        val pref = screen.findPreference<Preference>(hazardTypes.key) ?: return
        bindPreference(pref, acc)
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        pref: Preference
    ): Boolean = super.onDisplayPreferenceDialog(screen, acc, pref)

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) {
        super.shutdown(acc, screen)
    }
}
