/*
 * Forwards each platform location update to a LocationProvider as plain doubles and ignores status
 * and provider on/off callbacks.
 */
package app.altelio

import android.location.Location
import android.location.LocationListener
import android.os.Bundle

class LocationListenerAdapter(val tracker: LocationProvider) : LocationListener {
    override fun onLocationChanged(location: Location) {
        // Bearing, speed and accuracy are widened from Float to Double, and the arguments are
        // passed in this order.
        tracker.onLocation(
            location.latitude, location.longitude,
            location.bearing.toDouble(), location.speed.toDouble(), location.altitude, location.accuracy.toDouble()
        )
    }
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}
}
