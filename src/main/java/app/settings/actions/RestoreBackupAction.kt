/*
 * Settings entry that asks for a primary backup key and restores from it through
 * SettingsBackup.restoreByUpdateKey; the entry's summary states this also makes that backup the
 * current one. Title, summary, prompt and result message all switch on whether backup keys are
 * already stored: with none the entry reads as restoring, with some as replacing.
 */
package app.settings.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.SettingsActivity
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.helpers.SettingsBackup
import app.settings.prefs.BasePreference

class RestoreBackupAction : BasePreference() {
    override fun getSummary(acc: SettingsAccessor) = if (AppSettings.backup.keys.getValue(acc) == null) {
        "This also sets the new backup as the current one, so you can update it later."
    } else {
        "This will overwrite the backup keys. If you want to only load the settings, without replacing the keys, " +
                "please use the option below."
    }

    override fun getTitle(acc: SettingsStore) = if (AppSettings.backup.keys.getValue(acc) == null) {
        "Restore existing backup"
    } else {
        "Replace current backup"
    }

    override fun onClicked(activity: SettingsActivity) {
        // Captured before the dialog opens, so the result message reflects the state at click
        // time, not whatever the restore leaves stored.
        val hasBackup = AppSettings.backup.keys.getValue(activity.settingsEv) != null
        val message = if (!hasBackup) {
            "Please enter the primary backup key"
        } else {
            "Please enter the new primary backup key. Note that this action will overwrite your current backup keys."
        }
        SettingsBackup.showInputDialog(activity, "Enter the key", message) {
            SettingsBackup.restoreByUpdateKey(activity.settingsEv, it)
            return@showInputDialog if (!hasBackup) {
                "Backup successfully restored"
            } else {
                "Backup successfully replaced"
            }
        }
    }
}
