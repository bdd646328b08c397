package app.alerts2

class ListItemPairsLambda(
    val source: AlertGroup
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Keeps report order and pairs each report with the settings looked up by its reportId.
        return source.reports
            .map { report -> report to source.notificationSettings.getValue(report.reportId) }
    }
}
