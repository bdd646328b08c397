/*
 * Once the dialog is shown, it hands the positive button's clicks to a ClearConfirmClickListener
 * that shares the same remaining counter.
 */
package app.settings.screens

import android.app.AlertDialog
import android.content.DialogInterface
import com.privobex.app.settings.SettingsActivity
import kotlin.jvm.internal.Ref

class LockoutDialogShowListener(private val dialog: AlertDialog, private val activity: SettingsActivity, private val remaining: Ref.IntRef) :
    DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        // AlertDialog.getButton returns null until the dialog is created, which is why the
        // listener is attached in onShow.
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        button.setOnClickListener(ClearConfirmClickListener(dialog, activity, remaining))
    }
}
