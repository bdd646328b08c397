/*
 * Turns an AlertGroup of police reports into one sentence: count or "Police", direction, opposite
 * flag, distance in configured units, "Confirmed" or "Reported", age, streets and speed limit. The
 * pieces go through a TextJoiner in that order and join produces the result; every value is
 * re-read from the group on each invoke.
 */
package app.alerts2

import app.alerts.BootClock

import app.speech.TextJoiner

import app.support.DistanceText
import app.support.GeoMath

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings

import kotlin.math.PI

class ReportSummaryBuilder(val report: AlertGroup) : () -> String {
    override fun invoke(): String = run{
        val verb = if (report.confirmed) "Confirmed " else "Reported "
        val seconds = BootClock.nowSeconds() - report.timestampMs
        TextJoiner(report.context).apply {
            val numReports = report.reports.size

            // More than one report gives a plural count; exactly one gives "Police" below; with
            // none, neither appears.
            if (report.reports.size > 1) {
                appendTrimmed(context.resources.getQuantityString(R.plurals.x_police_reports, numReports, numReports))
            }

            appendTrimmed("Police", report.reports.size == 1)

            // Dividing by PI measures the bearing in half-turns: π/2 gives 0.5, "on right side";
            // exactly 0.2 matches "ahead" because that range is tested first.
            appendTrimmed(
                when (GeoMath.normalizeAngle(report.nearestReport.second.relBearingRad) / PI) {
                    in -0.2..0.2 -> "ahead"
                    in 0.2..0.8 -> "on right side"
                    in -0.8..-0.2 -> "on left side"
                    else -> "behind"
                }
            )
            appendTrimmed(", opposite, ", report.nearestReport.second.isOpposite)
            appendTrimmed(
                with(DistanceText) { report.context.describeDistance(
                    report.distanceM,
                    AppSettings.general.units.getValue(report.acc),
                ) },
            )
            appendTrimmed(",")
            appendTrimmed(verb)
            // Negative ages give INVALID; others truncate to whole units: 45 gives 45 seconds, 150
            // gives 2 minutes, 7300 gives 2 hours.
            appendTrimmed(
                when {
                    seconds < 0 -> "INVALID"
                    seconds < 60 -> seconds.let {
                        with(DistanceText) { report.context.getQuantityString2(R.plurals.x_seconds, it.toInt()) }
                    }
                    seconds < 3600 -> seconds.let {
                        with(DistanceText) { report.context.getQuantityString2(R.plurals.x_minutes, it.toInt() / 60) }
                    }
                    else -> seconds.let {
                        with(DistanceText) { report.context.getQuantityString2(R.plurals.x_hours, it.toInt() / 3600) }
                    }
                }
            )
            appendTrimmed("ago")
            appendTrimmed(", on", report.precomputed.isNotEmpty())
            // Abbreviation runs before distinct, so names that abbreviate alike appear once; the
            // rest are sorted and joined with " & ".
            appendTrimmed(
                report
                    .precomputed
                    .map(StreetNameTransform)
                    .distinct()
                    .sorted()
                    .joinToString(" & ")
            )
            appendTrimmed(", speed limit", report.label != null)
            appendTrimmed(report.label?.toString())
        }.join()
    }
}
