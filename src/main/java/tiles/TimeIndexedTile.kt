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
    /**
     * The collection is its own single tile.
     */
    override val tiles: List<TimeIndexedTile> by lazy { listOf(this) }

    override fun getImage(
        x: Int,
        y: Int,
        z: Int,
    ): ByteArray? = rawTc.getTiles()[index].loadTile(x, y, z)

    /**
     * A getter, so the text is recomputed on every read.
     */
    override val annotation: String
        get() =
            DateFormat
                .getTimeInstance(DateFormat.SHORT)
                .format(Date(rawTc.getTiles()[index].timestamp * 1000L))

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
            // This factory always shows frame 0, so any other index means another factory built
            // the current collection.
            return current.index != 0
        }
    }

    object NearestTimeTileFactory : TileCollection.TileCollectionFactory {
        /**
         * Written by isStale and read by create, so create uses the index from the latest isStale
         * call. It is 0 before the first call.
         */
        var lastNearestIndex = 0

        override fun create(
            currentRawCollection: RainRadarFrame,
            vm: AppRuntime,
        ): TileCollection = TimeIndexedTile(currentRawCollection, lastNearestIndex)

        override fun isStale(
            current: TileCollection?,
            currentRawCollection: RainRadarFrame,
        ): Boolean {
            if (current !is TimeIndexedTile) return true
            // Returns before lastNearestIndex is recomputed, so a following create reuses the
            // previous index.
            if (currentRawCollection.getGeneratedTime() > current.rawTc.getGeneratedTime()) return true
            val ts =
                BootClock.nowSeconds() +
                    (if (ForecastMode.isStationary()) AppSettings.weather.stationary else AppSettings.weather.moving)
                        .period.value
                        .toDouble()
                        .roundToInt()
            // Frame whose timestamp is closest to now plus the configured period
            lastNearestIndex = currentRawCollection.getTiles().withIndex()
                .minByOrNull { abs(it.value.timestamp - ts) }?.index ?: 0
            // Stale when the nearest frame has changed. An empty frame list gives index 0.
            return current.index != lastNearestIndex
        }
    }
}
