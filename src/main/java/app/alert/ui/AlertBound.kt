package app.alert.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.privobex.app.support.alerts.Alert

interface AlertBound
{
    val alertId: String
    val alert: Alert?
    fun bindAlert(alert: Alert)

    // Does nothing without a bound alert or actions.
    fun showActionsDialog(context: Context) {
        val alert = this.alert ?: return
        if (alert.actions.isEmpty()) {
            return
        }

        // Titles and listener share this list, so a tapped row index always picks its own action.
        val actions = alert.actions

        // Create a builder for the AlertDialog
        AlertDialog.Builder(context).apply {
            // Make the dialog cancelable
            setCancelable(true)

            // Prepare the list of actions
            val items = actions.map { it.title }.toTypedArray()

            // Set the items of the dialog's list
            setItems(items, ActionClickListener(actions))

            // Create and show the AlertDialog
            create().show()
        }
    }
}
