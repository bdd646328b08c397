/*
 * Confirms the settings pack name dialog. The trimmed text must not be empty. If it has text, a
 * new profile with that name is created, the screen is forced to update and the dialog closes. An
 * empty name only shows a toast and leaves the dialog open for another try.
 */
package app.settings.prefs

import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings

class NameConfirmClickListener(
    private val input: EditText,
    private val builder: AlertDialog.Builder,
    private val dialog: AlertDialog,
    private val activity: SettingsActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val input = input
        val builder = builder
        val activity = activity
        val dialog = dialog
        val name = input.text.toString().trim()

        if (!name.isEmpty()) {
            AppSettings.profiles.createNew(activity.settingsEv, name)
            activity.forceUpdateScreen(true)
            dialog.dismiss()
        } else {
            Toast.makeText(builder.context, "The name shouldn't be empty", Toast.LENGTH_LONG).show()
        }
    }
}
