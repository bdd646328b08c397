package app.alerts2

import app.alerts2.AlertGroup.ReportData

/**
 * Lambda for [AlertGroup.clusterSuffix].
 * Returns "xN" when N > 1 reports are clustered, or "" for a single report.
 */
internal class ClusterSuffixSupplier(private val alert: AlertGroup) : () -> String {
    /**
     * One report or none gives ""; three reports give "x3". The first call computes the lazy
     * reportDataList.
     */
    override fun invoke(): String = if (AlertGroup.reportsOf(alert).size > 1) "x${AlertGroup.reportsOf(alert).size}" else ""
}

internal fun AlertGroup.Companion.reportsOf(alert: AlertGroup): List<Pair<ReportData, AlertGroup.ReportDataPrecomputed>> {
    return alert.reportDataList
}
