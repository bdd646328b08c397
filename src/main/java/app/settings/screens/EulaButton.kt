/*
 * Settings-list button that opens the license agreement screen.
 */
package app.settings.screens

import android.content.Intent
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.ui.eula_activity.EulaActivity
import app.settings.prefs.BasePreferenceDef

class EulaButton(private val host: LicensesPage) : BasePreferenceDef(
    "eula",
    "End-user license agreement"
) {
    override fun onClick(activity: SettingsActivity) {
        val intent = Intent(activity, EulaActivity::class.java)
        // The activity only serves as the intent's context; the start goes through the host
        // fragment.
        host.startActivity(intent)
    }

}
