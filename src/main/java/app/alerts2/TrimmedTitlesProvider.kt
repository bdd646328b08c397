package app.alerts2

/**
 * Lambda for [AlertGroup.precomputed]: the trimmed, non-blank street names of the group's reports.
 */
internal class TrimmedTitlesProvider(private val alert: AlertGroup) : () -> List<String> {
    override fun invoke(): List<String> =
        alert.reports.mapNotNull { it.streetName?.trim()?.takeIf(String::isNotEmpty) }
}
