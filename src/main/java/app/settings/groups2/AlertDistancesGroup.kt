/*
 * Builds one fixed-key preference row that summarizes the police alert distances, read from the
 * global AppSettings tree rather than from a definition passed in. summarize turns the current
 * unit and each distance into one line of text. setup shows that text along with the title,
 * visibility and click handlers, and update recomputes summary and visibility for the row found
 * under the same key.
 */
package app.settings.groups2

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.dialogs.GroupDefDialog
import app.settings.prefs.PreferenceClickHandler
import app.settings.screens.SettingsFragment
import app.support.DistanceFormatter
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.settings.definitions.crowdsourced.police.distances.SGAlertDistances
import com.privobex.app.settings.helpers.UpgradedPrefs

class AlertDistancesGroup : SettingWidget {
    companion object {
        val distances2 get() = AppSettings.crowdSourced.police.distances
    }

    /**
     * Has no backing field, so each access reads the definition through AppSettings again.
     */
    private val distances: SGAlertDistances
        get() = AppSettings.crowdSourced.police.distances

    /**
     * Orders the entries as an optional Same street first, then Front, Back and Side, and joins
     * them with "; ". For example, when the alerting strategy does not use the street, the result
     * has the form "Front X; Back Y; Side Z", with each value formatted in the chosen unit.
     */
    private fun summarize(acc: SettingsAccessor): String {
        val unit = AppSettings.general.units.getValue(acc)

        val pairs = mutableListOf<Pair<String, SGDistance<*>>>()

        if (distances.parent.alertingStrategy.getValue(acc).useStreet)
            pairs += "Same street" to distances.sameStreet

        pairs += listOf(
            "Front" to distances.front,
            "Back" to distances.back,
            "Side" to distances.side
        )

        return pairs
            .asSequence()
            .map { it.first to it.second.getValueM(acc) }
            .joinToString("; ") {
                val (prefix, distance) = it
                val str = DistanceFormatter.formatDistance(distance.toDouble(), unit)
                "%s %s".format(prefix, str)
            }
    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val pref = UpgradedPrefs.Preference(activity).apply {
            // Must match the literal searched for in update, or the refresh silently does nothing.
            key = "alert_distances"
            isPersistent = false
        }
        return listOf(pref)
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first() as UpgradedPrefs.Preference
        pref.title = distances.getTitle(acc)
        pref.summary = summarize(acc)
        pref.isVisible = distances.getIsVisible(acc)
        pref.setOnPreferenceClickListener(PreferenceClickHandler(activity, this))
        pref.longClickAction = {
            if (distances.supportsProfile)
                GroupDefDialog(activity, distances).show()
        }
    }

    override fun onDisplayPreferenceDialog(screen: SettingsFragment, acc: SettingsAccessor, pref: Preference): Boolean {
        return super.onDisplayPreferenceDialog(screen, acc, pref)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        val pref = screen.findPreference<Preference>("alert_distances") ?: return
        pref.summary = summarize(acc)
        pref.isVisible = distances.getIsVisible(acc)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) {
        super.shutdown(acc, screen)
    }
}
