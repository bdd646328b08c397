/*
 * Refreshes the settings screen, then shows a short toast. The toast uses a fixed success text, or
 * the given message on failure. It touches views, so it is posted with runOnUiThread.
 */
package app.settings.prefs

import android.widget.Toast
import com.privobex.app.settings.SettingsActivity

class ToastRunnable(
    private val activity: SettingsActivity,
    private val success: Boolean,
    private val message: String
) : Runnable {
    override fun run() {
        activity.forceUpdateScreen()
        if (success) Toast.makeText(
            activity,
            "Successfully pushed settings",
            Toast.LENGTH_SHORT
        )
            .show() else Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
