package app.alerts2

/** Supplies an empty list typed as [AlertGroup]. */
internal object EmptyAlertListSupplier : () -> List<AlertGroup> {
    /**
     * Each call returns Kotlin's read-only empty list; no AlertGroup is built.
     */
    override fun invoke(): List<AlertGroup> = emptyList()
}
