/*
 * Performs one of four UI-side actions chosen by mode, with target and extra cast to the types
 * that mode needs. Mode 0 shows a toast for a lockout LoadFailure, mode 1 swaps in a new tile
 * collection, mode 2 publishes a view factory to a live value, and any other mode adds a tile
 * overlay to the map.
 */
package app.tasks

import android.content.Context
import android.view.View
import android.widget.Toast
import app.bugreport.ViewLockController
import app.lockout.LockoutManager
import app.weather.overlay.HeatmapOverlays
import com.privobex.app.settings.SettingsActivity
import com.google.android.gms.maps.model.TileOverlayOptions
import tiles.TileCollection
import weather.radar.ForecastMode

/**
 * @class UiActionRunnable
 * @brief 用户界面行为任务
 *
 * 使用说明：目标类型有 `SettingsActivity` `ForecastMode` `ViewLockController` `HeatmapOverlays.Overlay` ，
 * 额外类型有 `LoadFailure` `TileCollection` `Function1` `HeatmapOverlays` ，模式为整数，
 * 具体请见代码
 */
class UiActionRunnable(
    val mode: Int,
    val target: Any,
    val extra: Any,
) : Runnable {

    override fun run() {
        when(mode) {
            0 -> (target as SettingsActivity).let {
                Toast.makeText(
                    it, (extra as LockoutManager.LoadFailure).message, Toast.LENGTH_LONG
                ).show()
            }
            1 -> (target as ForecastMode).let {
                val nextCollection = extra as TileCollection
                // The old collection is destroyed before it is replaced, and then the new one is
                // published to tileLiveData so observers receive it.
                it.currentCollection?.destroy()
                it.currentCollection = nextCollection
                it.tileLiveData.value = nextCollection
            }
            2 -> (target as ViewLockController).let {
                // This cast is unchecked. The lambda's parameter and return types are not verified
                // at runtime, so a wrong function type fails only when it is called.
                val getView = extra as (Context) -> View
                it.liveData.value.value = getView
            }
            else -> (target as HeatmapOverlays.Overlay).let {
                // The overlay is added hidden and fully transparent (transparency 1) at z-index 1,
                // so nothing shows until those settings are changed.
                it.overlay = (extra as HeatmapOverlays).gMap.addTileOverlay(TileOverlayOptions().apply {
                    tileProvider(it.tileProvider)
                    visible(false)
                    zIndex(1f)
                    transparency(1F)
                })
            }
        }
    }

}
