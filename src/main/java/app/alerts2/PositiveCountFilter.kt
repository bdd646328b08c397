/*
 * Each call returns the group's report pairs whose precomputed severity is positive.
 */
package app.alerts2

class PositiveCountFilter(private val group: AlertGroup) : () -> List<Pair<AlertGroup.ReportData, AlertGroup.ReportDataPrecomputed>> {

    override fun invoke() =
        group.reportDataList.filter { it.second.severity > 0 }
}
