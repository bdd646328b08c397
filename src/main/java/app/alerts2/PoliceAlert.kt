package app.alerts2

internal class PoliceAlert(
    private val state: AlertGroup,
) : () -> String {
    override fun invoke(): String {
        val src = state
        // ttsFormat selects the spoken form of the group's age text.
        return AlertGroup.formatAge(src, prefix = true)
    }
}
