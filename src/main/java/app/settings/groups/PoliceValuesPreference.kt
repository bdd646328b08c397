/*
 * Shows a read-only settings row that lists the police alert distances for front, back and side,
 * formatted in the user's chosen units. The row is visible only while the map zoom mode is set to
 * match the police values. create builds the row, setup fills it in, and update later finds it by
 * the same key and refreshes both its text and its visibility.
 */
package app.settings.groups

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.screens.SettingsFragment
import app.support.DistanceFormatter
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.display.map.zoom.SVZoomMode
import kotlin.math.max

internal class PoliceValuesPreference : SettingWidget {

    fun isSameZoomAsPolice(acc: SettingsAccessor): Boolean =
        AppSettings.display.map.zoom.mode.getValue(acc) == SVZoomMode.Value.SAME_AS_POLICE

    /**
     * Builds one line per direction and joins them with newlines; for example, with front 300 m,
     * same-street 500 m and a strategy that uses the street, the Front line shows the formatted
     * 500 m.
     */
    fun summaryText(acc: SettingsAccessor): String {
        val distances = AppSettings.crowdSourced.police.distances
        val units = AppSettings.general.units.getValue(acc)
        val frontM = distances.front.getValueM(acc)
        val lines = listOf(
            // When alerting uses the street, the front value covers the same-street distance too
            Pair(
                "Front",
                if (AppSettings.crowdSourced.police.alertingStrategy.getValue(acc).useStreet)
                    max(frontM, distances.sameStreet.getValueM(acc))
                else frontM
            ),
            Pair("Back", distances.back.getValueM(acc)),
            Pair("Side", distances.side.getValueM(acc))
        ).map { (label, meters) ->
            "$label: ${DistanceFormatter.formatDistance(meters, units)}"
        }
        return lines.joinToString("\n")
    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> =
        listOf(Preference(activity).apply {
            // Must match the key looked up in update, or update will find nothing and change
            // nothing.
            key = "police_values"
            isPersistent = false
        })

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        prefs.first().let {
            it.summary = summaryText(acc)
            // Hidden unless the zoom mode is SAME_AS_POLICE.
            it.isVisible = isSameZoomAsPolice(acc)
        }
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // Returns without change when the screen has no such row.
        val preference = screen.findPreference<Preference>("police_values") ?: return
        preference.summary = summaryText(acc)
        preference.isVisible = isSameZoomAsPolice(acc)
    }
}
