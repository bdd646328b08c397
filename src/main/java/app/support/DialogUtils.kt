/*
 * Dialog helpers plus AttributeSet readers for custom view attributes in the app's res-auto
 * namespace.
 */
package app.support

import app.alerts.handlers.SabreReportEventHandler
import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import callbacks.CancelClickListener
import com.privobex.app.settings.SettingsActivity
import app.handlers.MainActivityLayoutController.LayoutMode

/**
 * Only the Yes button runs action; since the dialog is cancelable, back or an outside touch closes
 * it without calling action.
 */
fun Context.showConfirmation(message: String, action: () -> Unit) {
    AlertDialog.Builder(this)
        .setTitle("Confirmation required")
        .setMessage(message)
        .setPositiveButton(
            "Yes",
            ActionClickListener(action)
        )
        .setNegativeButton("No", CancelClickListener())
        .setIconAttribute(android.R.attr.alertDialogIcon)
        .setCancelable(true)
        .show()
}

/**
 * Shows a one-button error dialog whose OK button just dismisses it.
 */
fun showError(context: SettingsActivity, message: String) {
    AlertDialog.Builder(context)
        .setTitle("Error")
        .setMessage(message)
        .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        .setIconAttribute(android.R.attr.alertDialogIcon)
        .setCancelable(true)
        .show()
}

/**
 * A missing attribute reads as false, any value other than true or false throws, and a null
 * AttributeSet fails at the !!.
 */
@get:Throws(Exception::class)
val AttributeSet?.isSmall: Boolean
    get() = when (val value = this!!.getAttributeValue("http://schemas.android.com/apk/res-auto", "hwr_isSmall")) {
        "true" -> true
        "false", null -> false
        else -> throw Exception("Invalid tag value $value")
    }
/**
 * The attribute value is uppercased and matched to an enum constant by name, so lowercase XML
 * values work; an unmatched name makes valueOf throw IllegalArgumentException.
 */
val AttributeSet?.alertType get() = SabreReportEventHandler.AlertType.valueOf(this!!.getAttributeValue("http://schemas.android.com/apk/res-auto", "hwr_alertType").uppercase())
val AttributeSet?.layout get() = LayoutMode.valueOf(this!!.getAttributeValue("http://schemas.android.com/apk/res-auto", "hwr_layout").uppercase())
