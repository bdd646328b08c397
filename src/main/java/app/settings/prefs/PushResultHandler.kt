/*
 * Completion callback for a settings push. It clears the owner's pushing flag, then posts the
 * outcome toast to the UI thread.
 */
package app.settings.prefs

import com.privobex.app.settings.SettingsActivity

class PushResultHandler(
    private val owner: PushSettingsPreference,
    private val activity: SettingsActivity
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, message: String) {
        owner.pushing = false
        activity.runOnUiThread(ToastRunnable(activity, success, message))
    }
}
