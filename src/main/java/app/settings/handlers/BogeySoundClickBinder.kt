package app.settings.handlers

import android.os.Bundle
import androidx.preference.Preference
import app.settings.groups2.BogeySoundGroup
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.SettingsActivity

/**
 * Opens the bogey sound settings of [owner]'s group as a titled screen, e.g. "Bogey sound (Police)"
 * for the screen title hint "Police".
 */
class BogeySoundClickBinder(
    private val activity: SettingsActivity,
    private val owner: BogeySoundGroup,
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val screen = TitledSettingsGroup()
        screen.arguments = Bundle().apply {
            putString("groupKey", owner.group.key)
            putString("title", "Bogey sound (${owner.screenTitle})")
        }
        activity.setFragment(screen)
        return true
    }
}
