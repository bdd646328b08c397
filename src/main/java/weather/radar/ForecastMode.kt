package weather.radar

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.accessibility.AppAccess
import app.altelio.DriverInfoProvider
import app.radar.tiles.RainRadarFrame
import app.tasks.UiActionRunnable
import cache.hybrid.HybridAsyncLruCache
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.weather.forecast.SVForecastType
import kotlinx.coroutines.Dispatchers
import tiles.SpeedTile
import tiles.TileCollection
import tiles.TileList
import tiles.TimeIndexedTile
import units.UnitConversions
import viewmodel.AppRuntime

/**
 * The RainViewer forecast the weather layer shows. Each newer frame set the store fetches, and
 * once a second the driver's state, are turned into a tile collection by the factory that the
 * forecast type of the stationary or moving options names; a new collection replaces the shown
 * one only when the factory finds the shown one stale.
 */
class ForecastMode(private val vm: AppRuntime) : RadarWeatherStore(vm.coroutineScopeManager) {
    /** The collection shown; null before the first frame set and after teardown. */
    val tileLiveData = MutableLiveData<TileCollection?>(null)

    var currentCollection: TileCollection? = null

    /** Set when the map session is torn down; no collection is built after it. */
    var tornDown = false

    private val pngCache = HybridAsyncLruCache<ByteArray>(AppAccess.appContext, vm.coroutineScopeManager, Dispatchers.IO)

    @Volatile
    private var frame: RainRadarFrame? = null

    /** Checks the shown collection once a second on the main thread until stopped. */
    inner class Controller : Runnable {
        private val handler = Handler(Looper.getMainLooper())

        fun start() = handler.post(this)

        fun stop() = handler.removeCallbacks(this)

        override fun run() {
            refresh()
            handler.postDelayed(this, 1000L)
        }
    }

    val controller = Controller().apply { start() }

    override fun onWeatherUpdated() {
        frame = RainRadarFrame(latest!!, pngCache)
    }

    private fun refresh() {
        if (tornDown) return
        val frame = frame ?: return
        val options = if (isStationary()) AppSettings.weather.stationary else AppSettings.weather.moving
        val factory = when (options.type.value) {
            SVForecastType.Value.CURRENT -> TimeIndexedTile.TimeIndexedTileFactory
            SVForecastType.Value.ANIMATED -> TileList.TileListFactory
            SVForecastType.Value.STATIC_TIME -> TimeIndexedTile.NearestTimeTileFactory
            SVForecastType.Value.STATIC_SPEED -> SpeedTile.StationarySpeedTileFactory
            SVForecastType.Value.CURRENT_SPEED -> SpeedTile.MovingSpeedTileFactory
        }
        if (!factory.isStale(currentCollection, frame)) return
        UiActionRunnable(1, this, factory.create(frame, vm)).run()
    }

    companion object {
        /** Below this speed the driver counts as stationary. */
        private val STATIONARY_SPEED_MPS = UnitConversions.mphToMps(5.0)

        /** True while the driver is slower than walking pace, or there is no driver info. */
        fun isStationary(): Boolean =
            (DriverInfoProvider.current()?.speedMps ?: 0.0) < STATIONARY_SPEED_MPS
    }
}
