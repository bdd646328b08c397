package callbacks

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import app.settings.callbacks.SettingsBackupCoroutine
import com.privobex.app.settings.SettingsActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Wires the confirmation dialog once it is shown: the "Connecting..." button stays hidden, and OK
 * runs the processor without closing the dialog, which closes only when the processor succeeds.
 */
class ConfirmShowListener(
    private val dialog: AlertDialog,
    private val activity: SettingsActivity,
    private val processor: suspend () -> String
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.visibility = View.GONE
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // The job runs in GlobalScope, so finishing the activity does not cancel it.
            GlobalScope.launch { SettingsBackupCoroutine(activity, processor, dialog).execute(this) }
        }
    }
}
