/*
 * Defines the "R4" alert variant. Its zone indices are picked once, on first read, from the
 * record's alert-type ordinal. Its Factory carries over the previous alert's id and lockout store,
 * or else draws a new id from SequenceCounter.
 */
package app.alerts3

import app.map.lifecycle.FsBackedRecord
import app.alerts.SequenceCounter
import app.settings.SettingsStore
import com.privobex.app.utils.DriverInfo

class R4Alert(acc: SettingsStore, id: String, driverInfo: DriverInfo?, data: FsBackedRecord, lockout: AlertTracker?) : ResolvedAlert(acc, id, driverInfo, data, lockout) {
    val code = "R4"

    override fun detectorShortName() = code

    override fun zoneIndices(): List<Int> {
        return zoneDistLevels
    }

    private val zoneDistLevels: List<Int> by lazy {
        // branches follow the declaration order of the severity
        when (data.fs.alertType.ordinal) {
            // Each list rises from 0 to 127 in six values.
            0, 1, 2, 4 -> listOf(0, 54, 73, 94, 116, 127)

            // Ordinal 3 has no list and throws IllegalStateException on first read.
            3 -> error(NeverAccessedB)

            5, 6 -> listOf(0, 37, 48, 56, 61, 127)

            7 -> listOf(0, 22, 28, 70, 115, 127)

            8 -> listOf(0, 4, 15, 62, 109, 127)

            else -> throw NoWhenBranchMatchedException()
        }
    }

    object Factory : ResolvedAlert.AlertFactory<R4Alert>() {
        override fun create(
            acc: SettingsStore,
            data: FsBackedRecord,
            info: DriverInfo?,
            prev: ResolvedAlert?,
        ): R4Alert {
            // A non-null prev of another alert class makes this cast throw ClassCastException.
            val prevR4 = prev as R4Alert?
            return R4Alert(acc, prevR4?.alertId ?: SequenceCounter.nextId().toString(), info, data, prevR4?.lockoutStore)
        }
    }
}
