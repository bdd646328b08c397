/*
 * Dialog button handler that submits a StopServiceRequestEvent first and then runs the activity's
 * default back-press handling.
 */
package app.handlers

import android.content.DialogInterface
import com.privobex.app.events.types.state.StopServiceRequestEvent

class StopServiceClickListener(private val controller: BackButtonController): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, index: Int) {
        StopServiceRequestEvent().submit()
        controller.activity.callSuperOnBackPressed()
    }
}
