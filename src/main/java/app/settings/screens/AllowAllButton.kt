/*
 * Settings-list button that, once the user confirms, runs AllowAllAction for the pack shown on its
 * page, which clears the pack's blocks, refreshes the page and shows a toast.
 */
package app.settings.screens

import com.privobex.app.settings.SettingsActivity
import app.settings.prefs.BasePreferenceDef
import app.support.showConfirmation

class AllowAllButton(private val page: SettingsPackGroup) : BasePreferenceDef("btn_allow_all", "Allow all settings to be a part of this pack") {
    override fun onClick(activity: SettingsActivity) {
        // With no group definition there is no profile id, so the click returns before any dialog
        // appears.
        val profileId = page.groupDef?.profileId ?: return
        activity.showConfirmation("Are you sure want to allow all settings to be a part of this pack?", AllowAllAction(activity, profileId, page))
    }
}
