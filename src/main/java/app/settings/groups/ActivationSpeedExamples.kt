/*
 * Builds summary text listing sample activation speeds across a range of speed limits, in the unit
 * system set in general settings. Each limit is converted to metres per second, passed to the
 * speed group, and the result is converted back and rounded. A trailing null limit shows the
 * result when no limit is known. The preference is disabled when the speed type is FIX.
 */
package app.settings.groups

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import units.UnitConversions
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.utils.MeasurementUnits
import kotlin.math.roundToInt

class ActivationSpeedExamples(private val speedGroup: SGActivationSpeed) : BaseSettingPreference() {
    private val category = "examples"

    override fun isEnabled(acc: SettingsAccessor): Boolean {
        return speedGroup.speedType.getValue(acc) != SVActivationSpeedType.Value.FIX
    }

    override fun prefKey(): String {
        return category
    }

    override fun summaryText(acc: SettingsAccessor): String {
        val builder = StringBuilder("Example activation speeds for provided configuration\n")
        val units = AppSettings.general.units.getValue(acc)
        val examples: List<String> = when (units) {
            MeasurementUnits.US -> {
                // US samples: 5 to 80 MPH in steps of 5 (16 values), then null.
                val speeds = (1..16).map { it * 5 } + listOf(null)
                // The accessor must really be a SettingsStore; any other type throws
                // ClassCastException here.
                val store = acc as SettingsStore
                speeds.map { limit ->
                    val speedMps = limit?.let { UnitConversions.mphToMps(it.toDouble()) }
                    val activationMps = speedGroup.getActivationSpeedMps(store, speedMps)
                    // Rounded to the nearest whole number, then clamped so negative results show
                    // as 0; for example, 27.6 gives 28 and -3.2 gives 0.
                    val activationMph = UnitConversions.mpsToMph(activationMps).roundToInt().coerceAtLeast(0)
                    val label = if (limit == null) "Speed limit N/A" else "Speed limit $limit MPH"
                    "$label → at $activationMph MPH"
                }
            }
            MeasurementUnits.METRIC -> {
                // Metric samples: 10 to 130 km/h in steps of 10 (13 values), then null.
                val speeds = (1..13).map { it * 10 } + listOf(null)
                val store = acc as SettingsStore
                speeds.map { limit ->
                    val speedMps = limit?.let { UnitConversions.kmhToMps(it.toDouble()) }
                    val activationMps = speedGroup.getActivationSpeedMps(store, speedMps)
                    val activationKmh = UnitConversions.mpsToKmh(activationMps).roundToInt().coerceAtLeast(0)
                    val label = if (limit == null) "Speed limit N/A" else "Speed limit $limit km/h"
                    "$label → at $activationKmh km/h"
                }
            }
        }
        // The header line ends in a newline, so each example gets its own line with no trailing
        // newline at the end.
        return builder.append(examples.joinToString("\n")).toString()
    }
}
