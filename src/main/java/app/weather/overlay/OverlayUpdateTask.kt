/*
 * Hides one tile overlay, shows the other at the owner's opacity, and points the hidden one at a
 * new frame.
 */
package app.weather.overlay

import com.google.android.gms.maps.model.TileOverlay

class OverlayUpdateTask(
    val startCallback: TileOverlay?,
    val endCallback: TileOverlay?,
    val owner: HeatmapOverlays,
    val tileProvider: HeatmapTileProvider,
    val tileIndex: Int
) : Runnable {
    override fun run() {
        startCallback?.setTransparency(1f)
        endCallback?.setTransparency(1f - owner.opacity.toFloat())
        tileProvider.tileIndex = tileIndex
        // Cleared after the index change so that refetched tiles use the new frame.
        startCallback?.clearTileCache()
    }
}
