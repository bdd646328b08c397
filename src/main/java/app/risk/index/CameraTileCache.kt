/*
 * Supplies the camera map layer's grid cache and turns each raw tile payload into a list of
 * CameraInfo records. The inherited GridCache asks this class for keys, fallbacks, the settings
 * cache group and size limits. createKey builds a CameraTileKey from grid coordinates, and
 * parseData decodes the bytes through CameraInfoParser.
 */
package app.risk.index

import android.content.Context
import android.util.LruCache
import app.alerts.CacheCleaner
import app.alerts.GridCache
import app.alerts.StringableBase
import app.lifecycle.scope.CoroutineThreadScope
import app.settings.SettingsStore
import app.cameras.CameraInfoParser
import app.cameras.ExCamHeaderReader
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.cache.BaseSGCacheGroup
import com.privobex.app.settings.definitions.cache.SGCamerasCache
import com.privobex.app.support.excam.CameraInfo

/**
 *  Tile cache implementation for camera layer
 */
class CameraTileCache(context: Context, settingsEv: SettingsStore, coroutineScopeManager: CoroutineThreadScope, cacheManager: CacheCleaner) :
    GridCache<CameraTileKey, List<CameraInfo>> (context, settingsEv, coroutineScopeManager, cacheManager) {

    private val cache: SGCamerasCache = AppSettings.cache.cameras

    /**
     * Holds at most four entries, because LruCache counts each entry as one unless sizeOf is
     * overridden.
     */
    val memoryCache = LruCache<CameraTileKey, Pair<List<CameraInfo>, Int>>(4)

    val zoom: Int = 8

    override fun getRadius(): Int = 1

    override fun getCacheGroup(): BaseSGCacheGroup = cache

    override fun getCacheSize(): Int = 18

    init {
        // Runs after the cache field above is assigned, since Kotlin runs initializers in order,
        // so getCacheGroup already returns a set value if initCaches reads it.
        initCaches()
    }

    override fun loadAsync(key: StringableBase) {
    }

    override fun createKey(baseKey: CameraTileKey, x: Int, y: Int): CameraTileKey {
        // baseKey is ignored, and only the grid x and y become the key's major and minor values.
        return CameraTileKey(x, y)
    }

    override fun createFallback(key: CameraTileKey): List<CameraInfo> {
        return emptyList<CameraInfo>()
    }

    override fun parseData(key: CameraTileKey, rawData: ByteArray): List<CameraInfo> {
        ExCamHeaderReader.TAG
        return CameraInfoParser.parse(rawData).toList()
    }
}
