/*
 * Click listener used by two kinds of owner, fixed by which constructor ran. For a
 * BasePreferenceDef (kind 0) it forwards to BasePreferenceDef.handleClick. For a
 * ProfileSettingsGroup (kind 1) it opens the SettingsPackGroup screen built for that group's
 * profile. The casts in onPreferenceClick depend on kind matching the owner's type, and only the
 * constructors set it.
 */
package app.settings.prefs

import androidx.preference.Preference
import app.settings.api.SettingWidget
import com.privobex.app.settings.SettingsActivity
import app.settings.groups2.ProfileSettingsGroup
import app.settings.screens.SettingsFragment
import app.settings.screens.SettingsPackGroup

class PreferenceClickAdapter : Preference.OnPreferenceClickListener {
    private val owner: SettingWidget
    private val activity: SettingsActivity
    private val kind: Int

    constructor(activity: SettingsActivity, profileGroup: ProfileSettingsGroup) {
        this.kind = 1
        this.activity = activity
        this.owner = profileGroup
    }

    constructor(basePreferenceDef: BasePreferenceDef, activity: SettingsActivity) {
        this.kind = 0
        this.owner = basePreferenceDef
        this.activity = activity
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = activity
        when (kind) {
            0 -> {
                return BasePreferenceDef.handleClick(owner as BasePreferenceDef, activity, preference)
            }
            else -> {
                val ptr = owner as ProfileSettingsGroup
                val newFragment: SettingsFragment = SettingsPackGroup.Factory.newInstance(ptr.profile)
                activity.setFragment(newFragment)
                return true
            }
        }
    }
}
