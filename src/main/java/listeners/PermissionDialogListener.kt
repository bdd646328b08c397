package listeners

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import androidx.core.app.ActivityCompat

/**
 * OK on the "Missing permission" dialog: asks for fine location, with [requestCode] coming back
 * to the activity's onRequestPermissionsResult.
 */
class PermissionDialogListener(private val activity: Activity, private val requestCode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
    }
}
