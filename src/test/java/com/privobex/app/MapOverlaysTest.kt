package com.privobex.app

import android.Manifest
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.risk.index.HeatMapTileCache
import app.risk.index.NwsWeatherTilesProvider
import app.risk.index.TintedRadarTilesProvider
import app.settings.SettingsStore
import app.weather.overlay.HeatmapTileProvider
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.weather.SVWeatherSource
import com.privobex.app.ui.main_activity.MainActivity
import java.time.Duration
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import server.StandInServer
import server.World

/**
 * The map overlays and the map camera as the driver meets them, the tiles from the stand-in server (the hosts file and
 * the trusted certificate come from the build: surefire's argLine and the HostTrust listener). Images are decoded
 * as on a device (native graphics).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapOverlaysTest {
    private val store = SettingsStore.getInstance()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private var server: StandInServer? = null
    private var service: ServiceController<WorkerService>? = null
    private var screen: ActivityController<MainActivity>? = null

    /** Rain all around the driver's start. */
    private val rain = World(rain = listOf(World.Area(40.6, -74.2, 40.8, -73.8, 180)))

    @After
    fun stop() {
        service?.stopAndDestroy()
        screen?.pause()?.stop()?.destroy()
        server?.close()
        // The settings store outlives a test in the sandbox.
        AppSettings.display.map.overlays.heatmap.putValue(store, true)
        AppSettings.display.map.overlays.weather.putValue(store, false)
        AppSettings.display.map.overlays.traffic.putValue(store, false)
        AppSettings.weather.source.putValue(store, SVWeatherSource.Value.RV)
        AppSettings.internal.eulaAcceptanceDate.putValue(store, "")
    }

    /** Lets a tenth of a second pass, on the real clock (the app's own threads) and the main looper's alike. */
    private fun tick() {
        Thread.sleep(100)
        looper.idleFor(Duration.ofMillis(100))
    }

    /** The main screen with the worker service running and the driver at 40.7,-74.0 heading north; [world] served. */
    private fun driving(world: World): MainActivity {
        server = StandInServer.start(world)
        val app = RuntimeEnvironment.getApplication()
        AppSettings.internal.eulaAcceptanceDate.putValue(store, "Jan 1, 2026")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        service = Robolectric.buildService(WorkerService::class.java).create()
        fix(40.7, -74.0, 0f)
        waitUntil { activity.touchBridge.mapOverlay != null }
        return activity
    }

    /** A GPS fix through Android's LocationManager, and a second for the app to take it. */
    private fun fix(lat: Double, lon: Double, bearing: Float) {
        val locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; speed = 20f; this.bearing = bearing; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        repeat(10) { tick() }
    }

    private val MainActivity.map: GoogleMap get() = touchBridge.mapOverlay!!.mapCtl

    /** The map's shown tile overlays whose tiles come from a [T]. */
    private inline fun <reified T> GoogleMap.overlays() =
        objects.filterIsInstance<TileOverlay>().filter { it.isVisible && it.tileProvider is T }

    /** The colour the map shows at [lat], [lon] in one of [overlays], at the camera's zoom; null before its tile came. */
    private fun GoogleMap.colorAt(overlays: List<TileOverlay>, lat: Double, lon: Double): Int? {
        val zoom = floor(cameraPosition.zoom).toInt()
        val x = (lon + 180) / 360 * (1 shl zoom)
        val y = (1 - ln(tan(lat * PI / 180) + 1 / cos(lat * PI / 180)) / PI) / 2 * (1 shl zoom)
        val tile = overlays.firstNotNullOfOrNull { it.getCachedTile(x.toInt(), y.toInt(), zoom) } ?: return null
        return BitmapFactory.decodeByteArray(tile.data, 0, tile.data.size)
            .getPixel(((x - floor(x)) * 256).toInt(), ((y - floor(y)) * 256).toInt())
    }

    /** Taps an overlay button of the bottom card (its listener is on the button inside). */
    private fun MainActivity.tapOverlay(id: Int) = findViewById<View>(id)!!.findViewById<View>(R.id.button)!!.performClick()

    @Test
    fun heatMapAndTrafficTurnedOnFromTheBottomCardShowOnTheMap() {
        AppSettings.display.map.overlays.heatmap.putValue(store, false)
        val activity = driving(World(heat = listOf(World.Area(40.695, -74.005, 40.705, -73.995, 200))))
        activity.tapOverlay(R.id.buttonOverlayHeatmap)
        activity.tapOverlay(R.id.buttonOverlayTraffic)
        val map = activity.map
        // Heat where the driver is; none a kilometre east
        waitUntil { map.colorAt(map.overlays<HeatMapTileCache>(), 40.7, -74.0)?.let(Color::alpha) ?: 0 > 0 }
        waitUntil { map.colorAt(map.overlays<HeatMapTileCache>(), 40.7, -73.988) != null }
        assertEquals(0, Color.alpha(map.colorAt(map.overlays<HeatMapTileCache>(), 40.7, -73.988)!!))
        assertTrue(map.isTrafficEnabled)
    }

    @Test
    fun rainViewerRadarTurnedOnFromTheBottomCardShowsWithItsAnnotation() {
        val activity = driving(rain)
        activity.tapOverlay(R.id.buttonOverlayWeather)
        val map = activity.map
        waitUntil { map.colorAt(map.overlays<HeatmapTileProvider>(), 40.7, -74.0)?.let(Color::alpha) ?: 0 > 0 }
        waitUntil { activity.findViewById<View>(R.id.widgetWx)!!.isShown }
        assertTrue(activity.findViewById<TextView>(R.id.textWxAnnotation)!!.text.matches(Regex("\\d+ MPH")))
        // The map zooms out to the weather radar's range
        assertTrue(map.cameraPosition.zoom < 9)
    }

    @Test
    fun nwsThenOwmRadarShowAsTheWeatherSourceChanges() {
        AppSettings.weather.source.putValue(store, SVWeatherSource.Value.NWS)
        val activity = driving(rain)
        activity.tapOverlay(R.id.buttonOverlayWeather)
        val map = activity.map
        waitUntil { map.colorAt(map.overlays<NwsWeatherTilesProvider>(), 40.7, -74.0)?.let(Color::alpha) ?: 0 > 0 }
        // As the user picks another source in Settings
        AppSettings.weather.source.putValue(store, SVWeatherSource.Value.OWM)
        waitUntil { map.colorAt(map.overlays<TintedRadarTilesProvider>(), 40.7, -74.0)?.let(Color::alpha) ?: 0 > 0 }
        assertTrue(map.overlays<NwsWeatherTilesProvider>().isEmpty())
        // Only RainViewer's frames carry an annotation
        assertFalse(activity.findViewById<View>(R.id.widgetWx)!!.isShown)
    }

    @Test
    fun weatherRadarStoppedBeforeTheSourceChangeRunsStaysOff() {
        AppSettings.weather.source.putValue(store, SVWeatherSource.Value.NWS)
        val activity = driving(rain)
        activity.tapOverlay(R.id.buttonOverlayWeather)
        val map = activity.map
        waitUntil { map.overlays<NwsWeatherTilesProvider>().isNotEmpty() }
        // The user picks another source, and the map's overlays stop before the change reaches the main thread
        AppSettings.weather.source.putValue(store, SVWeatherSource.Value.OWM)
        val overlays = activity.touchBridge.mapOverlay!!.overlayController
        Handler(Looper.getMainLooper()).post { overlays.stop() }
        looper.idle()
        assertTrue(map.overlays<NwsWeatherTilesProvider>().isEmpty())
        assertTrue(map.overlays<TintedRadarTilesProvider>().isEmpty())
    }

    @Test
    fun mapCameraFollowsEachFix() {
        val map = driving(World()).map
        // The camera shows more ahead of the driver than behind
        waitUntil { map.cameraPosition.target.latitude > 40.7 }
        val ahead = map.cameraPosition.target.latitude - 40.7
        fix(40.71, -74.0, 0f)
        waitUntil { abs(map.cameraPosition.target.latitude - 40.71 - ahead) < 1e-4 }
        fix(40.71, -73.99, 90f)
        waitUntil { abs(map.cameraPosition.bearing - 90) < 0.01 }
        assertEquals(40.71, map.cameraPosition.target.latitude, 1e-4)
        assertTrue(map.cameraPosition.target.longitude > -73.99)
    }
}
