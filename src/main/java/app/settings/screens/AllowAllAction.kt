package app.settings.screens

import android.widget.Toast
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings

class AllowAllAction(private val activity: SettingsActivity, private val profileId: Int, private val page: SettingsPackGroup) :
    Function0<Unit> {
    override fun invoke() {
        // The block markers are removed first, so the shallow refresh and the toast reflect the saved state.
        activity.settingsEv.clearGroup(AppSettings, profileId)
        page.refresh(activity.settingsEv, false)
        Toast.makeText(activity, "All settings can be stored in this pack now", Toast.LENGTH_SHORT).show()
    }
}
