/*
 * Handles clicks on a dialog's confirm button in one of two modes, set by the constructor used.
 * Mode 0 hands the typed input and a suspending processor to a ConfirmedInputJob on GlobalScope.
 * Mode 1 uses the input as the name of a new frequency rule. The dialog and extra fields are typed
 * Any and cast back in onClick according to mode.
 */
package app.settings.callbacks

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.helpers.ConfirmedInputJob
import com.privobex.app.settings.helpers.SettingsBackup
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingsDialogClickListener : View.OnClickListener {
    private var mode: Int
    private val dialog:Any
    /**
     * Holds the processor in mode 0 and the dialog builder in mode 1.
     */
    private var extra:Any
    private var inputField: EditText
    private var activity: SettingsActivity
    constructor(dialog: AlertDialog, inputField: EditText, activity: SettingsActivity, processor: suspend (String) -> String) {
        mode = 0
        this.inputField=inputField
        extra = processor
        this.dialog=dialog
        this.activity=activity
    }
    constructor(inputField: EditText, builder: androidx.appcompat.app.AlertDialog.Builder, dialog: androidx.appcompat.app.AlertDialog, activity: SettingsActivity) {
        mode = 1
        this.inputField=inputField
        extra = builder
        this.dialog=dialog
        this.activity=activity
    }

    override fun onClick(p0: View?) {
        if(mode==0){
            @Suppress("UNCHECKED_CAST")
            val processor = extra as suspend (String) -> String
            GlobalScope.launch { with(ConfirmedInputJob(activity, processor, inputField, dialog as AlertDialog)) { execute() } }
        }
        else {
            val builder = extra as androidx.appcompat.app.AlertDialog.Builder
            val alert = dialog as androidx.appcompat.app.AlertDialog
            val value = inputField.text.toString().trim()
            // Input made only of whitespace is trimmed to empty, so it is rejected with a toast
            // and the dialog stays open.
            if (value.isEmpty()) {
                Toast.makeText(builder.context, "The name shouldn't be empty", Toast.LENGTH_LONG).show()
            } else {
                // The screen is rebuilt after the rule is created and before the dialog closes.
                AppSettings.rd.frequencyRules.createNew(activity.settingsEv, value)
                activity.forceUpdateScreen(true)
                alert.dismiss()
            }
        }
    }
}
