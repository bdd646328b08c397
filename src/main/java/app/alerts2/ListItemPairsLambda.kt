/*
 * Pairs each report of an AlertGroup with its precomputed entry by reportId and keeps report
 * order; Map.getValue throws when an id has no entry.
 */
package app.alerts2

class ListItemPairsLambda(
    val source: AlertGroup
) : Function0<List<Pair<AlertGroup.ReportData, AlertGroup.ReportDataPrecomputed>>> {
    override fun invoke(): List<Pair<AlertGroup.ReportData, AlertGroup.ReportDataPrecomputed>> {
        return source.reports
            .map { report -> report to source.notificationSettings.getValue(report.reportId) }
    }
}
