package app.settings.binding

import android.app.AlertDialog
import android.text.InputType
import android.widget.EditText
import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import callbacks.CancelClickListener
import com.privobex.app.settings.SettingsActivity

/**
 * Opens an edit dialog for a FixedPointSetting value on click.
 */
class EditValueClickListener(
    val activity: SettingsActivity,
    val owner: FixedPointSetting,
    acc: SettingsStore,
) : Preference.OnPreferenceClickListener {

    val acc : SettingsAccessor = acc

    override fun onPreferenceClick(preference: Preference): Boolean {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(
            owner.valueDef.getTitle(acc)
        )
        val input = EditText(builder.context, null)
        // Plain text input; the OK handler parses it and rejects non-numbers.
        input.inputType = InputType.TYPE_CLASS_TEXT

        val ev1 = activity.settingsEv
        val value = owner.valueDef.getValue(ev1)
        // Prefilled with three decimals, e.g. 1.5 shows as 1.500.
        input.setText(String.format("%.3f", value))
        builder.setCancelable(true)

        builder.setView(input)

        // the OK button click is handled after show
        // below (see the second listener hookup)
        builder.setPositiveButton("OK", null)

        // Cancel
        builder.setNegativeButton("Cancel", CancelClickListener())

        // Create the dialog
        val dialog = builder.create()
        // the second listener keeps the dialog open
        // while the input fails to parse
        dialog.setOnShowListener(
            DialogShowListener(
                builder,
                dialog,
                input,
                preference,
                activity,
                owner
            )
        )

        // Show it
        dialog.show()
        // True marks the click as handled.
        return true
    }
}
