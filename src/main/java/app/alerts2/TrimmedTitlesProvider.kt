package app.alerts2

/**
 * Lambda for [Alert3.precomputed]: the trimmed, non-blank street names of the group's reports.
 */
internal class TrimmedTitlesProvider(private val alert: Alert3) : () -> List<String> {
    override fun invoke(): List<String> =
        alert.reports.mapNotNull { it.streetName?.trim()?.takeIf(String::isNotEmpty) }
}
