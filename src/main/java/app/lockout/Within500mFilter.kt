/*
 * Predicate that accepts a coordinate whose GeoMath.distanceBetween to the fix's position is below
 * 500.0.
 */
package app.lockout

import app.support.GeoMath
import com.privobex.app.utils.Coord
import com.privobex.app.utils.LocationFix

class Within500mFilter(private val fix: LocationFix) : Function1<Coord, Boolean> {
  override fun invoke(p1: Coord): Boolean {
    val distance = GeoMath.distanceBetween(p1, fix.position)

    // The comparison is strict, so a point at exactly 500.0 is rejected.
    return distance < 500.0
  }
}
