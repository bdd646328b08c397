/*
 * Settings row that starts creating a new settings pack. It creates one Preference under a fixed
 * key, gives it its title and a CreatePackClickListener of kind 0 so a click asks for the pack
 * name, and has nothing to refresh on update.
 */
package app.settings.prefs

import androidx.preference.Preference
import app.settings.api.SettingWidget
import com.privobex.app.settings.SettingsActivity
import app.settings.screens.SettingsFragment
import app.settings.SettingsAccessor

class CreatePackGroup : SettingWidget {
    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> = mutableListOf<Preference>().let {
        val preference = Preference(activity, null)
        preference.key = "btn_create_profile"
        preference.isIconSpaceReserved = false
        it.add(preference)
        it.toList()
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first()
        pref.title = "Create new settings pack"
        pref.onPreferenceClickListener = CreatePackClickListener(activity, 0)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) = Unit
}
