/*
 * Submits the event from the eventFactory of the action at the tapped row's index in actions.
 */
package app.alert.ui

import android.content.DialogInterface
import com.privobex.app.support.alerts.AlertAction

class ActionClickListener(private val actions: List<AlertAction>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        actions[which].eventFactory().submit()
    }
}
