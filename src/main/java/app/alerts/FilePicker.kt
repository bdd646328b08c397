/*
 * Lets the settings screen pick any content through the system picker and passes a cache-directory
 * copy of it, as a file, to the callback. A cancelled pick, or a stream that cannot be opened,
 * ends without calling the callback.
 */
package app.alerts

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.privobex.app.settings.SettingsActivity
import java.io.File

class FilePicker(
    val settingsActivity: SettingsActivity,
    val callback: (File) -> Unit
) {

    val mimeType = "*/*"

    /**
     * AndroidX requires this registration before the activity is started, so the picker must be
     * constructed early in the activity's lifecycle.
     */
    val launcher: ActivityResultLauncher<String> = settingsActivity.registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            val file = copyToTempFile(uri)
            if (file != null) {
                callback(file)
            }
        }
    }

    fun copyToTempFile(uri: Uri): File? {
        val inputStream = try {
            settingsActivity.contentResolver.openInputStream(uri)
        } catch (e: Exception) {
            null
        } ?: return null

        // The whole content is read into memory. Only opening the stream is guarded, so read or
        // write errors propagate out of the result lambda.
        val bytes = inputStream.use { it.readBytes() }
        val temp = File.createTempFile(
            "temp_any_user_file",
            ".bin",
            settingsActivity.cacheDir
        )
        temp.writeBytes(bytes)
        temp.deleteOnExit()

        return temp
    }
}
