/*
 * Mirrors the activity's lifecycle into static fields on MainActivity so other code can read them.
 * The current instance is held while the activity is created, and isActive is true between resume
 * and pause. debugLockFlag follows multi-window changes and voiceCommandFlag follows
 * picture-in-picture changes. Each change to isActive or to either flag is followed by submitting
 * a MainActivityStateChangeEvent, so listeners see the fields already updated.
 */
package app.handlers

import android.content.res.Configuration
import app.components.ActivityCallbacks
import com.privobex.app.events.types.state.MainActivityStateChangeEvent
import com.privobex.app.ui.main_activity.MainActivity

/**
 * Manages app activity startup/shutdown
 */
class ActivityStateController(
    private val activity: MainActivity
) : ActivityCallbacks {


    override fun onCreate() {
        MainActivity.instance = activity

        // isInMultiWindowMode exists only from API 24, so on older devices debugLockFlag keeps
        // whatever value it already had.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            MainActivity.debugLockFlag = activity.isInMultiWindowMode
        }
    }

    override fun onDestroy() {
        MainActivity.instance = null
    }

    override fun onUserLeaveHint() {}
    override fun onStart() {}

    override fun onResume() {
        MainActivity.isActive = true
        MainActivityStateChangeEvent().submit()
    }

    override fun onStop() {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) = ActivityCallbacks.PermissionResultHelper.handle(requestCode, permissions, grantResults)

    override fun onPause() {
        MainActivity.isActive = false
        MainActivityStateChangeEvent().submit()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, nextConfig: Configuration) {
        MainActivity.voiceCommandFlag = isInPictureInPictureMode
        MainActivityStateChangeEvent().submit()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, nextConfig: Configuration) {
        MainActivity.debugLockFlag = isInMultiWindowMode
        MainActivityStateChangeEvent().submit()
    }
}
