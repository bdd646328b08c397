/*
 * Shows one frame of a radar collection as a one-tile collection. One factory always uses the
 * first frame. The other picks the frame whose timestamp is nearest to now plus a period setting,
 * taken from the stationary or moving settings according to forecast mode. Both rebuild when the
 * frame data is newer or the chosen index has changed.
 */
package tiles

import app.alerts.BootClock
import com.privobex.app.settings.definitions.AppSettings
import weather.radar.ForecastMode
import app.radar.tiles.RainRadarFrame
import viewmodel.AppRuntime
import java.text.DateFormat
import java.util.Date
import kotlin.math.abs
import kotlin.math.roundToInt

class TimeIndexedTile(
    val rawTc: RainRadarFrame,
    val index: Int,
) : TileCollection, Tile {
    override val tiles: List<TimeIndexedTile> by lazy { listOf(this) }

    /**
     * getOrNull means an index past the end yields no image instead of throwing.
     */
    override fun getImage(
        x: Int,
        y: Int,
        z: Int,
    ): ByteArray? = rawTc.getTiles().getOrNull(index)?.loadTile(x, y, z)

    /**
     * Recomputed on every read; empty when the index has no frame.
     */
    override val annotation: String
        get() =
            rawTc.getTiles().getOrNull(index)?.let {
                DateFormat
                    .getTimeInstance(DateFormat.SHORT)
                    .format(Date(it.getTimestamp() * 1000L))
            } ?: ""

    override fun destroy() {}

    object TimeIndexedTileFactory : TileCollection.TileCollectionFactory {
        override fun create(
            currentRawCollection: RainRadarFrame,
            vm: AppRuntime,
        ): TileCollection = TimeIndexedTile(currentRawCollection, 0)

        override fun isStale(
            current: TileCollection?,
            currentRawCollection: RainRadarFrame,
        ): Boolean {
            if (current !is TimeIndexedTile) return true
            if (currentRawCollection.getGeneratedTime() > current.rawTc.getGeneratedTime()) return true
            // A tile built with a non-zero index, as the nearest-time factory may build, is
            // replaced.
            return current.index != 0
        }
    }

    object NearestTimeTileFactory : TileCollection.TileCollectionFactory {
        /**
         * The nearest index from the latest isStale or create call. It is 0 before the first call.
         */
        var lastNearestIndex = 0

        private fun nearestIndex(currentRawCollection: RainRadarFrame): Int {
            // The period value is rounded to a whole number and added to now. With frames at 0,
            // 300 and 600 and a target of 420, the distances are 420, 120 and 180, so index 1
            // wins; an empty frame list gives 0.
            val ts =
                BootClock.nowSeconds() +
                    (if (ForecastMode.isStationary()) AppSettings.weather.stationary else AppSettings.weather.moving)
                        .period.value
                        .toDouble()
                        .roundToInt()
            // Frame whose timestamp is closest to now plus the configured period
            return currentRawCollection.getTiles().withIndex()
                .minByOrNull { abs(it.value.getTimestamp() - ts) }?.index ?: 0
        }

        override fun create(
            currentRawCollection: RainRadarFrame,
            vm: AppRuntime,
        ): TileCollection =
            TimeIndexedTile(currentRawCollection, nearestIndex(currentRawCollection).also { lastNearestIndex = it })

        override fun isStale(
            current: TileCollection?,
            currentRawCollection: RainRadarFrame,
        ): Boolean {
            if (current !is TimeIndexedTile) return true
            // A newer frame is always stale; create recomputes the index for it.
            if (currentRawCollection.getGeneratedTime() > current.rawTc.getGeneratedTime()) return true
            // Updates the shared index even when nothing is rebuilt, so the field reflects this
            // check.
            lastNearestIndex = nearestIndex(currentRawCollection)
            return current.index != lastNearestIndex
        }
    }
}
