/*
 * Turns one ChannelFrame into a LockoutAlert by mapping the frame's band number and direction onto
 * the alert enums, scaling its frequency and converting a signal byte into a 0..1 strength through
 * per-band threshold tables. All of these values are computed once at construction from the
 * immutable alertData, and the overridden getters only read them back. The create factory lets a
 * new frame continue an existing alert by reusing the previous sample's alertId and lockoutStore.
 * Without a previous sample, it draws a fresh id from SequenceCounter.
 */
package app.alerts3

import app.alerts.SequenceCounter
import app.alerts3.LockoutAlert.AloPermission
import app.alerts3.LockoutAlert.Band
import app.alerts3.LockoutAlert.Direction
import app.settings.SettingsStore
import com.privobex.app.utils.DriverInfo
import radio.sweep.ChannelFrame
import radio.sweep.Direction as FrameDirection
import kotlin.math.max

/**
 * Radar detector alert
 */
class AlertStateSample(
    acc: SettingsStore,
    id: String,
    info: DriverInfo?,
    val alertData: ChannelFrame,
    lockoutStore: AlertTracker?
) :
    LockoutAlert(acc, id, info, lockoutStore) {
    companion object {
        /**
         * Each table holds ascending thresholds. The first is the floor below which strength is 0,
         * and the final 10000 sits above any masked byte. LASER has no table.
         */
        private val STRENGTH_TABLES = mapOf(
            Band.KA to listOf(130, 144, 151, 158, 165, 172, 179, 186, 10000),
            Band.X to listOf(130, 150, 160, 170, 180, 189, 197, 208, 10000),
            Band.K to listOf(130, 136, 144, 154, 164, 174, 182, 194, 10000)
        )

        /**
         * Passing the previous sample keeps the same id and shared AlertTracker, so lockout state
         * carries across frames.
         */
        fun create(
            acc: SettingsStore,
            data: ChannelFrame,
            info: DriverInfo?,
            prev: AlertStateSample?
        ): AlertStateSample {
            return AlertStateSample(
                acc,
                prev?.alertId ?: SequenceCounter.nextId().toString(),
                info,
                data,
                prev?.lockoutStore
            )
        }
    }

    override val deviceLockout: AloPermission get() = AloPermission.NotAllowed
    override fun isPop(): Boolean = false
    override val frequency: Double get() = distance
    override val band: Band get() = alertType
    override fun detectorShortName(): String = "V1"
    

    // Keyed by the ordinal of the detector's band
    private val alertType = when (alertData.band - 1) {
        3 -> Band.KA
        4 -> Band.LASER
        0 -> Band.X
        else -> Band.K
    }

    override val direction: Direction = when (alertData.direction) {
        FrameDirection.Front -> Direction.FRONT
        FrameDirection.Side -> Direction.SIDE
        FrameDirection.Rear -> Direction.REAR
        FrameDirection.Invalid -> Direction.UNKNOWN
    }

    /**
     * LASER frames get the -1024.0 marker. Other bands are scaled by 0.001, so 24150 becomes
     * 24.15.
     */
    private val distance =
        if (alertData.band - 1 == 4) -1024.0 else alertData.frequency * 0.001

    private val strengthFactor = run {
        val count =
            when (alertData.direction) {
                // Bytes are masked to 0..255. A Side frame uses the larger of the two readings.
                FrameDirection.Front -> alertData.data[3].toInt() and 0xff
                FrameDirection.Rear -> alertData.data[4].toInt() and 0xff
                FrameDirection.Side -> max(
                    alertData.data[3].toInt() and 0xff,
                    alertData.data[4].toInt() and 0xff
                )
                FrameDirection.Invalid -> 0
            }
        STRENGTH_TABLES[alertType]?.let { zones ->
            when {
                // A count at or above the first threshold makes the index found below at least 1,
                // so zone - 1 is a valid index.
                count < zones.first() -> 0.0

                else -> {
                    // For KA with count 160, the first greater threshold is 165 at index 4, giving
                    // ((160-158)/7 + 3)/6 ≈ 0.548. The divisor is 6, so counts past the seventh
                    // threshold exceed 1 and are clamped.
                    val zone = zones.indexOfFirst { count < it }
                    if (zone < 0) 1.0
                    else {
                        val lower = zones[zone - 1]
                        val upper = zones[zone]
                        (((count - lower).toDouble() / (upper - lower) + (zone - 1)) / 6.0).coerceIn(
                            0.0..1.0
                        )
                    }
                }
            }
        } ?: 1.0
    }

    override val strength: Double get() = strengthFactor
}
