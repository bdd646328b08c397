/*
 * Builds the list-row data for a police alert group. A group whose sabreToken is among
 * SabreReportCache's active tokens is always shown and is flagged in the last argument. Other
 * groups are shown only when the police badge setting passes for their accuracy and severity. The
 * title and both angles come from the nearest report in the group, and the marker count is passed
 * on. Colours switch between police and neutral theme attributes depending on isActive.
 */
package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.AlertListItemData
import app.sabre.SabreReportCache
import app.support.GeoMath
import app.support.formatDistance

class PoliceListItem(
    val alert: AlertGroup
) : () -> AlertListItemData? {
    override fun invoke(): AlertListItemData? {
        // With a null token the let is skipped and null == true is false, so the group is not
        // treated as a Sabre alert.
        val isSabreAlert = alert.sabreToken
            ?.let { SabreReportCache.getActiveSabreTokens().contains(it) } == true

        if (!isSabreAlert && !AppSettings.notifications.police.alertBadge.check(alert.acc, alert.severity))
            return null

        val formattedDistance = formatDistance(
            distance = alert.distanceM,
            acc = alert.acc,
            context = alert.context,
        )

        // nearestReport is a pair whose second part holds the opposite flag and the relative
        // bearing used below.
        val title = if (alert.nearestReport.second.isOpposite)
            alert.context.resources.getString(R.string.label_police_opposite)
        else
            alert.context.resources.getString(R.string.label_police)

        val description = alert.clusterSuffix

        val info = alert.colorRes

        val oppositeAngle = alert.nearestReport.second.relBearingRad

        val relativeAngle =
            GeoMath.wrapBearing(alert.nearestReportData.directionRad - alert.driver.bearingRad)

        val status = if (alert.frozenMemory.isMuted) alert.context.getString(R.string.label_muted) else ""

        return AlertListItemData(
            title,
            description,
            formattedDistance,
            info,
            oppositeAngle,
            relativeAngle,
            status,
            if (alert.isActive) R.attr.colorPoliceContainer else R.attr.colorSurfaceVariant,
            if (alert.isActive) R.attr.colorOnPoliceContainer else R.attr.colorOnSurfaceVariant,
            if (alert.isActive) R.attr.colorPolice else R.attr.colorOnSurface,
            alert.severity,
            alert.context.resources.getString(R.string.label_police),
            alert.colorAttr,
            alert.onColorAttr,
            alert.markerCount,
            formattedDistance,
            isSabreAlert,
        )
    }
}
