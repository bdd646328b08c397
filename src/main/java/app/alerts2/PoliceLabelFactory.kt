/*
 * Builds the map label for a police alert group, or null when the police label setting rejects it
 * for the group's `acc` and active state. The label sits at the nearest report's position and
 * shows the formatted distance and the group's severity.
 */
package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.AlertMapLabelData
import app.support.formatDistance

class PoliceLabelFactory(
    val state: AlertGroup,
) : () -> AlertMapLabelData? {
    override fun invoke() = if (!AppSettings.notifications.police.mapMarker.checkLabel(state.acc, state.isActive)) {
        null
    } else {
        AlertMapLabelData(
            position = state.nearestReportData.position,
            distance = formatDistance(state.distanceM, state.acc, state.context),
            timeAgo = state.markerCount,
            sevBarValue = state.severity,
            description = "Police",
            backgroundColorId = if (state.isActive) R.attr.colorPoliceContainer else R.attr.colorSurfaceVariant,
            textColorId = if (state.isActive) R.attr.colorOnPoliceContainer else R.attr.colorOnSurfaceVariant,
            accentBackgroundColorId = state.colorAttr,
            accentTextColorId = state.onColorAttr,
        )
    }

}
