/*
 * Callback that makes the profile at packIndex active, refreshes the pack group with the flag
 * false and confirms with a toast.
 */
package app.settings.screens

import android.widget.Toast
import com.privobex.app.settings.SettingsActivity

class LoadPackLambda(private val activity: SettingsActivity, private val packIndex: Int, private val controller: SettingsPackGroup) :
    () -> Unit {
    override fun invoke() {
        // packIndex is passed on unchecked, so activateProfile decides what an out-of-range index
        // does.
        activity.settingsEv.activateProfile(packIndex)
        controller.refresh(activity.settingsEv, false)
        Toast.makeText(activity, "Successfully loaded settings pack", Toast.LENGTH_SHORT).show()
    }
}
