/*
 * Settings row that starts creating a new rule. It creates one Preference with a fixed key and no
 * icon space, sets its title, and passes clicks to NewRuleClickListener. Its contents do not
 * depend on settings, so update does nothing.
 */
package app.settings.prefs

import androidx.preference.Preference
import app.settings.api.SettingWidget
import com.privobex.app.settings.SettingsActivity
import app.audio.player.NewRuleClickListener
import app.settings.screens.SettingsFragment
import app.settings.SettingsAccessor

class CreateRuleGroup : SettingWidget {
    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> = mutableListOf<Preference>().let {
        val preference = Preference(activity, null)
        preference.key = "btn_create_rule"
        preference.isIconSpaceReserved = false
        it.add(preference)
        it.toList()
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first()
        pref.title = "Create new rule"
        pref.onPreferenceClickListener = NewRuleClickListener(activity)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) = Unit
}
