/*
 * Serves heat-map tiles to a Google Maps tile overlay and keeps the raw image bytes in the
 * inherited BaseCache under HeatMapKey keys. getTile picks a source tile and fetches its bytes
 * through get. It then decodes them, recolors them with the configured color map and threshold,
 * and re-encodes them as a PNG Tile. Above zoom 13 it crops and upscales part of the covering
 * zoom-13 tile instead of requesting deeper tiles.
 */
package app.risk.index

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.alerts.BaseCache
import app.alerts.CacheCleaner
import app.alerts.ColorMaps
import app.lifecycle.scope.CoroutineThreadScope
import app.settings.SettingsStore
import app.support.AppUtils
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.cache.BaseSGCacheGroup
import com.privobex.app.settings.definitions.cache.SGHeatMapCache
import java.io.ByteArrayOutputStream
import app.alerts.StringableBase
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

class HeatMapTileCache (context: Context, settingsEv: SettingsStore, coroutineScopeManager: CoroutineThreadScope, cacheManager: CacheCleaner) :
    BaseCache<HeatMapKey, ByteArray>(context, settingsEv, coroutineScopeManager, cacheManager), TileProvider {

    private val heatMapCache: SGHeatMapCache = AppSettings.cache.heatMap

    /**
     * A 256 by 256 PNG in which every pixel has alpha 255 and zero color, so it is an opaque black
     * square, built once and reused.
     */
    private val blankTile: ByteArray = run {
        val size = 256
        val totalPixels = size * size
        val pixels = IntArray(totalPixels)
        repeat (totalPixels) {
            pixels[it] = (255 shl 24)
        }

        val bitmap: Bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size)

        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        stream.toByteArray()
    }

    init {
        // Placed after heatMapCache and blankTile are initialized, so the overrides below see set
        // values if initCaches calls them.
        initCaches()
    }

    override fun getCacheSize(): Int = 50

    override fun getCacheGroup(): BaseSGCacheGroup = heatMapCache

    override fun createFallback(key: HeatMapKey): ByteArray {
        return blankTile
    }

    override fun parseData(key: HeatMapKey, rawData: ByteArray): ByteArray {
        return rawData
    }

    override fun loadAsync(key: StringableBase) {
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val maxZoom = 13
        val maxZoomDiff = 5
        val tileSize = 256

        // Each halving of x and y moves one zoom level up, until the covering zoom-13 tile is
        // reached.
        if (zoom > maxZoom) {
            var zTileX = x
            var zTileY = y
            var dstZoom = zoom

            while (dstZoom > maxZoom) {
                --dstZoom
                zTileX /= 2
                zTileY /= 2
            }

            val zoomDiff = zoom - dstZoom
            // Beyond five levels, for example at zoom 19, the crop would shrink to four source
            // pixels or fewer, so no tile is drawn.
            if (zoomDiff > maxZoomDiff)
                return TileProvider.NO_TILE

            val dilation = AppSettings.heatMap.dilation.value

            val bytes = get(HeatMapKey(zTileX, zTileY, dstZoom, dilation)) as ByteArray?
            if (bytes != null) {
                var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                bitmap = ColorMaps.applyColorMap(
                    bitmap,
                    AppSettings.heatMap.colorMap.value,
                    AppSettings.heatMap.transparentThreshold.value.toDouble()
                )
                // zoomFactor equals 256 >> zoomDiff. Example: zoom 15, x 100, y 50 gives zoom-13
                // tile 25, 12 and zoomDiff 2. The factor is then 64 and the offsets are 0 and 128,
                // so a 64-pixel square is cropped and scaled to 256.
                val zoomFactor = 1 shl (8 - zoomDiff)
                val offsetX = (x - (zTileX shl zoomDiff)) * zoomFactor
                val offsetY = (y - (zTileY shl zoomDiff)) * zoomFactor
                bitmap = Bitmap.createBitmap(bitmap, offsetX, offsetY, zoomFactor, zoomFactor)
                bitmap = Bitmap.createScaledBitmap(bitmap, tileSize, tileSize, true)

                val stream = ByteArrayOutputStream()
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                    return Tile(tileSize, tileSize, stream.toByteArray())
                } else {
                    AppUtils.logError(this, "Failed to compress bitmap")
                }
            }
            // Reached when the bytes are null or when PNG compression fails.
            return null
        } else {
            // Zoom levels below 4 get no heat-map tile.
            if (zoom < 4)
                return TileProvider.NO_TILE

            val dilation = AppSettings.heatMap.dilation.value

            val bytes = get(HeatMapKey(x, y, zoom, dilation)) as ByteArray?
            if (bytes != null) {
                var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                bitmap = ColorMaps.applyColorMap(
                    bitmap,
                    AppSettings.heatMap.colorMap.value,
                    AppSettings.heatMap.transparentThreshold.value.toDouble()
                )
                val stream = ByteArrayOutputStream()
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                    return Tile(tileSize, tileSize, stream.toByteArray())
                }
            } else {
                // Null bytes give a null tile here, not the blank one.
                return null
            }
        }

        // Reached only when compressing the recolored bitmap fails at zoom 4 to 13.
        return Tile(tileSize, tileSize, blankTile)
    }
}
