package app.alerts2

internal class PoliceMinSpeed(
    private val state: AlertGroup,
) : () -> Double {
    override fun invoke(): Double {
        val src = state

        // Needs at least one report, because min() throws on an empty list.
        return AlertGroup
            .reportsOf(src)
            .map { (_, report) -> report.streetDistanceM ?: report.baseDistanceM }
            .min()
            .coerceAtLeast(0.0)
    }
}
