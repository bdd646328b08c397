package callbacks

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import app.settings.callbacks.SettingsDialogClickListener
import com.privobex.app.settings.SettingsActivity

/**
 * Wires the input dialog once it is shown: the "Connecting..." button stays hidden until the
 * processor runs, and OK hands the typed text to the processor without closing the dialog.
 */
class InputShowListener(
    private val dialog: AlertDialog,
    private val input: EditText,
    private val activity: SettingsActivity,
    private val processor: suspend (String) -> String
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.visibility = View.GONE
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener(SettingsDialogClickListener(dialog, input, activity, processor))
    }
}
