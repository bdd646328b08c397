package app.alerts2

/**
 * Lambda for [AlertGroup.markerCount]: the group's age without the "Reported"/"Confirmed" prefix,
 * as the PIP row and the map label show it.
 */
internal class PoliceAlertRequested(private val alert: AlertGroup) : () -> String {
    override fun invoke(): String = AlertGroup.formatAge(alert, false)
}
