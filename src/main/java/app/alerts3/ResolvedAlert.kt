/*
 * Turns a raw FsBackedRecord into a LockoutAlert. Band, frequency and direction are mapped from
 * the record once, at construction; strength is computed lazily on first read; and device lockout
 * permission is re-derived from the record's mute status on every access.
 */
package app.alerts3

import app.map.lifecycle.FsBackedRecord
import app.map.lifecycle.FsBackedRecord.Direction.*
import app.map.lifecycle.FsBackedRecord.AlertType.*
import app.map.lifecycle.FsBackedRecord.MuteStatus
import app.settings.SettingsStore
import com.privobex.app.utils.DriverInfo

abstract class ResolvedAlert(
    acc: SettingsStore,
    id: String,
    info: DriverInfo?,
    val alertData: FsBackedRecord,
    lockoutStore: AlertTracker?,
) : LockoutAlert(
    acc,
    id,
    info,
    lockoutStore,
) {
    /**
     * Every alert type maps one to one except POP, which is split by frequency: 24.1 falls in
     * 0.0..25.0 and gives K, while 34.7, or any value outside that range including negatives,
     * gives KA.
     */
    final override val band: Band =
        when (alertData.fs.alertType) {
            LASER -> Band.LASER
            KA -> Band.KA
            K -> Band.K
            X -> Band.X
            MRCT -> Band.MRCT
            MRCD -> Band.MRCD
            // Pop alerts are reported on K or Ka depending on frequency.
            POP -> when (alertData.fs.frequency) {
                in 0.0..25.0 -> Band.K
                else -> Band.KA
            }
            GT3, GT4 -> Band.GATSO
        }

    final override fun isPop(): Boolean =
        alertData.fs.alertType == POP

    /**
     * Laser records ignore the record's frequency and always report -1024.0.
     */
    final override val frequency: Double =
        when (alertData.fs.alertType) {
            LASER -> -1024.0
            else -> alertData.fs.frequency
        }

    final override val direction: Direction =
        when (alertData.fs.direction) {
            NOT_AVAILABLE -> Direction.UNKNOWN
            FRONT -> Direction.FRONT
            REAR -> Direction.REAR
            SIDE -> Direction.SIDE
        }

    abstract fun zoneIndices(): List<Int>

    /**
     * StrengthFractionLambda computes this on first read, and the value is then kept for the
     * alert's life.
     */
    final override val strength: Double by lazy(StrengthFractionLambda(this))

    /**
     * Unlike the fields above, this getter re-reads the mute status each time; any status other
     * than the two memory states yields NotAllowed.
     */
    final override val deviceLockout: AloPermission get() {
        return when (alertData.fs.muteStatus) {
            MuteStatus.AUTO_MUTE_MEMORY -> AloPermission.Granted
            MuteStatus.MUTE_MEMORY -> AloPermission.Permitted
            else -> AloPermission.NotAllowed
        }
    }

    /**
     * Implementations receive the prior alert, which may be null, when building a new one.
     */
    abstract class AlertFactory<T : ResolvedAlert> {
        abstract fun create(
            acc: SettingsStore,
            alertData: FsBackedRecord,
            info: DriverInfo?,
            previousAlert: ResolvedAlert?,
        ): ResolvedAlert
    }
}
