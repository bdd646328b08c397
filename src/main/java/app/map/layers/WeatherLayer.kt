/*
 * Shows weather tiles from the source chosen in settings as a tile overlay. start() picks the
 * provider, adds the overlay, subscribes to slow heartbeat events and listens for opacity changes.
 * Each heartbeat asks refreshTimer to run, and when it runs it clears the overlay's tile cache on
 * the main thread, so the tiles are fetched again. stop() undoes these in reverse: it prunes the
 * setting subscription, unsubscribes the heartbeat and removes the overlay.
 */
package app.map.layers

import android.os.Handler
import android.os.Looper
import app.alerts.ThrottledAction
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.risk.index.TileCacheHolder
import app.settings.SettingsStore
import com.privobex.app.events.types.SlowHeartbeatEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.weather.SVWeatherSource
import com.privobex.app.utils.MapOverlay
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileProvider

class WeatherLayer(
    gMap: GoogleMap,
    tilesProviders: TileCacheHolder,
) : MapLayer(gMap, tilesProviders) {
    
    /**
     * Null until start() adds the overlay; later calls use ?. so they do nothing before then.
     */
    var overlay: TileOverlay? = null
    private var subscriptions: List<SettingsStore.Pruner>? = null
    
    /**
     * Assigned only in start(); reading it before the first start() throws.
     */
    lateinit var tileProvider: TileProvider

    /** Subscribed between start() and stop(). */
    private val heartbeat: BaseSubscriber

    init {
        val mapOverlay = MapOverlay.HEATMAP
        // Refreshes the weather tiles on slow heartbeats, throttled by refreshTimer
        heartbeat = object : BaseSubscriber(this) {
            override fun handle(event: Event) {
                if (event is SlowHeartbeatEvent) {
                    // Heartbeats call for a refresh, but refreshTimer, built with INTERVAL,
                    // decides whether the refresh actually runs.
                    refreshTimer.tryRun(false)
                } else {
                    logUnprocessed(event)
                }
            }

            override fun getSlots(): List<ClassReceiverSlot> =
                listOf(ClassReceiverSlot(SlowHeartbeatEvent::class, QueueType.LOW))
        }
    }
    
    private val refreshTimer = ThrottledAction(INTERVAL) {
        Handler(Looper.getMainLooper()).post { overlay?.clearTileCache() }
    }
    
    override fun start() {
        // NWS uses the cameras provider and OWM the settings provider. Any other source gets a
        // provider that returns NO_TILE for every tile, so the overlay is added but draws nothing.
        tileProvider = when (AppSettings.weather.source.value) {
            SVWeatherSource.Value.NWS -> tilesProviders.cameras
            SVWeatherSource.Value.OWM -> tilesProviders.settings
            else -> TileProvider { _, _, _ -> TileProvider.NO_TILE }
            }
        
        val options = TileOverlayOptions()
        options.tileProvider(tileProvider)
        options.visible(true)
        options.zIndex(1f)
        options.transparency(AppSettings.weather.opacity.value.toFloat())
        
        overlay = gMap.addTileOverlay(options)
        // Subscribed after the overlay is assigned, so the first heartbeat refresh finds an
        // overlay to clear.
        heartbeat.subscribe()

        // Only opacity is watched here; a change of source is handled by the layer that owns this
        // one.
        subscriptions = listOf(
            AppSettings.weather.opacity.subscribe(SettingsStore.getInstance()) {
                Handler(Looper.getMainLooper()).post {
                    overlay?.setTransparency(AppSettings.weather.opacity.value.toFloat())
                }
                },
            )
        }
        
    override fun stop() {
        subscriptions?.forEach { it.prune() }
        heartbeat.unsubscribe()
        overlay?.remove()
        }
        
    companion object {
        private const val INTERVAL = 120000L
        }
    }
