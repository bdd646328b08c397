/*
 * Builds a one-line text for an aircraft alert. The text holds the vehicle kind, "nearby", the
 * model, ", operated by" and the operator. A TextJoiner built on the app context joins these
 * parts.
 */
package app.alerts2

import app.accessibility.AppAccess
import app.speech.TextJoiner

internal class AircraftDescription(
    private val state: AircraftAlert,
) : () -> String {
    override fun invoke(): String {
        val src = state
        // Each VehicleType maps to one word, and UNKNOWN falls back to the generic "Aircraft".
        val type = when (src.type) {
            VehicleType.AIRPLANE -> "Airplane"
            VehicleType.HELICOPTER -> "Helicopter"
            VehicleType.UNKNOWN -> "Aircraft"
        }

        val id = AppAccess.appContext
        val tb = TextJoiner(id)
        tb.appendTrimmed(type, true)
        tb.appendTrimmed("nearby", true)
        tb.appendTrimmed(src.model, true)
        tb.appendTrimmed(", operated by", true)
        tb.appendTrimmed(src.operator, true)
        return tb.join()
    }
}
