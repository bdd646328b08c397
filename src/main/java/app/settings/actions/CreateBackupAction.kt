/*
 * Settings entry that, once the user confirms, creates a new settings backup through
 * SettingsBackup.createBackup; the confirm lambda's last expression is the success text it
 * returns.
 */
package app.settings.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.SettingsActivity
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.helpers.SettingsBackup
import app.settings.prefs.BasePreference

class CreateBackupAction : BasePreference() {
    override fun getSummary(acc: SettingsAccessor): String? = null
    override fun getTitle(acc: SettingsStore) = "Create new settings backup"

    override fun onClicked(activity: SettingsActivity) {
        // The safe call makes both cases, no stored keys and keys without a primary, pick the
        // plain prompt; only an existing primary triggers the overwrite warning.
        val message = if (AppSettings.backup.keys.getValue(activity.settingsEv)?.primary == null) {
            "Are you sure want to create a new settings backup?"
        } else {
            "You current backup keys will be overwritten with fresh ones. Are you sure want to continue?"
        }
        SettingsBackup.showConfirmation(activity, message) {
            SettingsBackup.createBackup(activity.settingsEv)
            "Backup successfully created"
        }
    }
}
