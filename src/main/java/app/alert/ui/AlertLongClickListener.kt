/*
 * Long-pressing the alert row opens its actions dialog and returns true, consuming the press.
 */
package app.alert.ui

import android.content.Context
import android.view.View

class AlertLongClickListener(
    private val alertView: AlertItemView,
    private val context: Context,
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        alertView.showActionsDialog(context)
        return true
    }
}
