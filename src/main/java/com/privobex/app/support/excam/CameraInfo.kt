/*
 * Holds one camera record decoded from a JSON line: a position, a flag bitmask in flg, optional
 * directions in degrees, a speed limit and a street. Derived properties turn these into a Coord,
 * radians, an id string and a CameraType chosen from flg. parse decodes through the shared
 * JsonCodec, and dump encodes the same shape back.
 */
package com.privobex.app.support.excam

import androidx.annotation.Keep
import app.support.AppUtils
import app.settings.callbacks.JsonCodec
import com.privobex.app.utils.CameraType
import com.privobex.app.utils.CameraType.*
import com.privobex.app.utils.Coord
import units.UnitConversions
import java.util.concurrent.CancellationException
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CameraInfo(
    val lat: Double,
    val lon: Double,
    val flg: Long,
    val dir: List<Int>? = null,
    val spd: Int? = null,
    val str: String? = null
) {
    /**
     * Bit tests come first, so 64 overrides everything and 4 together with 8 gives SECTION_MIDDLE;
     * the remaining branches need flg to equal one mask exactly. For example, flg=5 gives
     * SECTION_START, while flg=17 or flg=0 matches nothing and gives MULTI.
     */
    val cameraType: CameraType
        get() = with(this) {
            when {
                64L.contains -> DUMMY
                4L.contains and 8L.contains -> SECTION_MIDDLE
                4L.contains -> SECTION_START
                8L.contains -> SECTION_END
                3L.`is` -> SPEED_AND_REDLIGHT
                1L.`is` -> SPEED
                2L.`is` -> RED_LIGHT
                32L.`is` -> BUS_LANE
                16L.`is` -> LANE
                128L.`is` -> DISTANCE
                256L.`is` -> OVERTAKING
                512L.`is` -> PED_XING
                1024L.`is` -> HEIGHT
                2048L.`is` -> WEIGHT
                4096L.`is` -> ENTRANCE
                else -> MULTI
            }
        }

    val id: String
        get() = "camera/${lat}_$lon"
    val position: Coord
        get() = Coord(lat, lon)
    val directionsRad: List<Double>?
        get() = dir?.map { UnitConversions.degreesToRadians(it.toDouble()) }
    val speedLimitKmph: Int?
        get() = spd
    /**
     * This is a bit test, unlike cameraType, so flg=5 counts as a speed camera even though it is
     * classified as SECTION_START.
     */
    val isSpeedCamera: Boolean
        get() = 1L.contains
    val street: String?
        get() = str

    // True if any bit of this mask is set in flg
    val Long.contains: Boolean
        get() = (this and flg) != 0L

    // True if flg equals this mask exactly
    val Long.`is`: Boolean
        get() = flg == this

    fun dump(): String {
        return JsonCodec.instance().encodeToString(serializer(), this)
    }

    class ParseFailedException : Throwable()

    companion object {
        fun parse(line: String): CameraInfo {
            try {
                return JsonCodec.instance().decodeFromString(serializer(), line)
            } catch (e: CancellationException) {
                // Cancellation is rethrown unchanged, so it is neither logged nor turned into a
                // parse failure.
                throw e
            } catch (e: Throwable) {
                AppUtils.logErrorWithCause("CameraInfo", "Failed to parse camera", e)
                throw ParseFailedException()
            }
        }
    }
}
