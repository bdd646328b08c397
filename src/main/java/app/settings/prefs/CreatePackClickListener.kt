/*
 * Handles a click on one of two preference rows, chosen by kind. Kind 0 opens a dialog asking for
 * a settings pack name, and any other value opens MapCirclesScreen through the activity.
 */
package app.settings.prefs

import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import callbacks.CancelClickListener
import com.privobex.app.settings.SettingsActivity
import app.settings.screens.MapCirclesScreen
import app.settings.screens.SettingsFragment

class CreatePackClickListener(
    private val activity: SettingsActivity,
    private val kind: Int
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = activity
        when (kind) {
            0 -> {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Settings pack name")
                val input = EditText(builder.context, null)
                input.inputType = InputType.TYPE_CLASS_TEXT
                builder.setCancelable(true)
                builder.setView(input)
                // The OK button gets no listener here. PackNameDialogShowListener attaches
                // NameConfirmClickListener once the dialog is shown, so an empty name can keep the
                // dialog open instead of it closing on its own.
                builder.setPositiveButton("OK", null)
                builder.setNegativeButton("Cancel", CancelClickListener())
                val dialog = builder.create()
                dialog.setOnShowListener(PackNameDialogShowListener(input, builder, dialog, activity))
                dialog.show()
                return true
            }
            else -> {
                val newFragment: SettingsFragment = MapCirclesScreen()
                activity.setFragment(newFragment)
                return true
            }
        }
    }
}
