/*
 * Predicate that is true when an alert's id is in the given set.
 */
package app.support

import com.privobex.app.support.alerts.Alert

class AlertIdInSetPredicate(private val alertIds: Set<String>) : (Alert) -> Boolean {
    override fun invoke(alert: Alert) = alert.id in alertIds
}
