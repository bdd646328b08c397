package app.weather.overlay

import app.maptiles.Disposable

class OverlayUpdateTask(
    val startCallback: Disposable?,
    val endCallback: Disposable?,
    val owner: HeatmapOverlays,
    val tileProvider: HeatmapTileProvider,
    val tileIndex: Int
) : Runnable {
    /**
     * Either callback may be null. The provider's tile index is updated in every case.
     */
    override fun run() {
        startCallback?.setProgress(1f)
        endCallback?.setProgress(owner.opacity.toFloat())
        tileProvider.tileIndex = tileIndex
        startCallback?.complete()
    }
}
