/*
 * Settings entry that asks for a sharing key in an input dialog and loads the settings it refers
 * to via SettingsBackup.restoreBySharingKey.
 */
package app.settings.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.SettingsActivity
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.helpers.SettingsBackup
import app.settings.prefs.BasePreference

class LoadSharedAction : BasePreference() {
    override fun getSummary(acc: SettingsAccessor): String? {
        // The reassuring note appears only when backup keys are stored; with none there is no
        // current backup to mention, so there is no summary.
        return if (AppSettings.backup.keys.getValue(acc) != null) {
            "Your current backup will be untouched"
        } else {
            null
        }
    }

    override fun getTitle(acc: SettingsStore) = "Load other settings with a sharing key"
    override fun onClicked(activity: SettingsActivity) {
        SettingsBackup.showInputDialog(
            activity,
            "Load shared settings",
            "Please enter the sharing key. Note that this action will overwrite your settings."
        ) {
            // it is the text the user typed into the dialog.
            SettingsBackup.restoreBySharingKey(activity.settingsEv, it)
            "Settings successfully loaded"
        }
    }
}
