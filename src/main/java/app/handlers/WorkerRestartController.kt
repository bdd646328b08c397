/*
 * Schedules a MultiActionTask on the main looper three minutes after the activity stops while the
 * worker service is not running. The task is cancelled when the activity starts again or is
 * destroyed.
 */
package app.handlers

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import app.radar.connection.MultiActionTask
import app.components.ActivityCallbacks
import com.privobex.app.service.WorkerService
import com.privobex.app.ui.main_activity.MainActivity

/**
 * Posts a delayed task when the activity stops while the worker service isn't running.
 */
class WorkerRestartController(
    private val mainActivity: MainActivity
) : ActivityCallbacks {

    /**
     * The handler is created on first use, so no Handler exists until a start, stop or destroy
     * needs it.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun onCreate() {}

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun onUserLeaveHint() {}
    override fun onStart() {
        // Returning within the 180 000 ms window clears the pending task, because
        // removeCallbacksAndMessages(null) drops everything posted on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {}

    override fun onStop() {
        if (!WorkerService.isRunning()) {
            // Finish the activity three minutes later.
            handler.postDelayed(MultiActionTask(mainActivity, 7), 180_000)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) = ActivityCallbacks.PermissionResultHelper.handle(requestCode, permissions, grantResults)

    override fun onPause() {}
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, nextConfig: Configuration) {}
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, nextConfig: Configuration) {}
}
