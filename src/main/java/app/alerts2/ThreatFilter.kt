package app.alerts2

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.aircraft.filtering.SVThreatsToShow

class ThreatFilter(
    private val acc: SettingsAccessor,
    private val aircraftState: AircraftAlert
) : () -> Boolean {
    /**
     * Modes widen in turn. CLOSE_ONLY needs severity, and the "dangerous" modes also test
     * dangerState. ALL_NOT_SAFE keeps any unmuted aircraft, and ALL keeps every one.
     */
    override fun invoke() = when (AppSettings.aircraft.filtering.threats.getValue(acc)) {
        SVThreatsToShow.Value.CLOSE_DANGEROUS_ONLY -> aircraftState.run { severity > 0 && dangerState }

        SVThreatsToShow.Value.CLOSE_ONLY -> aircraftState.run { severity > 0 }

        SVThreatsToShow.Value.CLOSE_AND_DANGEROUS -> aircraftState.run { severity > 0 || dangerState }

        SVThreatsToShow.Value.ALL_NOT_SAFE -> aircraftState.run { severity > 0 || !saferState }

        SVThreatsToShow.Value.ALL -> true
    }
}
