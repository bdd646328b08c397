package app.alerts2

/**
 * Lambda for [Alert3.severity]: the highest severity among the group's reports, 0 without reports.
 */
internal class MaxPoliceAlertPriority(private val alert: Alert3) : () -> AlertPriority {
    override fun invoke(): AlertPriority = alert.reportDataList.maxOfOrNull { it.second.severity } ?: 0
}
