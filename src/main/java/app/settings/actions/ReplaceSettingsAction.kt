/*
 * Settings entry, offered only while backup keys are stored, that after confirmation reloads all
 * settings from the current backup by passing its primary key to
 * SettingsBackup.restoreByUpdateKey.
 */
package app.settings.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.SettingsActivity
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.helpers.SettingsBackup
import app.settings.prefs.BasePreference

class ReplaceSettingsAction : BasePreference() {
    override fun isAvailable(acc: SettingsAccessor): Boolean {
        return AppSettings.backup.keys.getValue(acc) != null
    }

    override fun getSummary(acc: SettingsAccessor): String? = null
    override fun getTitle(acc: SettingsStore) = "Replace all current settings with the ones from backup"
    override fun onClicked(activity: SettingsActivity) {
        SettingsBackup.showConfirmation(
            activity,
            "Are you sure want to overwrite your settings with the ones currently backed up?"
        ) {
            // Keys are read again at confirm time and assumed non-null, the same condition
            // isAvailable checks before the entry is offered.
            val key = AppSettings.backup.keys.getValue(activity.settingsEv)!!.primary
            SettingsBackup.restoreByUpdateKey(activity.settingsEv, key)
            "Backup successfully restored"
        }
    }
}
