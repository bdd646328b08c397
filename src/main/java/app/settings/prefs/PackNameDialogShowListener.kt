/*
 * Once the pack name dialog is shown, gives its OK button NameConfirmClickListener in place of the
 * dialog's own handling. The button is only available after show, which is why this waits for the
 * show event.
 */
package app.settings.prefs

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.privobex.app.settings.SettingsActivity

class PackNameDialogShowListener(
    private val input: EditText,
    private val builder: AlertDialog.Builder,
    private val dialog: AlertDialog,
    private val activity: SettingsActivity
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        val button = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        button.setOnClickListener(NameConfirmClickListener(input, builder, this.dialog, activity))
    }
}
