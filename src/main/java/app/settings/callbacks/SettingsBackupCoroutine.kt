/*
 * Runs a suspending settings step behind a dialog. The positive button is disabled while processor
 * runs, and the text it returns is shown as a success message. Any exception is logged and shown
 * as an error.
 */
package app.settings.callbacks

import android.app.AlertDialog
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.helpers.SettingsBackup
import app.support.AppUtils
import kotlinx.coroutines.CoroutineScope

class SettingsBackupCoroutine(
    private val activity: SettingsActivity,
    private val processor: suspend () -> String,
    private val dialog: AlertDialog
    ) {
    suspend fun execute(ev:CoroutineScope) {
        try {
            activity.runOnUiThread{ dialog.getButton(
                AlertDialog.BUTTON_POSITIVE)?.isEnabled=false
            }
            val message=processor.invoke()
            dialog.dismiss()
            SettingsBackup.showMessage(activity,"Success",message)
        }
        catch(e:Exception){
            AppUtils.logErrorWithCause(ev,"Error",e)
            // Falls back to a fixed text when the exception carries no message.
            val errorMsg=e.message ?: "Internal error"
            SettingsBackup.showMessage(activity,"Error",errorMsg)
            // The button is re-enabled only on failure, so the user can retry; on success the
            // dialog is dismissed instead.
            activity.runOnUiThread{ dialog.getButton(
                AlertDialog.BUTTON_POSITIVE)?.isEnabled=true
            }
        }
    }
}
