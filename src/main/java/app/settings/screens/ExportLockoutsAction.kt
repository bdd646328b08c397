package app.settings.screens

import android.app.AlertDialog
import app.settings.prefs.BasePreferenceDef
import com.privobex.app.settings.SettingsActivity

/**
 * Exports the lockouts database to a file and offers it for sharing; a dialog shows while the
 * export runs on its own thread.
 */
internal class ExportLockoutsAction(private val fragment: LockoutsSettingsGroup) :
    BasePreferenceDef("btn_export_lockouts", "Export lockouts", "Save the lockouts database to a file and share it") {

    override fun onClick(activity: SettingsActivity) {
        val dialog = AlertDialog.Builder(activity)
            .setMessage("Exporting lockouts...")
            .setCancelable(false)
            .show()
        Thread(ExportLockoutsTask(dialog, activity, fragment)).start()
    }
}
