/*
 * Starts the owner's file picker with its MIME type when the preference is tapped.
 */
package app.settings.binding

import androidx.preference.Preference

class UserFileClickListener(private val owner: UserFilePrefDef) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        owner.userFile.run { filePicker.launch(mimeType) }
        return true
    }
}
