/*
 * Shows one preference that summarises map zoom behaviour: the zoom mode with its distances,
 * followed by the auto-zoom state. create keys it "map_zoom". setup sets the title and summary and
 * assigns CirclesClickHandler for taps. It also adds a long-press dialog that opens only if the
 * zoom group supports profiles. update refreshes just the summary, found by that key.
 */
package app.settings.groups2

import android.annotation.SuppressLint
import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.dialogs.GroupDefDialog
import app.settings.handlers.CirclesClickHandler
import app.settings.screens.SettingsFragment
import app.support.DistanceFormatter
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.display.map.zoom.SVZoomMode
import com.privobex.app.settings.helpers.UpgradedPrefs

class ZoomPage : SettingWidget {
    companion object {
        /**
         * This getter is re-read from AppSettings on each access.
         */
        val zoom2 get() = AppSettings.display.map.zoom

    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val pref = UpgradedPrefs.Preference(activity)
        pref.key = "map_zoom"
        pref.isPersistent = false
        return listOf<Preference>(pref)
    }

    fun getSummary(acc: SettingsAccessor): String {
        val units = AppSettings.general.units.getValue(acc)

        // The local copy evaluates the getter once, so every part of the summary reads the same
        // group object.
        val zoom2 = zoom2
        return buildString {
            val zoomMode = zoom2.mode.getValue(acc)
            // SAME_AS_POLICE yields a fixed sentence. CUSTOM reads the front, back and side
            // distances in metres and formats each in the user's units.
            append(
                when (zoomMode) {
                    SVZoomMode.Value.SAME_AS_POLICE -> "Zoom same as police."
                    SVZoomMode.Value.CUSTOM -> {
                        // Suppresses the lint warning about format using the default locale.
                        @SuppressLint("DefaultLocale")
                        "Zoom to display at least %s ahead, %s behind, and %s beside.".format(
                            DistanceFormatter.formatDistance(
                                (zoom2.front).getValueM(
                                    acc
                                ), units
                            ),
                            DistanceFormatter.formatDistance(
                                zoom2.back.getValueM(
                                    acc
                                ), units
                            ),
                            DistanceFormatter.formatDistance(
                                zoom2.side.getValueM(
                                    acc
                                ), units
                            ),
                        )

                    }
                }
            )
        } + " " + buildString {
            val autoZoom = zoom2.autoZoom.getValue(acc)
            append(
                if (autoZoom) {
                    "Auto-zoom near map markers."
                } else {
                    "Auto-zoom disabled."
                }
            )
        }
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first() as UpgradedPrefs.Preference
        pref.title = zoom2.getTitle(acc)
        pref.summary = getSummary(acc)
        // Taps go to CirclesClickHandler with only the activity.
        pref.onPreferenceClickListener = CirclesClickHandler(activity)
        pref.longClickAction = {
            val gz = zoom2
            if (gz.supportsProfile) {
                GroupDefDialog(activity, gz).show()
            }
        }
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // Returns without change when the screen has no preference with this key.
        val pref = screen.findPreference<Preference>("map_zoom") ?: return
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
