package com.privobex.app.ui.v1_activity.settings

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog

/**
 * Dialogs the V1 settings buttons show when a pull or a push fails.
 */
object Dialogs {
    fun errorDialog(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
            .setTitle("Error")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }

    /**
     * Shows the error with a button that shares its text, so the user can send it in.
     */
    fun reportAndShareBug(activity: Activity, error: String) {
        AlertDialog.Builder(activity)
            .setTitle("Error")
            .setMessage(error)
            .setPositiveButton("OK", null)
            .setNeutralButton("Share") { _, _ ->
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, error)
                activity.startActivity(Intent.createChooser(intent, "Share error"))
            }
            .show()
    }
}
