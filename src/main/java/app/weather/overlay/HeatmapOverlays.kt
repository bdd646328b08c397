package app.weather.overlay

import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay
import app.radar.connection.MultiActionTask
import app.tasks.UiActionRunnable
import tiles.TileCollection

/**
 * Keeps [overlayCount] tile overlays on the map. A tile update clears the
 * tile cache of every overlay except the one at [currentIndex].
 */
class HeatmapOverlays(
    val opacity: Double,
    val gMap: GoogleMap
) {
    val overlayCount = 3
    val overlays = ArrayList<Overlay>(overlayCount)

    init {
        for (i in 0 until overlayCount) {
            val provider = HeatmapTileProvider()
            val overlay = Overlay(provider)
            // Posted work runs later on the main thread, so construction returns with all three
            // overlays in the list first.
            Handler(Looper.getMainLooper()).post(UiActionRunnable(3, overlay, this))
            overlays.add(overlay)
        }
    }

    var currentIndex = 0

    fun updateTiles(tileSet: TileCollection?) {
        overlays.forEachIndexed { i, it ->
            it.tileProvider.tileSet = tileSet
            // Every overlay gets the new tileSet, but only the non-current ones get a task.
            // Example: currentIndex 4 gives 4 % 3 = 1, so tasks go to overlays 0 and 2.
            if (currentIndex % overlayCount != i) {
                Handler(Looper.getMainLooper()).post(MultiActionTask(it, 5))
            }
        }
    }

    class Overlay(
        val tileProvider: HeatmapTileProvider
    ) {
        var overlay: TileOverlay? = null

        /**
         * Uses the same fields as equals. Because overlay is mutable, the hash changes once
         * overlay is assigned.
         */
        override fun hashCode(): Int {
            return tileProvider.hashCode() * 31 + (overlay?.hashCode() ?: 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Overlay) return false
            if (tileProvider != other.tileProvider) return false
            if (overlay != other.overlay) return false
            return true
        }

        override fun toString(): String {
            return "Overlay(tp=$tileProvider, overlay=$overlay)"
        }
    }
}
