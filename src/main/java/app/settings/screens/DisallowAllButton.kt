/*
 * Settings-list button that, after warning that stored values will be erased, has its page reset
 * the pack so settings not yet set are blocked from it.
 */
package app.settings.screens

import com.privobex.app.settings.SettingsActivity
import app.settings.prefs.BasePreferenceDef
import app.support.showConfirmation

class DisallowAllButton(private val page: SettingsPackGroup) :
    BasePreferenceDef(
        "btn_disallow_all",
        "Disallow all settings to be a part of this pack",
        "Only affects settings that can be added to this pack, but not set yet"
    ) {
    override fun onClick(activity: SettingsActivity) {
        // Without a group definition the click returns before any dialog.
        val profileId = page.groupDef?.profileId ?: return
        activity.showConfirmation("Are you sure want to block all settings from being a part of this pack? All settings that are already stored in this pack will be erased.") {
            // The id read before the dialog opened is the one passed, not one read at confirm
            // time.
            page.resetProfile(activity, profileId)
        }
    }
}
