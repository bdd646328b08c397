package listeners

import android.app.Activity
import android.content.DialogInterface

/**
 * OK on the "Bluetooth not enabled" dialog: the activity cannot work without Bluetooth, so it
 * closes.
 */
class BluetoothDisabledClickListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        activity.finish()
    }
}
