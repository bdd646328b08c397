/*
 * Predicate that is true only for alerts whose list item is not null.
 */
package com.privobex.app.ui.main_activity.views.fluid.alerts

import com.privobex.app.support.alerts.Alert

object HasListItemPredicate : (Alert) -> Boolean {

    override fun invoke(alert: Alert): Boolean {
        return (alert.listItem != null)
    }
}
