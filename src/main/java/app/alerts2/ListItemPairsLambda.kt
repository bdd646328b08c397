package app.alerts2

class ListItemPairsLambda(
    val source: Alert3
) : Function0<List<Pair<Alert3.ReportData, Alert3.ReportDataPrecomputed>>> {
    override fun invoke(): List<Pair<Alert3.ReportData, Alert3.ReportDataPrecomputed>> {
        // Keeps report order and pairs each report with the settings looked up by its reportId.
        return source.reports
            .map { report -> report to source.notificationSettings.getValue(report.reportId) }
    }
}
