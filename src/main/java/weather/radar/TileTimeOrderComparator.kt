/*
 * Sorts tile locations so earlier time values come first, via compareValues.
 */
package weather.radar

import com.privobex.app.support.tiles.rainviewer.RvRootTilesLocation

class TileTimeOrderComparator : Comparator<RvRootTilesLocation> {
    override fun compare(a: RvRootTilesLocation, b: RvRootTilesLocation): Int = compareValues(a.time, b.time)
}
