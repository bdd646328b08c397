package listeners

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * Consumes taps on the map's markers, so the map neither centres on them nor opens an info
 * window.
 */
class MapEventHandler : GoogleMap.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker): Boolean = true
}
