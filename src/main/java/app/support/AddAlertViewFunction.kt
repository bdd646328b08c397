/*
 * Creates a view for an alert through the owner's createView and appends it to the owner's
 * parentView; the created AlertBound must also be a View, or the cast throws.
 */
package app.support

import android.view.View
import app.alert.ui.AlertBound
import com.privobex.app.support.alerts.Alert

class AddAlertViewFunction(private val owner: AlertViewsUpdater) : (Alert) -> AlertBound {
    override fun invoke(alert:Alert) = owner.createView(alert).also {
        owner.parentView.addView(it as View)
    }
}
