/*
 * Starts importing a picked file into the settings behind a blocking progress dialog, and can
 * apply every entry from a host's source to its store.
 */
package app.settings.binders

import android.app.ProgressDialog
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import app.actions.PreferenceFileImportTask
import com.privobex.app.support.PreferenceUserFile

class DirectoryPickListener(
    private val target: Any,
) : ActivityResultCallback<Uri?>, ResolvableAction {
    override fun onActivityResult(result: Uri?) {
        val userFile = target as PreferenceUserFile
        val uri = result

        // A null result starts no import and shows no dialog.
        if (uri != null) {
            val progress =
                ProgressDialog(userFile.settingsActivity)
                    .apply {
                        setTitle("Please wait")
                        setMessage("Processing the file. It may take several minutes.")
                        setProgressStyle(ProgressDialog.STYLE_SPINNER)
                        // The user cannot dismiss the dialog; it is passed to the import task,
                        // which runs off the main thread.
                        setCancelable(false)
                        show()
                    }

            Thread(PreferenceFileImportTask(userFile, uri, progress)).start()
        }
    }

    override fun resolve(): Any? {
        val host = target as SettingsHost

        val items = host.source.entries()

        for (entry in items) {
            host.store.applyEntry(entry, 1)
        }

        return null
    }
}
