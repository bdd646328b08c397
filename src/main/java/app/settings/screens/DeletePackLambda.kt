/*
 * Callback that deletes the settings profile behind a SettingsPackGroup, leaves the pack screen by
 * back navigation, forces a screen update and shows a toast.
 */
package app.settings.screens

import android.widget.Toast
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.profiles.SGOneProfile

class DeletePackLambda(private val controller: SettingsPackGroup, private val activity: SettingsActivity) :
    () -> Unit {
    override fun invoke() {
        (controller.groupDef as SGOneProfile?)?.delete(activity.settingsEv)
        // The deleted pack's screen is left before forceUpdateScreen(true) runs.
        activity.onBackPressed()
        activity.forceUpdateScreen(true)
        Toast.makeText(activity, "Settings pack deleted", Toast.LENGTH_SHORT).show()
    }
}
