package actions

import android.app.AlertDialog
import android.view.View
import android.widget.EditText

/**
 * Runs on the UI thread while an input dialog's processor works: OK and the input are locked and
 * the "Connecting..." button is shown.
 */
class DisableDialogTask(private val dialog: AlertDialog, private val input: EditText) : Runnable {
    override fun run() {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = false
        input.isEnabled = false
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.apply {
            visibility = View.VISIBLE
            isEnabled = false
        }
    }
}
