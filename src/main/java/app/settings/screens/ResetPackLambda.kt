/*
 * Callback that writes AppSettings group defaults into the pack at packIndex, refreshes the pack
 * group with the flag false and shows a toast.
 */
package app.settings.screens

import android.widget.Toast
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings

class ResetPackLambda(
    private val activity: SettingsActivity,
    private val packIndex: Int,
    private val controller: SettingsPackGroup
) : () -> Unit {
    override fun invoke() {
        activity.settingsEv.setGroupDefaults(AppSettings, packIndex)
        // Runs after the defaults are written, so the refresh reads the updated settingsEv.
        controller.refresh(activity.settingsEv, false)
        Toast.makeText(activity, "No settings can be stored in this pack now", Toast.LENGTH_SHORT).show()
    }
}
