/*
 * Once the dialog is shown, hands its positive button to a DialogOkClickListener holding the same
 * dialog, input, preference, activity and owner, which then decides when the dialog closes.
 */
package app.settings.binding

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import androidx.preference.Preference
import com.privobex.app.settings.SettingsActivity

class DialogShowListener(
    val builder: AlertDialog.Builder,
    val dialog: AlertDialog,
    val input: EditText,
    val pref: Preference,
    val activity: SettingsActivity,
    val owner: FixedPointSetting
) : DialogInterface.OnShowListener {

    /**
     * The button exists only after show, and replacing its listener here stops OK from always
     * dismissing the dialog.
     */
    override fun onShow(di: DialogInterface) {
        val button: Button =
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)

        button.setOnClickListener(
            DialogOkClickListener(
                builder,
                dialog,
                input,
                pref,
                activity,
                owner
            )
        )
    }
}
