package app.alerts

import android.app.Activity
import android.app.AlertDialog

class PermissionRationaleDialog(
    val context: Activity,
    val message: String,
    val action: PermissionGuard.PendingRequest,
    val permissions: Array<String>
) : Runnable {

    /**
     * Shows a dialog, so this must run on the UI thread.
     */
    override fun run() {
        val msg = AlertDialog.Builder(this.context)
            .setTitle("Notice")
            .setMessage(this.message)
            .setPositiveButton(
                "I understand",
                PermissionDialogClickListener(
                    this.context,
                    this.action,
                    this.permissions
                )
            )
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setCancelable(false)
        msg.show()
    }
}
