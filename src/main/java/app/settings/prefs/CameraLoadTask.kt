/*
 * Runs the camera data download off the UI thread for CameraDatabaseUpdatePreference and then
 * closes its progress dialog. On success, on cancellation, on any other failure, and on a failure
 * while reporting that failure, it posts UiTaskRunnable(activity, 0) to the UI thread and
 * dismisses the dialog. A cancellation or a reporting failure is then rethrown on the worker
 * thread.
 */
package app.settings.prefs

import android.app.ProgressDialog
import app.cameras.CameraDataDownloader
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import app.support.AppUtils
import java.util.concurrent.CancellationException

class CameraLoadTask(
        private val owner: CameraDatabaseUpdatePreference,
        private val dialog: ProgressDialog,
        private val activity: SettingsActivity
) : Runnable {
    override fun run() {
        val dialog = dialog
        val activity = activity
        try {
            // The URL is read from settings when the task runs, not when the row is clicked.
            val downloader = CameraDataDownloader(AppSettings.cameras.source.url.value)
            downloader.downloadCameraData()
        } catch (e1: CancellationException) {
            activity.runOnUiThread(UiTaskRunnable(activity, 0))
            dialog.dismiss()
            throw e1
        } catch (e: Throwable) {
            try {
                AppUtils.logErrorWithCause(dialog, "Failed to load cameras", e)
                activity.runOnUiThread(app.settings.screens.CameraLoadTask(activity, e))
            } catch (e2: Throwable) {
                activity.runOnUiThread(UiTaskRunnable(activity, 0))
                dialog.dismiss()
                throw e2
            }
            activity.runOnUiThread(UiTaskRunnable(activity, 0))
            dialog.dismiss()
            return
        }
        activity.runOnUiThread(UiTaskRunnable(activity, 0))
        dialog.dismiss()
    }
}
