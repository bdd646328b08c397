/*
 * Handles preference clicks in two ways chosen by kind and resolves a single settings entry
 * through the target's store. Kind 1 forwards the click to a BasePreference with the activity; any
 * other kind opens an ActivationSpeedScreen for the group, passing its key and screen title as
 * fragment arguments.
 */
package app.settings.binders

import android.os.Bundle
import androidx.preference.Preference
import com.privobex.app.settings.SettingsActivity
import app.settings.groups2.ActivationSpeedGroup
import app.settings.prefs.BasePreference
import app.settings.screens.ActivationSpeedScreen

class PreferenceActionListener(
    private val kind: Int,
    private val target: Any,
    private val argument: Any,
) : Preference.OnPreferenceClickListener, ResolvableAction {
    override fun resolve(): Any? {
        val host = target as EntryStoreHost

        // Returns whatever the store resolves for the entry, unchanged.
        return host.store.resolveEntry(argument as SettingsEntry)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            1 -> (target as BasePreference).onClicked(argument as SettingsActivity)

            else -> {
                val activity = target as SettingsActivity
                val group = argument as ActivationSpeedGroup
                val groupDef = group.group

                val screen = ActivationSpeedScreen()
                val bundle = Bundle()
                bundle.putString("groupKey", groupDef.key)
                bundle.putString("title", group.screenTitle)
                screen.arguments = bundle

                activity.setFragment(screen)
            }
        }

        return true
    }
}
