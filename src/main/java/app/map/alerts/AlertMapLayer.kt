/*
 * Draws alerts on the map: a driver marker, range circles around the driver, alert markers, alert
 * traces and, when the setting is on, the street the driver is on. Every redraw goes through
 * refresh, which reads the current geometry, driver info and alert list and reconciles them
 * against the map objects held in a MapAlertRenderer, adding, updating or removing only what
 * changed. Driver, alert-list and trace-street setting events each post refresh to the UI thread.
 * onStart must run before anything is drawn, since refresh does nothing while paused, and onStop
 * removes every drawn object and unsubscribes.
 */
package app.map.alerts

import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ClassReceiverSlot
import app.dedup.ReceiverSlot
import app.map.controller.MapScreenController
import app.map.labels.MapAlertRenderer
import app.alerts.handlers.AlertsRepository
import app.altelio.DriverInfoProvider
import app.support.ThemeAttrs
import units.UnitConversions
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.privobex.app.R
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import kotlin.math.abs

class AlertMapLayer(
    val activity: MainActivity,
    val gMap: MapScreenController
) : AlertMapListener {
    /**
     * Listens on the HIGH queue for driver info and alert list changes, plus the trace-street
     * setting through a slot built by TraceStreetMapper; each handled event type posts refresh to
     * the UI thread, where map objects are changed.
     */
    val eventListener =
        object : BaseSubscriber(this@AlertMapLayer) {
            override fun getSlots(): List<ReceiverSlot> = listOf<ReceiverSlot>(
                ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.HIGH),
                ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.HIGH)
            ) + sequenceOf(AppSettings.display.map.traceStreet).map(TraceStreetMapper)

            override fun handle(event: Event) {
                when (event) {
                    is DriverInfoChangeEvent -> activity.runOnUiThread { refresh() }
                    is AlertsListChangeEvent -> activity.runOnUiThread { refresh() }
                    is SettingsChangeEvent -> activity.runOnUiThread { refresh() }
                    else -> logUnprocessed(event)
                }
            }
        }
    /**
     * Set by onStop and cleared by onStart; while true, refresh returns at once, so refreshes
     * already posted to the UI thread after a stop draw nothing.
     */
    var paused: Boolean = false

    /**
     * Holds every map object this layer has drawn, along with the keys and hashes that decide what
     * must be redrawn.
     */
    val overlayState = MapAlertRenderer(activity, gMap.mapCtl)

    override fun onStart() {
        // Cleared before subscribing and refreshing, because refresh returns early while paused.
        paused = false
        eventListener.subscribe()
        refresh()
    }

    override fun refresh() {
        if (paused) return

        // Without map geometry or driver info nothing is drawn, and the map objects already drawn
        // stay as they are.
        val ctx = gMap.overlayManager.getGeometry() ?: return
        val driverInfo = DriverInfoProvider.current() ?: return
        val alerts = AlertsRepository.alerts
        // Main markers keyed by alert id, additional markers keyed by "alertId/markerId"
        val markerData = (alerts.asSequence().mapNotNull(MarkerPairMapper) +
            alerts.asSequence().flatMap(AdditionalMarkersMapper)).toMap()
        val traces = AlertsRepository.alerts.mapNotNull { it.mapTrace }

        val googleMap = overlayState.googleMap

        // Driver marker
        var driverMarker = overlayState.driverMarker
        // The driver marker is created once and then reused; addMarker may return null, in which
        // case null is stored and creation is tried again on the next refresh.
        if (driverMarker == null) {
            driverMarker = googleMap.addMarker(
                MarkerOptions()
                    .icon(overlayState.getDriverIcon(ctx))
                    .anchor(0.5f, 0.5f)
                    .flat(true)
                    .position(driverInfo.position.forGMaps)
                    .zIndex(10000f)
            )
        }
        // Position, icon and bearing are reapplied on every refresh, with bearing converted from
        // radians to degrees, so π/2 gives 90.
        if (driverMarker != null) {
            driverMarker.setPosition(driverInfo.position.forGMaps)
            driverMarker.setIcon(overlayState.getDriverIcon(ctx))
            driverMarker.setRotation(UnitConversions.radToDeg(driverInfo.bearingRad).toFloat())
        }
        overlayState.driverMarker = driverMarker

        // Range circles are only rebuilt when position, radii or stroke width change
        val radii = ctx.circleRadiuses
        val strokeWidth = ctx.strokeWidth
        // For lat 52.1, lon 4.3, radii [100.0, null, 500.0] and width 3 the key is
        // "52.100000_4.300000_100.0_null_500.0/3.00".
        val circlesKey = "%.6f_%.6f_%s/%.2f".format(
            driverInfo.position.lat,
            driverInfo.position.lon,
            radii.joinToString("_"),
            strokeWidth
        )
        if (overlayState.circlesKey != circlesKey) {
            overlayState.circlesKey = circlesKey
            overlayState.circles.forEach { it.remove() }
            // A null radius gets no circle but keeps its index, so each drawn circle takes the
            // stroke color at its radius's position in the four-entry attribute list.
            overlayState.circles = radii.mapIndexedNotNull { index, radius ->
                if (radius == null) null else googleMap.addCircle(
                    CircleOptions()
                        .center(driverInfo.position.forGMaps)
                        .strokeWidth(strokeWidth)
                        .strokeColor(
                            ThemeAttrs.resolveAttrData(
                                overlayState.activity,
                                listOf(
                                    R.attr.colorSev5,
                                    R.attr.colorSev2,
                                    R.attr.colorSev1,
                                    R.attr.colorCamera
                                )[index]
                            )
                        )
                        .radius(radius)
                        .zIndex(2f)
                )
            }
        }

        // Remove markers that are gone
        val markers = overlayState.markers
        val keys = markerData.keys.toSet()
        // filter copies the stale entries into a new list first, so entries are removed from
        // markers without iterating its own entry set at the same time.
        markers.entries.filter { it.key !in keys }.forEach { (key, marker) ->
            marker.remove()
            markers.remove(key)
        }

        // Update existing markers
        markerData.entries.map { (key, data) -> data to markers[key] }.forEach { (data, marker) ->
            if (marker != null) {
                // Every property is reapplied to markers that already exist, and all alert markers
                // are visible only while the geometry is in auto range.
                marker.setPosition(data.position.forGMaps)
                marker.setAnchor(data.anchor.x.toFloat(), data.anchor.y.toFloat())
                marker.setIcon(overlayState.getMarkerIcon(data, ctx))
                marker.setFlat(data.isFlat)
                marker.setRotation(UnitConversions.radToDeg(data.directionRad).toFloat())
                marker.setZIndex(data.zIndex.toFloat())
                marker.setVisible(ctx.isAutoRange)
            }
        }

        // Add new markers
        markers.putAll(
            markerData.entries.filter { !markers.containsKey(it.key) }.map { (key, value) ->
                key to MarkerOptions()
                    .position(value.position.forGMaps)
                    .anchor(value.anchor.x.toFloat(), value.anchor.y.toFloat())
                    .icon(overlayState.getMarkerIcon(value, ctx))
                    .flat(value.isFlat)
                    .rotation(UnitConversions.radToDeg(value.directionRad).toFloat())
                    .zIndex(value.zIndex.toFloat())
                    .visible(ctx.isAutoRange)
            }.mapNotNull { (key, options) -> googleMap.addMarker(options)?.let { key to it } }
        )

        // Alert traces, only shown together with the markers
        val tracesByHash = if (ctx.isAutoRange) traces.associateBy { it.hash } else emptyMap()
        // Outside auto range this map is empty, so every drawn trace is removed below; traces that
        // share a hash collapse to the last one.
        val newKeys = tracesByHash.keys.toSet()
        var removedKeys = overlayState.traces.keys.toSet()
        val traceWidth = ctx.strokeWidth
        // A width away from zero redraws every trace; otherwise only added and removed ones are touched
        val redrawAll = abs(traceWidth - 0f) > 0.01f
        // When redrawing all, every wanted trace is rebuilt and every old polyline is removed;
        // otherwise only hashes new since the last refresh are built and only hashes now gone are
        // removed.
        val addedKeys = if (!redrawAll) newKeys - removedKeys else newKeys
        if (!redrawAll) removedKeys = removedKeys - newKeys
        // Starts from the old polylines still wanted; a rebuilt trace overwrites its entry when it
        // is added below.
        val keptTraces = overlayState.traces.filterKeys { it in newKeys }.toMutableMap()
        addedKeys.map { key ->
            val trace = tracesByHash.getValue(key)
            val options = PolylineOptions()
            for (coord in trace.points) {
                options.add(coord.forGMaps)
            }
            options.width(traceWidth)
            options.color(ThemeAttrs.resolveAttrData(overlayState.activity, trace.colorId))
            options.zIndex(trace.zIndex.toFloat())
            // Ordinal 1 draws dashes and ordinal 2 draws dots; any other style leaves the line
            // solid.
            when (trace.style.ordinal) {
                1 -> options.pattern(listOf(Dash(DASH_LENGTH), Gap(GAP_LENGTH)))
                2 -> options.pattern(listOf(Dot(), Gap(GAP_LENGTH)))
            }
            googleMap.addPolyline(options).also { keptTraces[key] = it }
        }
        // Every removed key was taken from overlayState.traces, so getValue finds it; the map is
        // then replaced by the kept and newly added polylines.
        removedKeys.forEach { overlayState.traces.getValue(it).remove() }
        overlayState.traces = keptTraces

        // Street the driver is snapped to
        val alteLio = driverInfo.alteLio
        if (AppSettings.display.map.traceStreet.value) {
            val street = alteLio?.street
            if (street != null) {
                // The hash covers the edge ids of all street data; when it equals the stored hash
                // the drawn street is left as is and refresh ends here.
                val hash = street.allData.flatMap { it.edge.id.toList() }.toTypedArray().contentHashCode()
                if (hash == overlayState.streetHash) return
                overlayState.streetPolylines?.forEach { it.remove() }
                val polylines = ArrayList<Polyline>()
                // Core edges and link edges are drawn in separate colors and widths, and together
                // replace the previous street polylines.
                polylines.addAll(
                    overlayState.buildPolylines(ctx, street.coreData.map { it.edge }, 0xFFFF00FF.toInt(), 1.9f)
                )
                polylines.addAll(
                    overlayState.buildPolylines(ctx, street.linkData.map { it.edge }, 0xFF00FFFF.toInt(), 1.8f)
                )
                overlayState.streetHash = hash
                overlayState.streetPolylines = polylines
                // Returning skips the reset below, which clears the street when the setting is off
                // or no street is known.
                return
            }
        }
        overlayState.streetHash = 0
        overlayState.streetPolylines?.forEach { it.remove() }
        overlayState.streetPolylines = null
    }

    override fun onStop() {
        // Paused first, so refreshes still queued on the UI thread do nothing; after
        // unsubscribing, every drawn object is removed from the map.
        paused = true
        eventListener.unsubscribe()
        overlayState.driverMarker?.remove()
        overlayState.driverMarker = null
        overlayState.circles.forEach { it.remove() }
        overlayState.circlesKey = ""
        val markers = overlayState.markers
        markers.values.forEach { it.remove() }
        markers.clear()
        overlayState.traces.values.forEach { it.remove() }
        overlayState.traces = emptyMap()
        overlayState.streetPolylines?.forEach { it.remove() }
        overlayState.streetHash = 0
    }

    override fun onPause() {}
    override fun onResume() {}
    override fun onDestroy() {}
    override fun onLayerChanged(newType: Int) {}
    /**
     * update simply runs refresh; the other lifecycle callbacks need no work in this layer.
     */
    override fun update() = refresh()

    companion object {
        /** Dash and gap lengths, in pixels, of the dashed and dotted trace styles. */
        private const val DASH_LENGTH = 20f
        private const val GAP_LENGTH = 20f
    }
}
