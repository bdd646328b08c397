/*
 * Supplies one "Test current configuration" preference for a screen flasher settings group. The
 * preference is shown only while the group's enable setting is true. create builds the bare
 * preference, and setup titles it, applies visibility and installs a flasher-mode
 * PreferenceClickHandler. update finds the preference again by key and re-applies visibility.
 */
package app.settings.prefs

import androidx.preference.Preference
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.BaseSGScreenFlasher
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.screens.SettingsFragment

class ScreenFlasherSettingsItem(val groupDef: BaseSGScreenFlasher<*>) : SettingWidget {
    /**
     * The same key tags the preference in create and finds it in update, so both uses must match.
     */
    val key: String = "test"

    // Mirrors the flasher's "enable" setting onto the test preference.
    fun applyEnableState(pref: Preference, acc: SettingsAccessor) {
        pref.isVisible = groupDef.enable.getValue(acc)
    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val preference = Preference(activity, null)
        preference.key = key
        preference.isIconSpaceReserved = false
        return listOf(preference)
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val preference = prefs.first()
        preference.title = "Test current configuration"
        applyEnableState(preference, acc)
        preference.onPreferenceClickListener = PreferenceClickHandler(this, activity)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // If the screen holds no preference with this key, update leaves everything unchanged.
        val preference: Preference = screen.findPreference(key) ?: return
        applyEnableState(preference, acc)
    }
}
