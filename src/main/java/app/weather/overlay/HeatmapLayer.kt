package app.weather.overlay

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.actions.UiUpdateTask
import app.alerts.SyncedValue
import app.alerts.ThrottledAction
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.lockouts.ClearLockoutsTask
import app.map.layers.MapLayer
import app.map.layers.WeatherSourceLayer
import com.google.android.gms.maps.GoogleMap
import app.risk.index.TileCacheHolder
import com.privobex.app.events.types.FastHeartbeatEvent
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.ui.WeatherAnnotationChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.utils.MapOverlay

/** Map layer that shows the weather heatmap as tile overlays. */
class HeatmapLayer(gMap: GoogleMap, tilesProviders: TileCacheHolder
): MapLayer(gMap, tilesProviders), LifecycleOwner {


    /**
     * INITIALIZATION
     */


    lateinit var overlays: HeatmapOverlays

    /**
     * Guards every use of the lateinit overlays outside start() and stop().
     */
    var visible: Boolean = false


    override fun start() {
        // The setting is inverted: a stored opacity of 0.3 gives the overlays 0.7.
        val overlay = 1.0 - (AppSettings.weather.opacity.value as Number).toDouble()
        val overlays = HeatmapOverlays(overlay, gMap)
        // Uses the live data's current value, which may be null before the first tiles arrive.
        overlays.updateTiles(tilesProviders.alertsLayer.tileLiveData.value)
        this.overlays = overlays

        this.annotationListener.subscribe()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        // Set last, so the live-data observer and settings events touch overlays only after it is
        // assigned.
        visible = true
    }
    override fun stop() {
        // Cleared first, so events arriving during teardown no longer post work for these
        // overlays.
        visible = false
        // Requires start() to have run, otherwise reading the lateinit overlays throws.
        Handler(Looper.getMainLooper()).post(OverlayRemoveTask(overlays))
        this.annotationListener.unsubscribe()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        SyncedValue.flush(this.weatherEvents)
    }

    /**
     * SUBSCRIPTION MANAGEMENT
     */

    val annotationListener = object: BaseSubscriber(this) {
        override fun handle(event: Event) {
            when (event) {
                is FastHeartbeatEvent -> {
                    // Heartbeats go through refreshDebouncer, so bursts of heartbeats do not each
                    // post a UI update.
                    this@HeatmapLayer.refreshDebouncer.tryRun(false)
                }
                is SettingsChangeEvent -> {
                    // Ignored while hidden, since overlays may not be assigned yet.
                    if (visible) {
                        Handler(Looper.getMainLooper()).post(ClearLockoutsTask(this@HeatmapLayer, 7))
                    }
                }
                else -> logUnprocessed(event)
            }
        }
        // The only settings slot is weather opacity, so a settings change here comes from that
        // setting.
        override fun getSlots(): List<ReceiverSlot> =
            listOf(
                ClassReceiverSlot(
                    FastHeartbeatEvent::class,
                    QueueType.MEDIUM
                )
            ) + sequenceOf(
                AppSettings.weather.opacity
            ).map { SettingsReceiverSlot(it, QueueType.MEDIUM) }
    }

    val refreshDebouncer: ThrottledAction = ThrottledAction(500) {
        Handler(Looper.getMainLooper()).post(UiUpdateTask(this, 5))
    }

    @Suppress("PropertyName")
    val weatherEvents = SyncedValue<String?>(WeatherAnnotationChangeEvent::class, null)

    companion object {

        /**
         * Weather annotation text of the currently active heatmap layer, if any.
         */
        fun currentAnnotationText(): String? {
            // Returns null at any missing link or when the active layer is not a HeatmapLayer. The
            // plain as cast requires a non-null layer to be a WeatherSourceLayer.
            return (MainActivity.instance?.touchBridge?.mapOverlay?.incidentLayer?.weatherHolder?.layer as WeatherSourceLayer?)?.activeLayer?.let { (it as? HeatmapLayer)?.weatherEvents?.value }
        }
    }


    /**
     * LIFECYCLE
     */

    val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * lifecycleRegistry is declared above the init block, so it exists when observe(this) reads
     * this lifecycle.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry


    init {
        val overlay = MapOverlay.HEATMAP
        // The observer is tied to this layer's own lifecycle, and it checks visible because
        // overlays is assigned only in start().
        tilesProviders.alertsLayer.tileLiveData.observe(this, { tileSet ->
            if (visible) overlays.updateTiles(tileSet)
        })
    }
}
