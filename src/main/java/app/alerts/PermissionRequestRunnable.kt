/*
 * Asks the system for the given permissions under the pending request's code, without recording a
 * start time.
 */
package app.alerts

import android.app.Activity
import androidx.core.app.ActivityCompat

class PermissionRequestRunnable(
  val activity: Activity,
  val action: PermissionGuard.PendingRequest,
  val permissions: Array<String>
) : Runnable {

  override fun run() {
    ActivityCompat.requestPermissions(activity, permissions, action.code)
  }

}
