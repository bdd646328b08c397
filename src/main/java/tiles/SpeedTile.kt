/*
 * Builds a radar tile for where rain will be on arrival: each pixel shows the radar frame valid
 * when someone moving at a fixed speed from the user's position would reach it, blended between
 * the two nearest frames. The factories capture position, speed and boot-clock time once, and
 * isStale compares those captured values with current ones to decide on a rebuild. getImage makes
 * a cache key from all of these inputs. On a miss it uses a ZoomedTileCache for that tile
 * coordinate to decode source frames when needed, mix the pixels and encode a PNG. The cache's
 * dispatcher is subscribed at construction and unsubscribed by destroy.
 */
package tiles

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import cache.hybrid.CacheEntry
import cache.hybrid.HybridAsyncLruCache
import app.alerts.BootClock
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.utils.Coord
import com.privobex.app.utils.MeasurementUnits
import app.accessibility.AppAccess
import app.altelio.DriverInfoProvider
import app.altelio.AverageSpeedsProvider
import app.dedup.EventDispatcher
import weather.radar.ForecastMode
import app.support.GeoMath
import app.settings.SettingsStore
import app.radar.tiles.RainRadarFrame
import units.UnitConversions
import viewmodel.AppRuntime
import java.io.ByteArrayOutputStream
import java.nio.IntBuffer
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.roundToInt

/**
 * The factories pass speed in metres per second and timestamp in boot-clock seconds.
 */
