package listeners

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

/**
 * "Accept" of the accessibility-service notice: opens the system accessibility settings, where the
 * user enables the app's service.
 */
class DialogAcceptListener(private val builder: AlertDialog.Builder) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        builder.context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
    }
}
