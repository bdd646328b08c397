package com.privobex.app.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** Web-Mercator projection and slippy-tile numbers that every map tile cache keys on. */
class CoordTest {
    @Test
    fun mercatorRoundTripAndZoom8Tile() {
        val c = Coord(48.1, 11.5)
        val back = Coord.fromMercatorPoint(c.toMercatorPoint())
        assertEquals(48.1, back.lat, 1e-9)
        assertEquals(11.5, back.lon, 1e-9)
        assertEquals(136 to 88, c.toSlippyTile(8))
    }
}
