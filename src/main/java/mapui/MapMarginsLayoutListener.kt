/*
 * Layout-change listener that asks for the map margins to be recomputed each time the watched view
 * reports a layout change, whatever its new or old bounds.
 */
package mapui

import android.view.View
import com.privobex.app.events.types.ui.MapMarginsRecomputeRequestEvent
import com.privobex.app.ui.main_activity.views.fluid.map.FluidMapMarginsStubView

class MapMarginsLayoutListener(val stubView: FluidMapMarginsStubView) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        with(stubView) {
            // A new event is made on every callback, and none of the eight bound values are passed
            // with it.
            MapMarginsRecomputeRequestEvent().submit()
        }
    }
}
