/*
 * A settings entry that overwrites the server backup with the current settings. It is available
 * only while backup keys are stored. On click, it passes showConfirmation a prompt and a block.
 * The block serializes a settings dump to JSON and sends it with the primary key as update_key,
 * then returns a success message.
 */
package app.settings.actions

import app.settings.callbacks.JsonCodec
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.helpers.SettingsBackup
import com.privobex.app.support.SettingsBackupApi
import app.settings.prefs.BasePreference
import app.settings.SettingsAccessor
import app.settings.SettingsStore

class UpdateBackupAction : BasePreference() {

    override fun isAvailable(acc: SettingsAccessor): Boolean
        = AppSettings.backup.keys.getValue(acc) != null

    override fun getSummary(acc: SettingsAccessor): String
        = "This overwrites your current backup on the server"

    override fun getTitle(acc: SettingsStore): String
        = "Update existing backup with current settings"

    override fun onClicked(activity: SettingsActivity) {
        SettingsBackup.showConfirmation(
            activity,
            "Are you sure want to proceed with updating your main backup?"
        ) {
            // The keys are read again from the activity's settings rather than trusting the
            // earlier availability check.
            val settings = activity.settingsEv
            val data = JsonCodec.instance().encodeToString(
                  SettingsBackup.SettingsDump.serializer()
                , SettingsBackup.createDump(settings, dump = true)
            )

            // Both a missing keys object and a null primary key throw the same message.
            val backupKeys = AppSettings.backup.keys.getValue(settings) ?: run {
                throw Exception("Nothing to update, try to creating a new backup")
            }

            SettingsBackupApi.updateBackup(
                SettingsBackupApi.UpdateRequest(
                      update_key = backupKeys.primary ?: throw Exception("Nothing to update, try to creating a new backup")
                    , data = data
                )
            )
            // The block's result is the text handed back to showConfirmation.
            return@showConfirmation "Backup updated successfully"
        }
    }
}
