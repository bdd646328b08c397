/*
 * Settings-list button that opens the voice control page of the online book in a viewer.
 */
package app.settings.screens

import android.content.Intent
import android.net.Uri
import com.privobex.app.settings.SettingsActivity
import app.settings.prefs.BasePreferenceDef
import app.accessibility.AppAccess
import app.support.AppConstants

class VoiceCommandsButton : BasePreferenceDef(
    "list_of_commands",
    "Learn about this feature and possible commands"
) {
    override fun onClick(activity: SettingsActivity) {
        val baseUrl = AppConstants.bookBaseUrl
        // The fixed path is appended to bookBaseUrl after a slash.
        val uri: Uri = Uri.parse("$baseUrl/features/voice_control/index.html")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION
        // Starting from the application context rather than the activity is why
        // FLAG_ACTIVITY_NEW_TASK is set, since Android requires it outside an activity.
        AppAccess.appContext.startActivity(intent)
    }

}
