/*
 * Serves as its own LifecycleOwner so it can observe the default panel's UI state and track the
 * target zoom. Driver-info, alert-list, margin and listed settings events, as well as zoom
 * changes, all call refreshOverlay. refreshOverlay drops the cached MapLabelContext and posts a
 * DispatchRunnable to the UI thread. getGeometry lazily rebuilds that context from driver info,
 * alert markers, settings and view size, and caches it. A generation counter stops a context built
 * before a refresh from being cached after it.
 */
package app.map.alerts

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.alerts.handlers.AlertsRepository
import app.alerts.handlers.DispatchRunnable
import app.alerts2.AircraftAlert
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.map.controller.MapScreenController
import app.map.labels.MapLabelContext
import app.altelio.DriverInfoProvider
import app.settings.SettingsStore
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.events.types.ui.MapMarginsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.ui.main_activity.MainActivity
import kotlin.math.abs

class MapOverlayManager(
    private val activity: MainActivity,
    private val gMap: MapScreenController
) : AlertMapListener, LifecycleOwner {

    /**
     * The lifecycle state is set by hand, RESUMED in onResume and DESTROYED in onDestroy, and
     * observers bound to this owner follow it.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Events call refreshOverlay on whatever thread delivers them; only the dispatch itself is
     * moved to the UI thread.
     */
    private val eventListener = object : BaseSubscriber(this) {
        override fun handle(event: Event) {
            when (event) {
                is DriverInfoChangeEvent -> refreshOverlay()
                is AlertsListChangeEvent -> refreshOverlay()
                is MapMarginsChangeEvent -> refreshOverlay()
                is SettingsChangeEvent -> refreshOverlay()
                else -> logUnprocessed(event)
            }
        }

        override fun getSlots(): List<ReceiverSlot> = buildList<ReceiverSlot> {
            add(ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.HIGH))
            add(ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.HIGH))
            add(ClassReceiverSlot(MapMarginsChangeEvent::class, QueueType.HIGH))

            // The four named definitions are flattened together with every definition found
            // recursively under the zoom, circles and override-range-value groups, read from the
            // store each time getSlots runs.
            sequenceOf(
                sequenceOf<ISettingsValueDefinition<*, *>>(
                    AppSettings.weather.overrideRangeEnabled,
                    AppSettings.display.map.overlays.weather,
                    AppSettings.display.map.zoom.autoZoom,
                    AppSettings.aircraft.presentation.zoomOut,
                ),
                AppSettings.display.map.zoom.getAllRecurively(SettingsStore.getInstance()),
                AppSettings.display.map.circles.getAllRecurively(SettingsStore.getInstance()),
                AppSettings.weather.overrideRangeValue.getAllRecurively(SettingsStore.getInstance())
            ).flatten().forEach { setting ->
                add(SettingsReceiverSlot(setting, QueueType.HIGH))
            }
        }
    }

    /** The map screen's parts, each updated on the UI thread after the geometry changes. */
    val listeners = Listeners()

    /**
     * snapshot returns a new list copied from gMap.layers, so callers iterate a copy that later
     * changes to layers do not affect.
     */
    inner class Listeners {
        /** The parts as they are now. */
        fun snapshot() = gMap.layers.toList()
    }

    /**
     * The last target zoom seen from the panel state; it is null before the first state or when
     * the state has none, and it also feeds zoomLevel in getGeometry.
     */
    private var lastZoom: Float? = null

    var destroyed = false

    override fun onResume() {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        eventListener.subscribe()
        // Refreshes only on a meaningful zoom change: null to null does nothing, null to 12
        // refreshes, 12 to null refreshes, 12.0 to 12.0005 is within 0.001 and ignored, and 12 to
        // 12.5 refreshes.
        activity.viewModel.screens.defaultPanel.state.observe(this) { uiState ->
            val cur = uiState.getTargetZoom()
            val prev = lastZoom
            lastZoom = cur
            when {
                prev == null -> { if (cur != null) refreshOverlay() }
                cur == null -> refreshOverlay()
                abs(prev - cur) > .001 -> refreshOverlay()
            }
        }
    }

    /**
     * Moving to DESTROYED ends the panel-state observation started in onResume.
     */
    override fun onDestroy() {
        destroyed = true
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        eventListener.unsubscribe()
    }

    // Cached geometry; cleared by refreshOverlay().
    @Volatile
    private var cachedGeometry: MapLabelContext? = null
    /**
     * Read and incremented only while holding this object's monitor; it rises by one on each
     * refresh.
     */
    private var geometryGeneration = 0L

    /**
     * Returns the cached context without locking when one is present. Otherwise it records the
     * generation, builds a new context outside the lock, and returns null without caching if there
     * is no current driver info.
     */
    fun getGeometry(): MapLabelContext? {
        cachedGeometry?.let { return it }
        val gen = synchronized(this) { geometryGeneration }

        val margins = activity.lifecycleBridge.margins.value
        val info = DriverInfoProvider.current() ?: return null
        // Alerts without a map marker are skipped; zoomOutAircraft is true when at least one alert
        // is an active, unmuted AircraftAlert.
        val markers = AlertsRepository.alerts.mapNotNull { it.mapMarker }
        val aircraftInRange = AlertsRepository.alerts
            .any { it.isActive && !it.isMuted && it is AircraftAlert }
        val ctx = MapLabelContext(
            driver = info,
            markersData = ArrayList(markers),
            zoomOutAircraft = aircraftInRange,
            acc = SettingsStore.getInstance(),
            mapWidth = gMap.mapView.width - (margins.left + margins.right).toDouble(),
            mapHeight = gMap.mapView.height - (margins.top + margins.bottom).toDouble(),
            screenWidth = gMap.mapView.width.toDouble(),
            screenHeight = gMap.mapView.height.toDouble(),
            zoomLevel = lastZoom?.toDouble(),
        )
        // The context is cached only if no refresh happened since the generation was read;
        // otherwise this caller still gets it, but the next call rebuilds it.
        synchronized(this) { if (geometryGeneration == gen) cachedGeometry = ctx }
        return ctx
    }

    fun refreshOverlay() {
        // Invalidate cache so the next getGeometry() call picks up fresh data
        synchronized(this) {
            // The increment and the clear happen under the same monitor as the check in
            // getGeometry, so a context built from earlier data cannot be written back after this
            // point.
            geometryGeneration++
            cachedGeometry = null
        }
        // Posts a DispatchRunnable built with this manager to the UI thread after the cache is
        // cleared, so a getGeometry call made from there builds fresh data.
        activity.runOnUiThread(DispatchRunnable(this, 1))
    }
}
