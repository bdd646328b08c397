package app.alerts.clustering

import app.alerts2.AlertGroup
import app.settings.SettingsStore
import com.privobex.app.support.alerts.Alert
import com.privobex.app.utils.DriverInfo

/**
 * Several police reports merged by [PoliceAlertGrouper] into one alert that carries all of them.
 */
class PoliceAlertCluster(val members: List<PoliceAlert>) : PoliceAlertBase() {
    /**
     * Built from the sorted member ids, so the same group keeps its key, and its muted state,
     * across refreshes.
     */
    override val key: String = members.map { it.id }.sorted().joinToString(",", prefix = "police_cluster/")

    /**
     * Each member is evaluated on its own; the hidden ones are left out and the cluster is hidden
     * when none is left.
     */
    override fun evaluate(driver: DriverInfo, acc: SettingsStore, alert: Alert?): Alert? {
        val visible = members.mapNotNull { it.evaluate(driver, acc, null) as AlertGroup? }
        if (visible.isEmpty()) return null
        return AlertGroup(
            acc,
            key,
            visible.flatMap { it.clusterIds },
            null,
            visible.flatMap { it.reports },
            visible.maxOf { it.timestampMs },
            visible.any { it.confirmed },
            driver,
            (alert as? AlertGroup)?.memory
        )
    }
}
