/*
 * Defines the "DS1" alert variant. Its six zone indices, each list rising from 0 to 127, are
 * chosen once, on first read, by the ordinal of the record's alert type. Its Factory keeps the
 * previous alert's id and lockout store when there is one, or else takes a new random UUID.
 */
package app.alerts3

import app.map.lifecycle.FsBackedRecord
import app.settings.SettingsStore
import com.privobex.app.utils.DriverInfo
import java.util.UUID

class DsAlert(acc: SettingsStore, id: String, driverInfo: DriverInfo?, data: FsBackedRecord, lockout: AlertTracker?) : ResolvedAlert(acc, id, driverInfo, data, lockout) {
    val code = "DS1"

    override fun detectorShortName() = code

    override fun zoneIndices(): List<Int> {
        return zoneDistLevels
    }

    private val zoneDistLevels: List<Int> by lazy {
        // branches follow the declaration order of the alert kind
        when (data.fs.alertType.ordinal) {
            // Reading zoneIndices for ordinal 3 throws IllegalStateException through error().
            3 -> error(NeverAccessedA)
            4, 5, 6 -> listOf(0, 29, 39, 49, 59, 127)
            else -> listOf(0, 41, 59, 79, 101, 127)
        }
    }

    object Factory : ResolvedAlert.AlertFactory<DsAlert>() {
        override fun create(
            acc: SettingsStore,
            data: FsBackedRecord,
            info: DriverInfo?,
            prev: ResolvedAlert?,
        ): DsAlert {
            // A non-null prev of another alert class makes this cast throw ClassCastException.
            val prevDs = prev as DsAlert?
            return DsAlert(acc, prevDs?.alertId ?: UUID.randomUUID().toString(), info, data, prevDs?.lockoutStore)
        }
    }
}
