/*
 * Shows the map, its labels and its buttons when started, and hides all three when stopped,
 * without touching the map's style or layers.
 */
package app.map.alerts

import android.view.View
import app.map.controller.MapScreenController
import com.privobex.app.ui.main_activity.MainActivity

class OverlayVisibilityController(
        activity: MainActivity,
        private val gMap: MapScreenController
) : AlertMapListener {
    override fun onZoomChanged(zoom: Int) {}
    override fun onMapEventL() {}
    override fun onMapEventM() {}
    override fun onMapEventN() {}
    override fun onMapEventO() {}
    override fun onMapEventP() {}
    override fun onMapEventQ() {}
    override fun onMapEventR() {}
    override fun onMapEventS() {}
    override fun onMapEventT() {}
    override fun onMapEventU() {}

    override fun start() {
        gMap.mapView.visibility = View.VISIBLE
        gMap.labelsView.visibility = View.VISIBLE
        gMap.buttonsView.visibility = View.VISIBLE
    }

    override fun stop() {
        // GONE rather than INVISIBLE, so the three views take no layout space while stopped.
        gMap.mapView.visibility = View.GONE
        gMap.labelsView.visibility = View.GONE
        gMap.buttonsView.visibility = View.GONE
    }

}
