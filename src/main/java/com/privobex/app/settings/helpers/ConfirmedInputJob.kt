/*
 * Runs the text typed into an input dialog through a suspend processor. On success it dismisses
 * the dialog and shows the returned message; on any exception it logs the error, shows it, and
 * re-enables the dialog for another try.
 */
package com.privobex.app.settings.helpers

import android.app.AlertDialog
import android.widget.EditText

import actions.DisableDialogTask
import app.support.AppUtils
import tasks.ResetDialogTask

import com.privobex.app.settings.SettingsActivity

import kotlinx.coroutines.CoroutineScope

class ConfirmedInputJob(
    private val activity: SettingsActivity,
    private val processor: suspend (String) -> String,
    private val input: EditText,
    private val dialog: AlertDialog
) {
    suspend fun CoroutineScope.execute() {
        try {
            // The dialog is disabled before the processor runs, so the user cannot submit again
            // while a call is in flight.
            activity.runOnUiThread(DisableDialogTask(dialog, input))
            val text = input.text.toString()
            val message = processor(text)
            dialog.dismiss()
            SettingsBackup.showMessage(activity, "Success", message)
        } catch (e: Exception) {
            AppUtils.logErrorWithCause(this, "Error", e)
            // Exceptions without a message show the fixed text "Internal error".
            SettingsBackup.showMessage(activity, "Error",
                e.message ?: "Internal error")
            activity.runOnUiThread(ResetDialogTask(dialog, input))
        }
    }
}
