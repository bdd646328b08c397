package app.actions

import android.app.ProgressDialog
import android.net.Uri
import android.widget.Toast
import app.support.AppUtils
import com.privobex.app.support.PreferenceUserFile
import java.util.concurrent.CancellationException

/**
 * Runs off the UI thread: copies the picked file into app storage, stores it as the value of the
 * file setting, then closes the progress dialog and refreshes the settings screen. A file that
 * can't be read or converted is reported in a toast and leaves the setting as it was.
 */
class PreferenceFileImportTask(
    private val userFile: PreferenceUserFile,
    private val uri: Uri,
    private val dialog: ProgressDialog,
) : Runnable {
    override fun run() {
        val activity = userFile.settingsActivity
        try {
            val value = PreferenceUserFile.Value.fromUri(userFile, uri)
            if (value != null) {
                activity.settingsEv.put(value.dump(), userFile.preferenceKey)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppUtils.logErrorWithCause(this, "Failed to import the picked file", e)
            activity.runOnUiThread {
                Toast.makeText(activity, "Failed to process the file: ${e.message}", Toast.LENGTH_LONG).show()
            }
        } finally {
            dialog.dismiss()
            activity.runOnUiThread { PreferenceUserFile.refreshSettingsScreen(userFile) }
        }
    }
}
