/*
 * Callback that clears the settings profile behind a SettingsPackGroup, redraws the screen and
 * shows a toast.
 */
package app.settings.screens

import android.widget.Toast
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.profiles.SGOneProfile

class ClearPackLambda(private val controller: SettingsPackGroup, private val activity: SettingsActivity) :
    () -> Unit {
    override fun invoke() {
        (controller.groupDef as SGOneProfile?)?.clear(activity.settingsEv)
        activity.forceUpdateScreen()
        Toast.makeText(activity, "Settings pack cleared", Toast.LENGTH_SHORT).show()
    }
}
