package tasks

import android.app.AlertDialog
import android.view.View
import android.widget.EditText

/**
 * Runs on the UI thread after an input dialog's processor failed: OK and the input are usable
 * again for another try and the "Connecting..." button is hidden.
 */
class ResetDialogTask(private val dialog: AlertDialog, private val input: EditText) : Runnable {
    override fun run() {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = true
        input.isEnabled = true
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.visibility = View.GONE
    }
}
