package app.alerts2

/**
 * Lambda for [AlertGroup.severity]: the highest severity among the group's reports, 0 without reports.
 */
internal class MaxPoliceAlertPriority(private val alert: AlertGroup) : () -> AlertPriority {
    override fun invoke(): AlertPriority = alert.reportDataList.maxOfOrNull { it.second.severity } ?: 0
}
