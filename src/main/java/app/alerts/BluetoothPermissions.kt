/*
 * On Android 12 (API S) and newer, this chains two PermissionGuard requests: the BLUETOOTH_CONNECT
 * request is made from the BLUETOOTH_SCAN request's callback, and the caller's callback runs from
 * the connect request's callback. Older versions call back at once.
 */
package app.alerts

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.appcompat.app.AppCompatActivity

class BluetoothPermissions(activity: AppCompatActivity) {

  val activity: Activity = activity

  fun requestScanPermission(callback: () -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      PermissionGuard.requestPermission(activity, Manifest.permission.BLUETOOTH_SCAN, null, {
        PermissionGuard.requestPermission(activity, Manifest.permission.BLUETOOTH_CONNECT, null, { callback() }, BluetoothPermissionHandler(this))
      }, BluetoothPermissionHandler(this))
    } else {
      callback()
    }
  }

}
