/*
 * Draws alert features onto a Google map: bitmap icons for markers and the driver position, and
 * polylines built from chains of road edges. renderIcon paints a drawable into a bitmap,
 * optionally through a color filter. Both icon getters store their results in one DataCache under
 * a name plus an IndexedLabels of size values, so a size change leads to a new icon.
 * buildPolylines splits edges into connected runs and adds one polyline per run. The map-object
 * fields are declared here but none of these methods reads or writes them.
 */
package app.map.labels

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.ColorMatrixColorFilter
import app.alerts.DataCache
import app.alerts.IndexedLabels
import app.settings.SettingsStore
import app.support.ThemeAttrs
import com.privobex.app.R
import com.privobex.app.support.RoadGraph.IsolatedEdge
import com.privobex.app.support.alerts.MapMarkerData
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.utils.Coord
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import kotlin.math.roundToInt

/**
 * Draws alert icons and polylines on the Google map.
 * Owns: polylines, markers, labels, icons, and all drawing helpers.
 */
class MapAlertRenderer(
    val activity: MainActivity,
    private val gMap: GoogleMap
) {

    // ── Map-feature state ───────────────────────────────────────────────
    val googleMap: GoogleMap get() = gMap
    var traces: Map<String, Polyline> = mapOf()
    /**
     * Shared by both icon getters: the driver icon sits under the fixed name "driverIcon", and
     * marker icons under a string of image id, zoom and both tint ids.
     */
    private val iconCache = DataCache<BitmapDescriptor>()
    var circles: List<Circle> = listOf()
    val markers = HashMap<String, Marker>()
    var circlesKey: String? = null
    var driverMarker: Marker? = null
    var streetHash = 0
    var streetPolylines: List<Polyline>? = null

    init {
        SettingsStore.getInstance()
    }

    // ── Icon cache ──────────────────────────────────────────────────────

    /** Memoized driver-position icon: key tracks label size so a resize invalidates it. */
    fun getDriverIcon(context: MapLabelContext): BitmapDescriptor {
        val key = IndexedLabels().apply {
            addIndex(context.labelHeight)
            addIndex(context.labelWidth)
        }
        return iconCache.getOrBuild("driverIcon", key) {
            BitmapDescriptorFactory.fromBitmap(renderIcon(R.drawable.ic_driver_mark,
                context.labelWidth, context.labelHeight, null)) to true
        }
    }

    /** Render a drawable into a bitmap, optionally tinting with [filter]. */
    fun renderIcon(drawableId: Int, width: Int, height: Int,
                           filter: ColorFilter?): Bitmap {
        // The bitmap starts fully transparent; if the drawable lookup returns null, it is returned
        // blank at the requested size.
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        ResourcesCompat.getDrawable(activity.resources, drawableId, null)?.apply {
            setBounds(0, 0, width, height)
            // The filter is only assigned when given, so an untinted call keeps whatever filter
            // the drawable already has.
            if (filter != null) colorFilter = filter
            draw(canvas)
        }
        return out
    }

    /** Memoized marker icon keyed by asset+zoom+theme; tinted to the level's color. */
    fun getMarkerIcon(data: MapMarkerData, context: MapLabelContext): BitmapDescriptor {
        val key = "${data.imageId}:${data.zoom}:${data.whiteTintColorId}:${data.blackTintColorId}"
        val indexed = IndexedLabels().apply { addIndex(context.iconSize) }
        return iconCache.getOrBuild(key, indexed) {
            // Example: zoom 1.5 and iconSize 20 give 30x30; aspect 2 widens this to 60x30, aspect
            // 0.5 makes it 30x60.
            var width = data.zoom * context.iconSize
            var height = data.zoom * context.iconSize
            if (data.aspect > 1.0) width *= data.aspect
            else if (data.aspect < 1.0) height /= data.aspect

            // Each side is at least 5 pixels, because Bitmap.createBitmap rejects a zero width or
            // height.
            val iconWidth = Math.max(width, 5.0)
            val iconHeight = Math.max(height, 5.0)

            // Tints are resolved from theme attributes, so one drawable takes different colors per
            // theme; the matrix's last row passes source alpha through unchanged.
            val whiteColor = ThemeAttrs.resolveAttrData(activity, data.whiteTintColorId)
            val blackColor = ThemeAttrs.resolveAttrData(activity, data.blackTintColorId)
            // Each output channel is taken from the source's red channel, blended linearly
            // from the black tint to the white tint
            val colorMatrix = ColorMatrixColorFilter(floatArrayOf(
                1f / 255f * (Color.red(whiteColor) - Color.red(blackColor)), 0f, 0f, 0f,
                Color.red(blackColor).toFloat(),
                1f / 255f * (Color.green(whiteColor) - Color.green(blackColor)), 0f, 0f, 0f,
                Color.green(blackColor).toFloat(),
                1f / 255f * (Color.blue(whiteColor) - Color.blue(blackColor)), 0f, 0f, 0f,
                Color.blue(blackColor).toFloat(),
                0f, 0f, 0f, 1f, 0f
            ))

            BitmapDescriptorFactory.fromBitmap(renderIcon(data.imageId, iconWidth.roundToInt(),
                iconHeight.roundToInt(), colorMatrix)) to true
        }
    }

    // ── Polyline drawing ────────────────────────────────────────────────

    /** Group consecutive connected edges and add one polyline per group to the map. */
    fun buildPolylines(context: MapLabelContext, edges: List<IsolatedEdge>,
                               color: Int, zIndex: Float): List<Polyline> {
        val edgeList = arrayListOf<IsolatedEdge>()
        // Holds the end node id of the last edge added, so the next edge can tell whether it
        // continues the current run.
        var edgeMarker: Long? = null   // id of the previous edge's end node, nullable

        // Needs a non-empty edgeList: it adds the first edge's start node, then each edge's end
        // node, so n edges give n+1 points.
        fun flush(res: ArrayList<Polyline>) {
            val o = PolylineOptions()
            val startPoint = Coord.fromMercatorPoint(edgeList[0].nodeFrom.mcLocation).forGMaps
            o.add(startPoint)
            edgeList.forEach { e ->
                val nodePoint = Coord.fromMercatorPoint(e.nodeTo.mcLocation).forGMaps
                o.add(nodePoint)
            }
            // Line width scales with icon size, at 15 percent of it.
            o.width(context.iconSize * 0.15f)
            o.color(color)
            o.zIndex(zIndex)
            val polyline = gMap.addPolyline(o)
            res.add(polyline)
            edgeMarker = null
            edgeList.clear()
        }

        // Example: edges A→B, B→C, D→E. B→C continues because its start B matches the stored end.
        // D→E doesn't match C, so A-B-C is flushed first. D→E is flushed after the fold. An empty
        // edge list gives an empty result.
        return edges.fold(arrayListOf<Polyline>()) { res, e ->
            if (e.nodeFrom.id != edgeMarker && edgeList.isNotEmpty()) {
                flush(res)
            }
            edgeMarker = e.nodeTo.id
            edgeList.add(e)
            res
        }.apply {
            // Flushes the last run, which the fold never closes itself.
            if (edgeList.isNotEmpty()) {
                flush(this)
            }
        }.toList()
    }

    companion object
}
