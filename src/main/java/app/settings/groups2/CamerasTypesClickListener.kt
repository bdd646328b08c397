/*
 * Handles a click on a camera-types row by opening a TitledSettingsGroup screen for the owner's
 * group definition.
 */
package app.settings.groups2

import android.os.Bundle
import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.SettingsActivity

class CamerasTypesClickListener(activity: SettingsActivity,
                                owner: CameraGroupPref,
                                account: SettingsStore
) : Preference.OnPreferenceClickListener {

    /**
     * Passes the group key and its current title as fragment arguments before the screen is shown,
     * and returns true to mark the click as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        val childGroupDef = owner.groupDef
        val title = childGroupDef.getTitle(account)

        val screen = TitledSettingsGroup()
        val args = Bundle()
        args.putString("groupKey", childGroupDef.key)
        args.putString("title", title)
        screen.arguments = args

        activity.setFragment(screen)
        return true
    }

    private val account: SettingsAccessor = account
    private val owner: CameraGroupPref = owner
    private val activity: SettingsActivity = activity

}
