package app.alerts2

import app.alerts2.AlertGroup.ReportData

/** Supplies an empty report list. */
internal object EmptyListSupplier : () -> List<ReportData> {
    /**
     * Each call returns Kotlin's read-only empty list, so callers cannot add reports.
     */
    override fun invoke(): List<ReportData> = emptyList()
}
