/*
 * Settings-list button that asks for confirmation and then has its page clear the shown pack
 * through clearProfile.
 */
package app.settings.screens

import com.privobex.app.settings.SettingsActivity
import app.settings.prefs.BasePreferenceDef
import app.support.showConfirmation

class ClearPackButton(private val page: SettingsPackGroup) :
    BasePreferenceDef(
        "btn_clear",
        "Clear settings pack",
        "Clears allowed settings, disallowed will remain disallowed"
    ) {

    override fun onClick(activity: SettingsActivity) {
        // No profile id is read here, so the dialog appears even when the page has no group
        // definition.
        activity.showConfirmation("Are you sure want to clear this settings pack?") { page.clearProfile(activity) }
    }

}
