package app.alerts2

/** Supplies an empty list typed as [Alert3]. */
internal object EmptyAlertListSupplier : () -> List<Alert3> {
    /**
     * Each call returns Kotlin's read-only empty list; no Alert3 is built.
     */
    override fun invoke(): List<Alert3> = emptyList()
}
