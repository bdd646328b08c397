package app.alerts2

/**
 * Lambda for [Alert3.markerCount]: the group's age without the "Reported"/"Confirmed" prefix,
 * as the PIP row and the map label show it.
 */
internal class PoliceAlertRequested(private val alert: Alert3) : () -> String {
    override fun invoke(): String = Alert3.formatAge(alert, false)
}
