/*
 * Owns at most one TileCacheHolder session. start creates one only when none exists. stop marks
 * its alerts layer torn down, stops the controller, destroys the current collection, clears the
 * tile data and then drops the session, so the next start builds a new one.
 */
package app.map.viewmodel

import app.risk.index.TileCacheHolder
import viewmodel.AppRuntime

class ScreenStateController(
    val viewModel: AppRuntime,
) : ScreenLifecycle {
    var session: TileCacheHolder? = null

    override fun stop() {
        session?.let {
            it.alertsLayer.tornDown = true
            it.alertsLayer.controller.stop()
            it.alertsLayer.currentCollection?.destroy()
            it.alertsLayer.tileLiveData.value = null
        }
        session = null
    }

    override fun start() {
        if (session != null)
            return

        session = TileCacheHolder(viewModel)
    }
}
