package app.alerts2

internal class PoliceAlert(
    private val state: Alert3,
) : () -> String {
    override fun invoke(): String {
        val src = state
        // ttsFormat selects the spoken form of the group's age text.
        return Alert3.formatAge(src, prefix = true)
    }
}
