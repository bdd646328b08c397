/*
 * Once the rule name dialog is shown, gives its OK button a SettingsDialogClickListener built with
 * the input, builder, dialog and activity. The button is only available after the dialog has been
 * shown, which is why this waits for the show event.
 */
package app.settings.prefs

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.settings.callbacks.SettingsDialogClickListener
import com.privobex.app.settings.SettingsActivity

class RuleNameDialogShowListener(
    private val input: EditText,
    private val builder: AlertDialog.Builder,
    private val dialog: AlertDialog,
    private val activity: SettingsActivity
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(SettingsDialogClickListener(input, builder, this.dialog, activity))
    }
}
