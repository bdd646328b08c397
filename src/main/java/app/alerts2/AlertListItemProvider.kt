/*
 * Builds the list-row data for one alert, or returns null when the row should be hidden. It first
 * checks whether the alert's sabre token is among the cache's active tokens. That one result both
 * bypasses the alert-badge settings filter and becomes canConfirmSabre. The distance text is
 * formatted once and reused for the normal and pip fields, and the colour attributes switch on
 * whether the alert is active.
 */
package app.alerts2

import app.sabre.SabreReportCache
import app.support.GeoMath
import app.support.formatDistance
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.AlertListItemData

internal class AlertListItemProvider(val source: AlertItem) : () -> AlertListItemData? {
    override fun invoke(): AlertListItemData? {
        // A null token yields false, so an alert without a token depends only on the settings
        // check below.
        val ats = source.sabreToken?.let {
            SabreReportCache.getActiveSabreTokens().contains(it)
        } ?: false

        val hasMarkedQuamemexDirection: Boolean = ats
        // Null hides the row, but only when the token is not active and the badge setting rejects
        // this acc and severity pair.
        if (!hasMarkedQuamemexDirection && !AppSettings.notifications.hazards.alertBadge.check(source.acc, source.severity)) return null

        val distanceMeters = source.distanceMeters
        val distanceText = formatDistance(distanceMeters, source.acc, source.context)

        // The title and pip title differ only by the flag passed to getLabel, and likewise for the
        // two time-ago texts.
        return AlertListItemData(
            title = source.getLabel(source.context, false),
            subtitle = "",
            distance = distanceText,
            description = source.getTimeAgoText(true),
            bearingRad = source.rankLazy.value.toDouble(),
            directionRad = GeoMath.wrapBearing(source.directionRad - source.driver.bearingRad),
            mutedString = if (source.frozenCell.isMuted) source.context.getString(R.string.label_acknowledged) else "",
            backgroundColorId = if (source.isActive) R.attr.colorHazardContainer else R.attr.colorSurfaceVariant,
            textColorId = if (source.isActive) R.attr.colorOnHazardContainer else R.attr.colorOnSurfaceVariant,
            arrowColorId = if (source.isActive) R.attr.colorHazard else R.attr.colorOnSurface,
            sevBarValue = source.severity,
            pipTitle = source.getLabel(source.context, true),
            accentBackgroundColorId = source.backgroundColor,
            accentTextColorId = source.textColor,
            pipTimeAgo = source.getTimeAgoText(false),
            pipDistance = distanceText,
            canConfirmSabre = ats
        )
    }
}
