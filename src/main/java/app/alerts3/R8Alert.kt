/*
 * Defines the "R8" alert variant. ScaleStepsLambda builds its zone indices the first time they are
 * read, through the lazy delegate. Its Factory reuses the previous alert's id and lockout store,
 * or else takes a new SequenceCounter id.
 */
package app.alerts3

import app.alerts.SequenceCounter
import app.map.lifecycle.FsBackedRecord
import app.settings.SettingsStore
import com.privobex.app.utils.DriverInfo

class R8Alert(acc: SettingsStore, id: String, driverInfo: DriverInfo?, data: FsBackedRecord, lockout: AlertTracker?) : ResolvedAlert(acc, id, driverInfo, data, lockout) {
    val code = "R8"

    override fun detectorShortName() = code

    override fun zoneIndices(): List<Int> {
        return zoneDistLevels
    }

    private val zoneDistLevels: List<Int> by lazy(ScaleStepsLambda(data, this))

    object Factory : ResolvedAlert.AlertFactory<R8Alert>() {
        override fun create(
            acc: SettingsStore,
            data: FsBackedRecord,
            info: DriverInfo?,
            prev: ResolvedAlert?,
        ): R8Alert {
            // A non-null prev that is not an R8Alert makes this cast throw ClassCastException.
            val prevR8 = prev as R8Alert?
            return R8Alert(acc, prevR8?.alertId ?: SequenceCounter.nextId().toString(), info, data, prevR8?.lockoutStore)
        }
    }
}
