/*
 * Settings-list button that, once confirmed, applies the stored values of the shown pack through
 * the page's loadProfile.
 */
package app.settings.screens

import com.privobex.app.settings.SettingsActivity
import app.settings.prefs.BasePreferenceDef
import app.support.showConfirmation

class LoadPackButton(private val page: SettingsPackGroup) : BasePreferenceDef("btn_load", "Apply settings pack", "Apply all settings from this pack") {
    override fun onClick(activity: SettingsActivity) {
        // Without a group definition the click returns before showing a dialog.
        val profileId = page.groupDef?.profileId ?: return
        activity.showConfirmation("Are you sure want to load all settings from this pack?") { page.loadProfile(activity, profileId) }
    }
}
