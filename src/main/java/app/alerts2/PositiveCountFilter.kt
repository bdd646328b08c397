package app.alerts2

class PositiveCountFilter(private val group: Alert3) : () -> List<Pair<Alert3.ReportData, Alert3.ReportDataPrecomputed>> {

    /**
     * Drops reports whose precomputed severity is zero or negative.
     */
    override fun invoke() =
        group.reportDataList.filter { it.second.severity > 0 }
}
