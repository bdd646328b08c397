package app.settings.prefs

import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceClickListener
import app.map.lifecycle.StartAction
import com.privobex.app.settings.SettingsActivity

class ToggleClickListener(
    private val pref: Preference,
    private val owner: PushSettingsPreference,
    private val activity: SettingsActivity
) : OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        // The click is handled only when pref is enabled. Otherwise false is returned and the
        // click is not consumed.
        return if (pref.isEnabled) {
            // pushing is set before the refresh is queued, so the refreshed preference reflects
            // the push in progress.
            owner.pushing = true
            activity.runOnUiThread(UiTaskRunnable(activity, 0))
            owner.detector.runWhenConnected(
                PushResultHandler(owner, activity),
                StartAction(owner.detector)
            )
            true
        } else false
    }
}
