/*
 * When run, shows an outcome chosen by type. Type 0 shows the Throwable's message, or a default
 * text if it is null, as an error in the FilePicker caller's settings activity. Any other type
 * shows the String outcome as a long Toast.
 */
package app.alerts

import android.widget.Toast
import app.support.showError
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.ui.v1_activity.settings.V1SettingsButtonPullView
import java.io.Serializable

class UiRunnable(val caller: Any, val outcome: Serializable, val type: Int) : Runnable {
    override fun run() {
        when(type) {
            0 -> {
                val activity: SettingsActivity = (caller as FilePicker).settingsActivity
                showError(activity, (outcome as Throwable).message ?: "Failed to load file (unclassified error)")
            }
            else -> {
                val message = outcome as String
                Toast.makeText(V1SettingsButtonPullView.activityOf(caller as V1SettingsButtonPullView), message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