class SpeedTile(
    val userLocation: Coord,
    val speed: Double,
    val timestamp: Long,
    val rawTc: RainRadarFrame,
    vm: AppRuntime,
) : TileCollection, Tile {
    /**
     * The tile is its own single-entry collection.
     */
    override val tiles: List<SpeedTile> by lazy { listOf(this) }

    abstract class SpeedTileFactory : TileCollection.TileCollectionFactory {
        abstract val speedMps: Double

        override fun create(
            currentRawCollection: RainRadarFrame,
            vm: AppRuntime,
        ): TileCollection {
            val timestamp = BootClock.nowSeconds()
            // The !! throws when no provider exists; isStale returns false in that case before any
            // other check.
            val provider = DriverInfoProvider.current()!!
            val loc = provider.position
            val speedMetresPerSec = speedMps
            return SpeedTile(loc, speedMetresPerSec, timestamp, currentRawCollection, vm)
        }

        override fun isStale(
            current: TileCollection?,
            currentRawCollection: RainRadarFrame,
        ): Boolean {
            val now = BootClock.nowSeconds()
            // With no provider, nothing is reported stale, even when current is null or of another
            // type.
            val provider = DriverInfoProvider.current() ?: return false
            if (current !is SpeedTile) return true
            // Rebuilds when the speed drifts more than 4 mph (about 1.79 m/s) from the captured
            // value.
            if (abs(speedMps - current.speed) > UnitConversions.mphToMps(4.0)) return true
            if (currentRawCollection.getGeneratedTime() > current.rawTc.getGeneratedTime()) return true
            // Also rebuilds once distanceBetween reports more than 1000 from the captured
            // position, or once the capture is over 60 s old.
            if (GeoMath.distanceBetween(provider.position, current.userLocation) > 1000.0) return true
            if ((now - current.timestamp) > 60) return true
            return false
        }
    }

    object MovingSpeedTileFactory : SpeedTileFactory() {
        override val speedMps: Double
            get() {
                // Divides the setting by 60 and rounds it to get a 1-based slot; for example, 300
                // gives slot 5, which is read at index 4. A slot of 0 or a missing slot yields
                // 0.0, and the floor of 1.0 keeps the later 1/speed finite.
                val period =
                    (AppSettings.weather.moving.avgSpeedPeriod.value.toDouble() / 60)
                        .roundToInt()
                val avgSpeed = AverageSpeedsProvider.averageSpeeds().getOrNull(period - 1) ?: 0.0
                return avgSpeed.coerceAtLeast(1.0)
            }
    }

    object StationarySpeedTileFactory : SpeedTileFactory() {
        /**
         * Uses the stationary settings when forecast mode is stationary and the moving settings
         * otherwise.
         */
        override val speedMps: Double
            get() =
                (if (ForecastMode.isStationary()) AppSettings.weather.stationary else AppSettings.weather.moving)
                    .speed
                    .getValueMps(SettingsStore.getInstance())
    }

    /**
     * Fixed at construction from the unit setting at that moment and rounded to whole units; for
     * example, 10 m/s gives 36 km/h or 22 MPH.
     */
    override val annotation: String =
        when (AppSettings.general.units.value) {
            MeasurementUnits.METRIC -> "${UnitConversions.mpsToKmh(speed).roundToInt()} km/h"
            MeasurementUnits.US -> "${UnitConversions.mpsToMph(speed).roundToInt()} MPH"
        }

    /**
     * Subscribed here, so destroy must be called to unsubscribe.
     */
    internal val layer = EventDispatcher().apply { dispatchHelper.subscribe() }
    override fun destroy() {
        layer.dispatchHelper.unsubscribe()
    }

    override fun getImage(
        x: Int,
        y: Int,
        z: Int,
    ): ByteArray? {
        // Location goes into the key at six decimals and speed in tenths (13.46 m/s gives 135), so
        // tiny float differences share an entry.
        val loc =
            "%.6f,%.6f".format(
                userLocation.lat,
                userLocation.lon,
            )
        val speed10 = (speed * 10).roundToInt()
        val key = "SpeedTile://$timestamp.${rawTc.getGeneratedTime()}/$x/$y/$z/$loc/$speed10/"
        return cache.getOrAdd(key) {
            // One pixel as a fraction of the 2^(z+8)-pixel world width, the scale on which pixels
            // are compared with userPtNm; z = 10 gives 1/262144.
            val tE = 1.0 / (1L shl (z + 8))
            val invSpeedMps = 1.0 / speed

            // A fresh per-tile decoder on each miss, so each frame is decoded at most once for
            // this tile.
            ZoomedTileCache(x, y, z).run {
                val userPtNm = userLocation.toMercatorPoint()
                val tiles = rawTc
                val b =
                    if (tiles.getTiles().isEmpty()) {
                        null
                    } else {
                        val beginTime = tiles.getTiles().first().getTimestamp()
                        val endTime = tiles.getTiles().last().getTimestamp()

                        // A span of zero or less would break the division below, so only the first
                        // frame is shown.
                        if (endTime > beginTime) {
                            val invTD = 1.0 / (endTime - beginTime)
                            val numTiles = tiles.getTiles().size
                            // Each pixel shows the frame for the time needed to reach it at the given speed,
                            // blended between the two nearest frames.
                            val myPx = IntArray(256 * 256) { i ->
                                val pixelX = (tileX shl 8) + (i and 0xff)
                                // Row-major layout: the low 8 bits of i are the column and the
                                // rest the row, offset by the tile origin; tile (3,5) with i = 258
                                // gives pixel (770, 1281).
                                val pixelY = (tileY shl 8) + (i shr 8)
                                val distm = userLocation.mcToM(
                                    hypot(
                                        pixelX.toDouble() * tE - userPtNm.x,
                                        pixelY.toDouble() * tE - userPtNm.y,
                                    ),
                                )
                                // Seconds to reach this pixel at the captured speed.
                                val timeToPixel = distm * invSpeedMps
                                // Arrival time as a position in the frame span scaled by numTiles - 1.
                                // For example, a span of 0–600 s, 7 frames and arrival at 300 s
                                // give 3.0.
                                val index = ((timestamp + timeToPixel - beginTime) * invTD * (numTiles - 1)).toFloat()

                                // Clamping maps arrivals after the last frame to that frame; index
                                // 3.4 gives A = 3 and B = 4.
                                val redIndexA = index.toInt().coerceIn(0, numTiles - 1)
                                val redIndexB = (redIndexA + 1).coerceIn(0, numTiles - 1)
                                // An index within 0.005 of a whole frame uses only that frame,
                                // which skips the blend and the second load.
                                val (indexA, indexB) = if (abs(redIndexA.toFloat() - index) < 0.005f) {
                                    Pair(redIndexA, redIndexA)
                                } else if (abs(redIndexB.toFloat() - index) < 0.005f) {
                                    Pair(redIndexB, redIndexB)
                                } else {
                                    Pair(redIndexA, redIndexB)
                                }

                                // When index lies between A and B = A + 1, the weights sum to 1;
                                // index 3.25 weights frame 3 by 0.75 and frame 4 by 0.25.
                                if (indexA != indexB) {
                                    // A frame that fails to load ends the whole tile as null
                                    // through return@run.
                                    val pxA =
                                        pixelCache.getOrNull(indexA) ?: loadPixels(indexA) ?: return@run null
                                    val pxB =
                                        pixelCache.getOrNull(indexB) ?: loadPixels(indexB) ?: return@run null

                                    val c1 = pxA[i]
                                    val c2 = pxB[i]

                                    val rA = (indexB - index)
                                    val rB = (index - indexA)

                                    Color.argb(
                                        (rA * Color.alpha(c1) + rB * Color.alpha(c2)).roundToInt(),
                                        (rA * Color.red(c1) + rB * Color.red(c2)).roundToInt(),
                                        (rA * Color.green(c1) + rB * Color.green(c2)).roundToInt(),
                                        (rA * Color.blue(c1) + rB * Color.blue(c2)).roundToInt(),
                                    )
                                } else {
                                    val px = pixelCache.getOrNull(indexA) ?: loadPixels(indexA) ?: return@run null
                                    px[i]
                                }
                            }
                            toPng(myPx)
                        } else {
                            // The single frame is still decoded and re-encoded as PNG.
                            loadPixels(0)?.let { toPng(it) }
                        }
                    }

                // Wraps the PNG for the cache; null when no image was produced.
                b?.let { CacheEntry.CachedTileResultFactory(b) }
            }
        }?.get()
    }


    /**
     * Per-tile decode state: loadPixels fills pixelCache with one ARGB array per frame on demand,
     * and as an inner class it reads the outer rawTc.
     */
    inner class ZoomedTileCache(
        val tileX: Int,
        val tileY: Int,
        val zoom: Int,
    ) {
        /**
         * Expects exactly 256×256 pixels; PNG is lossless, so the quality value has no effect.
         */
        fun toPng(pixels: IntArray): ByteArray {
            val bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels))
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            return baos.toByteArray()
        }

        /**
         * Returns null when the frame has no data or does not decode; the decoded bitmap must fit
         * in 256×256 ints or copyPixelsToBuffer throws.
         */
        fun loadPixels(idx: Int): IntArray? {
            val bytes = rawTc.getTiles()[idx].loadTile(tileX, tileY, zoom) ?: return null
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
            val px = IntArray(256 * 256)
            bmp.copyPixelsToBuffer(IntBuffer.wrap(px))
            pixelCache[idx] = px
            return px
        }

        /**
         * Pre-filled with nulls so that the indexed set in loadPixels works and getOrNull reports
         * unloaded frames as null.
         */
        val pixelCache = ArrayList<IntArray?>(rawTc.getTiles().size).apply {
            repeat(rawTc.getTiles().size) { add(null) }
        }
    }


    /**
     * Initialised from layer, so layer must stay declared above this line.
     */
    val cache = HybridAsyncLruCache<ByteArray>(AppAccess.appContext, vm.coroutineScopeManager, layer)
}
