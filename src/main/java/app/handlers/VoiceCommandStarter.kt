/*
 * Opens the microphone permission prompt when voice capture asks for it. onCreate observes the
 * voice capture's permissionRequest LiveData for the activity's lifecycle. Each non-null receiver
 * triggers a RECORD_AUDIO request whose grant action is SphinxRecognizerSetupAction. The trailing
 * block shows a UI message that voice control needs the permission.
 */
package app.handlers

import android.Manifest
import android.content.res.Configuration
import app.alerts.PermissionGuard
import app.components.ActivityCallbacks
import com.privobex.app.ui.main_activity.MainActivity

class VoiceCommandStarter(val activity: MainActivity) : ActivityCallbacks {
    override fun onCreate() {
        activity.viewModel.voiceCapture.permissionRequest.observe(activity, { receiver ->
            if (receiver != null) {
                // The receiver's permissionRequest is reset to null before prompting, and a null
                // value is skipped by the check above.
                receiver.permissionRequest.value = null
                PermissionGuard.requestPermission(
                    activity,
                    Manifest.permission.RECORD_AUDIO,
                    "Microphone permission is required for voice commands.",
                    SphinxRecognizerSetupAction
                ) {
                    activity.showMessageOnUi("Microphone permission is required for voice control. You can disable voice control in settings to avoid seeing this message in future.")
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
