/*
 * Preference row that, once the user confirms, deletes the owning frequency rule, leaves the
 * screen, forces a refresh and shows a toast.
 */
package app.settings.screens

import android.widget.Toast
import com.privobex.app.settings.SettingsActivity
import app.settings.prefs.BasePreferenceDef
import app.support.showConfirmation

class DeleteRuleItem(private val group: FrequencyRuleGroup): BasePreferenceDef(
    key = "delete",
    title = "Delete rule"
) {

    override fun onClick(activity: SettingsActivity) {
        activity.showConfirmation("Are you sure want to delete this rule?") {
            // With no definition the delete is skipped, but the later steps still run.
            group.groupDef?.delete(activity.settingsEv)
            activity.onBackPressed()
            activity.forceUpdateScreen(true)
            Toast.makeText(activity, "Rule successfully deleted", Toast.LENGTH_SHORT).show()
        }
    }
}
