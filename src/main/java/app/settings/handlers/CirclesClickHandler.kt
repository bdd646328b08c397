package app.settings.handlers

import androidx.preference.Preference
import app.settings.screens.MapZoomScreen
import com.privobex.app.settings.SettingsActivity

/**
 * Opens the map zoom settings screen.
 */
class CirclesClickHandler(private val activity: SettingsActivity) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        activity.setFragment(MapZoomScreen())
        return true
    }
}
