/*
 * Turns bug-report requests from the activity's view model into a microphone permission prompt. In
 * onCreate it observes the bug report controller's stateLiveData for the activity's lifecycle.
 * Each non-null emission asks for RECORD_AUDIO and then either starts a voice capture subscription
 * or closes the form. Permission results are passed to the shared PermissionResultHelper, and the
 * other lifecycle callbacks do nothing.
 */
package app.handlers

import android.Manifest
import android.content.res.Configuration
import app.alerts.PermissionGuard
import app.alerts.SubscriptionManager
import app.components.ActivityCallbacks
import app.support.AppUtils
import com.privobex.app.ui.main_activity.MainActivity

class BugReportHandler(val activity: MainActivity) : ActivityCallbacks {
    override fun onCreate() {
        val bugReport = activity.viewModel.bugReportController

        bugReport.stateLiveData.observe(activity, { voiceCapture ->
            if (voiceCapture != null) {
                // Null emissions are skipped, and the emitted object's stateLiveData is reset to
                // null before the prompt opens.
                voiceCapture.stateLiveData.value = null
                PermissionGuard.requestPermission(
                    activity,
                    Manifest.permission.RECORD_AUDIO,
                    "Microphone permission is required for bug reports.",
                    {
                        // On grant, the handle from SubscriptionManager.subscribe is kept on the
                        // capture object as voiceCaptureSession.
                        voiceCapture.voiceCaptureSession =
                            SubscriptionManager.subscribe(voiceCapture)
                    }
                ) {
                    // Without the permission, a toast tells the user, and the form is closed
                    // instead of waiting for audio.
                    AppUtils.showToastOnMain("Microphone permission is required for sending bug report")
                    voiceCapture.closeForm()
                }
            }
        })
    }

    override fun onPostCreate(){}
    override fun onPause(){}
    override fun onDestroy(){}
    override fun onResume(){}
    override fun onStop(){}
    override fun onRestart(){}
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, nextConfig: Configuration) {}
    override fun onWindowFocusChanged(hasFocus: Boolean) {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        ActivityCallbacks.PermissionResultHelper.handle(requestCode, permissions, grantResults)
    }
}
