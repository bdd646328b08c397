package app.alerts.clustering

import app.alerts.handlers2.AlertHandler
import app.alerts2.AlertItem
import app.alerts2.HazardType
import app.settings.SettingsStore
import app.support.distanceBetween
import app.support.wrapBearing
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

    /**
     * Returns null when hazards are off, this type is off, or the driver is farther than the set
     * distance.
     */
    override fun evaluate(
        driver: DriverInfo,
        acc: SettingsStore,
        alert: AlertItem?
    ): AlertItem? {
        val hazards = AppSettings.crowdSourced.hazards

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
                    UnitConversions.degreesToRadians(confidence).wrapBearing(),
                    type,
                    timestamp,
                    expiry,
                    description,
                    driver,
                    alert?.muteState
            )
        } else {
            null
        }
    }
}
