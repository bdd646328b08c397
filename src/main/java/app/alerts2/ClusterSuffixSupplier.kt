package app.alerts2

import app.alerts2.Alert3.ReportData

/**
 * Lambda for [Alert3.clusterSuffix].
 * Returns "xN" when N > 1 reports are clustered, or "" for a single report.
 */
internal class ClusterSuffixSupplier(private val alert: Alert3) : () -> String {
    /**
     * One report or none gives ""; three reports give "x3". The first call computes the lazy
     * reportDataList.
     */
    override fun invoke(): String = if (Alert3.reportsOf(alert).size > 1) "x${Alert3.reportsOf(alert).size}" else ""
}

internal fun Alert3.Companion.reportsOf(alert: Alert3): List<Pair<ReportData, Alert3.ReportDataPrecomputed>> {
    return alert.reportDataList
}
