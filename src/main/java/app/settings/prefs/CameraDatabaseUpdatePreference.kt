/*
 * Settings row that refreshes the camera database from a URL source. It is shown only while the
 * camera source is enabled and its type is URL. A click shows a spinner dialog that cannot be
 * cancelled and hands the download to CameraLoadTask on a new thread, which dismisses the dialog
 * when done.
 */
package app.settings.prefs

import android.app.ProgressDialog
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.cameras.source.SVSourceType
import app.settings.SettingsAccessor

class CameraDatabaseUpdatePreference : BasePreferenceDef(
        "LoadUrlCamerasSettingsWidget",
        "Update cameras database now"
) {
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        if (super.getIsVisible(acc)) {
            val settings = AppSettings
            return settings.cameras.source.type.getValue(acc) == SVSourceType.Value.URL &&
                    settings.cameras.source.parent.enable.getValue(acc)
        }
        return false
    }

    override fun onClick(activity: SettingsActivity) {
        val dialog = ProgressDialog(activity)
        dialog.setTitle("Please wait")
        dialog.setMessage("Loading the data. It may take several minutes.")
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog.setCancelable(false)
        dialog.show()
        Thread(CameraLoadTask(this, dialog, activity)).start()
    }
}
