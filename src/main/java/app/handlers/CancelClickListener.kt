/*
 * Dialog button handler that runs the activity's default back-press handling, whichever button was
 * pressed.
 */
package app.handlers

import android.content.DialogInterface

class CancelClickListener(private val controller: BackButtonController): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, index: Int) {
        controller.activity.callSuperOnBackPressed()
    }
}
