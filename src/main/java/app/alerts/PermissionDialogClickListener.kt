/*
 * A dialog click handler that stamps the pending request's start time with elapsed realtime, then
 * asks the system for the permissions under that request's code.
 */
package app.alerts

import android.app.Activity
import android.content.DialogInterface
import android.os.SystemClock
import androidx.core.app.ActivityCompat

class PermissionDialogClickListener(
  val activity: Activity,
  val action: PermissionGuard.PendingRequest,
  val permissions: Array<String>
) : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface?, which: Int) {
    action.startTime = SystemClock.elapsedRealtime()
    ActivityCompat.requestPermissions(activity, permissions, action.code)
  }

}
