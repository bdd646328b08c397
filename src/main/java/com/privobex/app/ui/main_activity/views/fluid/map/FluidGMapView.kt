/*
 * Map container that starts hidden and inflates the map layout into itself. It then looks up the
 * `SupportMapFragment` and requests the map asynchronously, with `FluidMapReadyListener` receiving
 * it. Every later size change submits a `MapMarginsRecomputeRequestEvent`.
 */
package com.privobex.app.ui.main_activity.views.fluid.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.SupportMapFragment
import com.privobex.app.R
import com.privobex.app.events.types.ui.MapMarginsRecomputeRequestEvent
import com.privobex.app.ui.main_activity.MainActivity
import mapui.FluidMapReadyListener

class FluidGMapView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Yields null when the context is not a `FragmentActivity` or no `SupportMapFragment` is
     * registered under the `googleMap` id.
     */
    private fun getGMapFragment(): SupportMapFragment? {
        val activity = context as? FragmentActivity

        val manager = activity?.supportFragmentManager

        return manager
            ?.findFragmentById(R.id.googleMap)
            as? SupportMapFragment
    }

    init {
        visibility = View.GONE

        View.inflate(context, R.layout.view_gmap, this)

        // The `!!` throws `NullPointerException` if the lookup returned null, so construction
        // requires the fragment to be findable right after inflation.
        val fragment = getGMapFragment()!!

        val listenerForward = FluidMapReadyListener(this)

        fragment.getMapAsync(listenerForward)
    }

    val activity: MainActivity
        get() = context as MainActivity

    /**
     * Each size change, including the first one from 0 by 0, submits a new recompute request.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val event = MapMarginsRecomputeRequestEvent()

        event.submit()
    }
}
