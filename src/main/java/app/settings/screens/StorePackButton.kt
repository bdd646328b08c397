/*
 * Settings-list button that, after confirmation, overwrites the allowed fields of the shown pack
 * with the current settings through storeProfile.
 */
package app.settings.screens

import com.privobex.app.settings.SettingsActivity
import app.settings.prefs.BasePreferenceDef
import app.support.showConfirmation

class StorePackButton(private val page: SettingsPackGroup) : BasePreferenceDef("btn_store", "Update settings pack with current settings", "Only updates settings that are allowed to this pack") {
    override fun onClick(activity: SettingsActivity) {
        // Without a group definition nothing is shown or stored.
        val profileId = page.groupDef?.profileId ?: return
        activity.showConfirmation("Are you sure want to update all fields of this pack with current settings?") { page.storeProfile(activity, profileId) }
    }
}
