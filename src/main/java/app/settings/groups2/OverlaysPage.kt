/*
 * Shows one preference that lists the enabled map overlays by short title. A tap opens the
 * overlays group on its own screen through GroupOpenListener, and a long press can open the group
 * definition dialog. setup sets the title and summary once. update refreshes only the summary,
 * found by the key "map_overlays".
 */
package app.settings.groups2

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.dialogs.GroupDefDialog
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.helpers.UpgradedPrefs
import java.util.Locale

class OverlaysPage : SettingWidget {
    companion object {
        /**
         * This getter is resolved on each access; GroupOpenListener reads the same companion
         * value.
         */
        val overlays2 get() = AppSettings.display.map.overlays
    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val pref = UpgradedPrefs.Preference(activity)
        pref.key = "map_overlays"
        pref.isPersistent = false
        return listOf<Preference>(pref)
    }

    /**
     * Keeps the enabled overlays, joins their short titles with ", " and uppercases the first
     * character. For example, "traffic, speed" becomes "Traffic, speed". Unlike the other pages,
     * there is no fallback text: with no overlay enabled, the result is an empty string.
     */
    fun getSummary(acc: SettingsAccessor): String {
        return overlays2.allOverlays.asSequence()
            .filter { it.getValue(acc) }
            .joinToString(", ") { it.shortTitle }
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first() as UpgradedPrefs.Preference
        pref.title = overlays2.getTitle(acc)
        pref.summary = getSummary(acc)
        // The listener receives this page as its owner, along with the accessor current at setup.
        pref.onPreferenceClickListener = GroupOpenListener(activity, this, acc)
        pref.longClickAction = {
            val groups = overlays2
            if (groups.supportsProfile) {
                GroupDefDialog(activity, groups).show()
            }
        }
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        val pref = screen.findPreference<Preference>("map_overlays") ?: return
        pref.summary = getSummary(acc)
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
