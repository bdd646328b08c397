/*
 * Settings widget with a single "Test current configuration" preference. A click on it runs a
 * VibrationTestListener built with this widget. The row's visibility follows the enable setting of
 * vibrationGroup. setup applies it first, and each update reapplies it by looking the row up under
 * its fixed key.
 */
package app.settings.prefs

import androidx.preference.Preference
import app.audio.player.VibrationTestListener
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.notifications.components.vibration.SGVibration

class SgVibrationPreference(val vibrationGroup: SGVibration<*>) : SettingWidget {
    private val key = "test"
    var pending = false

    fun _syncEnabled(pref: Preference, acc: SettingsAccessor) {
        // Visibility is toggled, not the enabled state, so the test row is hidden entirely while
        // the vibration group is off.
        pref.isVisible = vibrationGroup.enable.getValue(acc)
    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        return listOf(Preference(activity).apply {
            key = this@SgVibrationPreference.key
            isIconSpaceReserved = false
        })
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        preference: Preference
    ): Boolean {
        super.onDisplayPreferenceDialog(screen, acc, preference)
        return false
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first().apply {
            title = "Test current configuration"
        }
        _syncEnabled(pref, acc)
        pref.onPreferenceClickListener = VibrationTestListener(this)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) {
        super.shutdown(acc, screen)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // Does nothing when the preference is not on the screen.
        val pref = screen.findPreference<Preference>(key) ?: return
        _syncEnabled(pref, acc)
    }
}
