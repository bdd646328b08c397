/*
 * Returns the group's age text from AlertGroup.formatAge, with the prefix switched on.
 */
package app.alerts2

internal class PoliceAlert(
    private val state: AlertGroup,
) : () -> String {
    override fun invoke(): String {
        return AlertGroup.formatAge(state, prefix = true)
    }
}
