/*
 * Wraps a single police report as a one-report AlertGroup, so unclustered reports take the same
 * display path as clusters. evaluate drops the report when police alerts are off or the report has
 * faded, and otherwise carries the previous group's memory forward.
 */
package app.alerts.clustering

import app.alerts.BootClock.nowSeconds
import app.alerts2.AlertGroup
import app.settings.SettingsStore
import com.privobex.app.support.alerts.Alert
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.utils.Coord
import com.privobex.app.utils.DriverInfo

class PoliceAlert(
        val id: String,
        val position: Coord,
        val weight: Double,
        val timestamp: Long,
        val lastSeen: Long,
        val enabled: Boolean,
        val description: String?,
        val subtitle: String?
) : PoliceAlertBase() {
    /**
     * One-element list, matching the single report passed to AlertGroup.
     */
    val ids = listOf(id)
    override val key: String
        get() = id

    override fun evaluate(
            driver: DriverInfo,
            acc: SettingsStore,
            alert: Alert?
    ): Alert? =
            if (!AppSettings.crowdSourced.police.enable.getValue(acc) || (nowSeconds() - lastSeen) > AppSettings.crowdSourced.police.fadeout.getValue(acc).toDouble()) {
                null
            } else {
                AlertGroup(
                        acc,
                        id,
                        ids,
                        subtitle,
                        listOf(AlertGroup.ReportData(
                                id,
                                position,
                                weight,
                                description,
                                timestamp,
                                subtitle
                        )),
                        lastSeen,
                        enabled,
                        driver,
                        (alert as? AlertGroup)?.memory
                )
            }
}
