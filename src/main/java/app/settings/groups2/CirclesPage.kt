/*
 * Builds one non-persistent preference that summarises the map circle distances and keeps its
 * summary in step with the accessor. create makes it under the key "map_circles". setup must then
 * run on that list: it sets the title and summary and attaches the tap and long-press handlers.
 * update later looks the preference up on a screen by the same key and refreshes only the summary.
 * Each colour whose distance is above zero is listed, formatted in the user's distance units.
 */
package app.settings.groups2

import android.annotation.SuppressLint
import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.dialogs.GroupDefDialog
import app.settings.prefs.CreatePackClickListener
import app.settings.screens.SettingsFragment
import app.support.DistanceFormatter
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.helpers.UpgradedPrefs

class CirclesPage : SettingWidget {
    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val p = UpgradedPrefs.Preference(activity)
        p.key = "map_circles"
        // Not persisted, so the preference stores no value of its own; everything shown is read
        // through the accessor.
        p.isPersistent = false
        return listOf<Preference>(p)
    }

    /**
     * Reads the four distances in metres in a fixed order (Red, Yellow, Green, Violet) and keeps
     * only those above zero. The kept ones are joined with "; ", each as colour name plus
     * formatted distance. For example, red 500 with the rest 0 gives "Red " followed by 500 m in
     * the chosen units. If nothing is kept, the result is "Disabled".
     */
    fun getSummary(acc: SettingsAccessor): String {
        val units =
            AppSettings.general.units.getValue(acc)
        val cds = AppSettings.display.map.circles

        return listOf(
            "Red" to cds.red,
            "Yellow" to cds.yellow,
            "Green" to cds.green,
            "Violet" to cds.violet
        ).asSequence()
            .map { (key, value) -> key to value.getValueM(acc) }
            .filter { (_, value) -> value > 0 }
            .joinToString("; ") { (key, value) ->
                @SuppressLint("DefaultLocale")
                "%s %s".format(
                    key, DistanceFormatter.formatDistance(
                        value,
                        units
                    )
                )
            }
            .ifEmpty { "Disabled" }
    }

    /**
     * Used only from setup; update refreshes just the summary, because the title is not expected
     * to change while the screen is shown.
     */
    private fun bind(pref: UpgradedPrefs.Preference, accessor: SettingsAccessor) {
        pref.title = AppSettings.display.map.circles.getTitle(accessor)
        pref.summary = getSummary(accessor)
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        // Relies on prefs being the list from create: first() throws on an empty list, and the
        // cast fails for any other preference type.
        val pref = prefs.first() as UpgradedPrefs.Preference
        bind(pref, acc)
        pref.onPreferenceClickListener = CreatePackClickListener(activity, 1)
        // A long press does nothing unless the circles group supports profiles.
        pref.longClickAction = {
            val groups = AppSettings.display.map.circles
            if (groups.supportsProfile) {
                GroupDefDialog(activity, groups).show()
            }
        }
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // Returns silently when no preference with this key is on the screen, so the key must
        // match the one set in create.
        val pref = screen.findPreference<Preference>("map_circles") ?: return
        pref.summary = getSummary(acc)
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        pref: Preference
    ): Boolean {
        return super.onDisplayPreferenceDialog(screen, acc, pref)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) {
        super.shutdown(acc, screen)
    }
}
