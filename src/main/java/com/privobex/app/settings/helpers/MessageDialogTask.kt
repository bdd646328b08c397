package com.privobex.app.settings.helpers

import android.app.AlertDialog
import com.privobex.app.settings.SettingsActivity

/**
 * Shows a message dialog with one OK button; posted to the UI thread by SettingsBackup.showMessage.
 */
class MessageDialogTask(
    private val activity: SettingsActivity,
    private val title: String,
    private val text: String
) : Runnable {
    override fun run() {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton("OK", null)
            .show()
    }
}
