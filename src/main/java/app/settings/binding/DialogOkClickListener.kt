package app.settings.binding

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.preference.Preference
import com.privobex.app.settings.SettingsActivity

class DialogOkClickListener(
    val builder: AlertDialog.Builder,
    val dialog: AlertDialog,
    val input: EditText,
    val pref: Preference,
    val activity: SettingsActivity,
    val owner: FixedPointSetting
) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // verify input:
        // if good store it and dismiss the dialog
        // if bad show a toast and keep the dialog open
        var value: Double
        try {
            // Surrounding whitespace is ignored, e.g. " 2.5 " parses to 2.5.
            value = input.text.toString().trim().toDouble()
        } catch (e: NumberFormatException) {
            Toast.makeText(builder.context, "Invalid value", Toast.LENGTH_LONG).show()
            // Returning without dismissing keeps the dialog open for correction.
            return
        }

        val ev1 = activity.settingsEv
        owner.valueDef.putValue(ev1, value)
        // Refresh the summary at once so it shows the stored value.
        owner.updatePref(pref, ev1)

        dialog.dismiss()
    }

}
