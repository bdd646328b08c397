/*
 * Turns one crowd-sourced hazard report into an AlertItem for the current driver. evaluate is
 * given the alert it produced last time for this key, and returns either null or a fresh AlertItem
 * that keeps that alert's mute state.
 */
package app.alerts.clustering

import app.alerts.handlers2.AlertHandler
import app.alerts2.AlertItem
import app.alerts2.HazardType
import app.settings.SettingsStore
import com.privobex.app.support.alerts.Alert
import app.support.GeoMath.distanceBetween
import app.support.GeoMath.wrapBearing
import units.UnitConversions
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.utils.Coord
import com.privobex.app.utils.DriverInfo

class HazardAlert(
        val type: HazardType,
        val position: Coord,
        val id: String,
        val confidence: Double,
        val timestamp: Long,
        val expiry: Long,
        val description: String?,
        val subtitle: String?
) : AlertHandler<AlertItem>() {
    override val key: String
        get() = id

    override fun evaluate(
        driver: DriverInfo,
        acc: SettingsStore,
        alert: Alert?
    ): Alert? {
        val hazards = AppSettings.crowdSourced.hazards

        // A distance exactly equal to the configured limit still passes, because only a distance
        // strictly above it rejects the report.
        return if (
                hazards.enable.getValue(acc)
                && hazards.types.find(type).getValue(acc)
                && !(distanceBetween(driver.position, position) > hazards.distance.getValueM(acc))
        ) {
            AlertItem(
                    acc,
                    id,
                    subtitle,
                    position,
                    wrapBearing(UnitConversions.degreesToRadians(confidence)),
                    type,
                    timestamp,
                    expiry,
                    description,
                    driver,
                    (alert as? AlertItem)?.muteState
            )
        } else {
            null
        }
    }
}
