package app.alerts2

/**
 * Returns the smallest report distance, preferring streetDistanceM over baseDistanceM and clamping
 * at zero; min() throws when there are no reports.
 */
internal class PoliceMinSpeed(
    private val state: AlertGroup,
) : () -> Double {
    override fun invoke(): Double {
        return AlertGroup
            .reportsOf(state)
            .map { (_, report) -> report.streetDistanceM ?: report.baseDistanceM }
            .min()
            .coerceAtLeast(0.0)
    }
}
