/*
 * Cancels the notification with id 2 on every resume of the activity. The other lifecycle
 * callbacks do nothing, and permission results are forwarded to the shared helper.
 */
package app.handlers

import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import app.components.ActivityCallbacks
import com.privobex.app.ui.main_activity.MainActivity

/**
 * Cancels the app notification with id 2 when the activity is resumed
 */
class NotificationCancelController(private val activity: MainActivity) : ActivityCallbacks {

    override fun onCreate() {}
    override fun onDestroy() {}
    override fun onUserLeaveHint() {}
    override fun onStart() {}

    /**
     * Cancelling runs on each resume whether or not the notification is showing, and
     * NotificationManager.cancel ignores ids that are not posted.
     */
    override fun onResume() {
        (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(2)
    }

    override fun onStop() {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) = ActivityCallbacks.PermissionResultHelper.handle(requestCode, permissions, grantResults)

    override fun onPause() {}
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, nextConfig: Configuration) {}
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, nextConfig: Configuration) {}
}
