/*
 * Handles a tap on the overlays preference by opening a new TitledSettingsGroup fragment for the
 * overlays group. The group's key and its current title are passed as the "groupKey" and "title"
 * arguments.
 */
package app.settings.groups2

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.screens.TitledSettingsGroup
import android.os.Bundle
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.ISettingsDefinition

class GroupOpenListener(
    private val activity: SettingsActivity,
    val owner: OverlaysPage,
    val acc: SettingsAccessor
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        // Always opens the overlays group, whatever preference was tapped; owner is not consulted.
        val gr: ISettingsDefinition = OverlaysPage.overlays2
        val title = OverlaysPage.overlays2.getTitle(acc)

        val details = TitledSettingsGroup()
        details.arguments = Bundle().apply {
            putString("groupKey", gr.key)
            putString("title", title)
        }
        activity.setFragment(details)
        // Returning true marks the click as handled.
        return true
    }
}
