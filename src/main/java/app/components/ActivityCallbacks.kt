package app.components

import android.content.res.Configuration
import app.alerts.PermissionGuard

/**
 * A part of MainActivity driven by its lifecycle. MainActivity forwards each callback to every
 * handler in its list, in list order; each handler overrides only the callbacks it needs.
 */
interface ActivityCallbacks {
    fun onCreate() {}
    fun onPostCreate() {}
    fun onStart() {}
    fun onRestart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
    fun onUserLeaveHint() {}
    fun onSaveInstanceState() {}
    fun onWindowFocusChanged(hasFocus: Boolean) {}
    fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, nextConfig: Configuration) {}
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, nextConfig: Configuration) {}
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}

    /**
     * Runs once the activity has finished its own start-up, after onPostCreate.
     */
    fun onStartupDone() {}

    /**
     * Hands a permission result to [PermissionGuard]; see [PermissionResultHelper].
     */
    fun handleResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        PermissionResultHelper.handle(requestCode, permissions, grantResults)

    object PermissionResultHelper {
        /**
         * PermissionGuard keys its pending requests by request code and removes each one when its
         * result comes, so handlers forwarding the same result more than once act on it once.
         */
        fun handle(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
            PermissionGuard.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
