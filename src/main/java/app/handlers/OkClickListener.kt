package app.handlers

import android.content.DialogInterface

/**
 * Closes an information dialog.
 */
class OkClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, index: Int) {
        di?.dismiss()
    }
}
