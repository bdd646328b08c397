package callbacks

import android.content.DialogInterface

/**
 * A "Cancel" / "No" dialog button: cancels the dialog, so its cancel listener runs too.
 */
class CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
