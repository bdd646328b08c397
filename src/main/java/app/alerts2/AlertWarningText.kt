package app.alerts2

import app.speech.TextJoiner
import app.support.DistanceText
import com.privobex.app.settings.definitions.AppSettings

/**
 * Spoken text of a hazard: its type, "ahead", the distance and the street when known.
 */
internal class AlertWarningText(private val alert: AlertItem) : () -> String {
    override fun invoke(): String = TextJoiner(alert.context).apply {
        appendTrimmed(alert.getLabel(alert.context, true), true)
        appendTrimmed("ahead", true)
        appendTrimmed(with(DistanceText) {
            alert.context.describeDistance(alert.distanceMeters, AppSettings.general.units.getValue(alert.acc))
        }, true)
        appendTrimmed(alert.street?.let { ", on $it" }, true)
    }.join()
}
