/*
 * Opens the card's alert actions dialog on long press and returns true, consuming the event.
 */
package app.alert.ui

import android.content.Context
import android.view.View

class CardLongClickListener(private val card: AlertMapLabelView, private val context: Context) : View.OnLongClickListener {
    override fun onLongClick(clickedView: View?): Boolean {
        card.showActionsDialog(context)
        return true
    }
}
