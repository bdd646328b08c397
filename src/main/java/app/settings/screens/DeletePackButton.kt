/*
 * Settings-list button that asks for confirmation and, on confirm, has its page delete the shown
 * pack.
 */
package app.settings.screens

import com.privobex.app.settings.SettingsActivity
import app.settings.prefs.BasePreferenceDef
import app.support.showConfirmation

class DeletePackButton(private val page: SettingsPackGroup) : BasePreferenceDef("btn_delete", "Delete settings pack",) {
    override fun onClick(activity: SettingsActivity) {
        // No profile id is read here, so the dialog appears even without a group definition.
        activity.showConfirmation("Are you sure want to delete this settings pack?") { page.deleteProfile(activity) }
    }
}
