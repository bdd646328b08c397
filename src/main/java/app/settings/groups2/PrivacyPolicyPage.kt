/*
 * A settings entry that, when clicked, opens the privacy policy in another app through a view
 * intent built from url.
 */
package app.settings.groups2

import android.content.Intent
import android.net.Uri
import app.settings.prefs.BasePreferenceDef
import com.privobex.app.settings.SettingsActivity

class PrivacyPolicyPage : BasePreferenceDef("privacy", "Privacy policy", null, null) {
    val url = "https://app-vendor.example/privacy/"
    override fun onClick(activity: SettingsActivity) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK starts the viewer in its own task. NO_USER_ACTION stops this activity from
        // getting the user-leave callback.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_NO_USER_ACTION
        activity.startActivity(intent)
    }
}
