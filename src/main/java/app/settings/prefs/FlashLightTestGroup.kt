/*
 * Settings row that tests the current flash light configuration of the given SGFlashLight group.
 * The row is visible only while the group's enable setting is true. This is checked in setup and
 * again on each update, which finds the row by the key it was created with. Clicks go to a
 * CallbackAdapter built with this widget.
 */
package app.settings.prefs

import app.adapters.CallbackAdapter
import androidx.preference.Preference
import app.settings.api.SettingWidget
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.notifications.components.flash_light.SGFlashLight
import app.settings.screens.SettingsFragment
import app.settings.SettingsAccessor

class FlashLightTestGroup(val group: SGFlashLight<*>) : SettingWidget {
    var enabled = false
    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> = mutableListOf<Preference>().let {
        val preference = Preference(activity, null)
        preference.key = key
        preference.isIconSpaceReserved = false
        it.add(preference)
        it.toList()
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first()
        pref.title = "Test current configuration"
        updateVisibility(pref, acc)
        pref.onPreferenceClickListener = CallbackAdapter(this)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        val pref = screen.findPreference<Preference>(key) ?: return
        updateVisibility(pref, acc)
    }

    fun updateVisibility(pref: Preference, acc: SettingsAccessor) {
        pref.isVisible = group.enable.getValue(acc)
    }

    /**
     * Shared by create and update, and update finds the row only through this key.
     */
    val key = "test"
}
