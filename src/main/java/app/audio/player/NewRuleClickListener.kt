/*
 * Asks for a new rule name through a text dialog when a preference is clicked, and reports a
 * chosen rule back to the target as a string. The click path casts the target to SettingsActivity
 * and hands the input field, builder, dialog and activity to RuleNameDialogShowListener when the
 * dialog shows; the rule path casts the same target to a result callback instead.
 */
package app.audio.player

import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import app.radar.callback.ResultWithErrorCallback
import com.privobex.app.settings.SettingsActivity
import callbacks.CancelClickListener
import app.settings.prefs.RuleNameDialogShowListener
import packet.ByteSequence

class NewRuleClickListener(
    private val target: Any?,
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = target as SettingsActivity

        // Assigned inside the builder's apply block, before the show listener needs it.
        lateinit var input: EditText

        val builder =
            AlertDialog
                .Builder(activity)
                .apply {
                    setTitle("New rule name")

                    input =
                        EditText(context, null)
                    input.inputType = InputType.TYPE_CLASS_TEXT
                    setCancelable(true)
                    setView(input)
                    // The positive button's handler is attached once the dialog is shown.
                    setPositiveButton("OK", null)
                    setNegativeButton("Cancel", CancelClickListener())
                }

        builder
            .create()
            .apply {
                setOnShowListener(RuleNameDialogShowListener(input, builder, this, activity))
            }.show()

        return true
    }

    // A selected rule is reported to the target with the packet's payload as its name.
    fun onRuleSelected(rule: ByteSequence?): Boolean {
        val callback = target as ResultWithErrorCallback<String>?
        val item = rule

        if (item != null && callback != null) {
            // Payload bytes are decoded as UTF-8; a null rule or null target sends nothing.
            callback.onResult(item.payload.decodeToString(), null)
        }

        return true
    }
}
