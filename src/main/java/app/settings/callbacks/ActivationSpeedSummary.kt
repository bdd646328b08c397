package app.settings.callbacks

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed

/**
 * Text for an activation speed group: the chosen threshold type, then the speeds that type uses,
 * in the units the user has chosen, e.g. "Fast of fix, abs and rel: 25 MPH, Speed limit + 5 MPH,
 * Speed limit + 5%".
 */
class ActivationSpeedSummary(private val acc: SettingsAccessor, private val group: SGActivationSpeed) {
    fun summary(): String {
        val type = group.speedType
        // Only the values shown for the current type and units are listed.
        val speeds = listOf(group.fixedSpeed, group.absoluteSpeedOffset)
            .flatMap { it.getAll(acc) }
            .filter { it.getIsVisible(acc) }
            .map { it.getSummary(acc, it.getValue(acc)) }
        val relative = group.relativeSpeedOffset
            .takeIf { it.getIsVisible(acc) }
            ?.let { it.getSummary(acc, it.getValue(acc)) }
        return type.getValueDescription(acc, type.getValue(acc)) + ": " +
            (speeds + listOfNotNull(relative)).joinToString(", ")
    }
}
