/*
 * Computes an aircraft alert's priorities: constants 5 and 10 plus its negated distance in metres.
 */
package app.alerts2

import com.privobex.app.support.alerts.AlertPriorities

class AircraftAlertPriorities(val alert: app.alerts2.AircraftAlert) : Function0<AlertPriorities> {
    override fun invoke(): AlertPriorities = AlertPriorities(5, 10, -alert.distanceM.toFloat())
}
