package app.alerts

import com.privobex.app.utils.Point
import com.privobex.app.utils.Polygon

/**
 * Crowd-sourced server regions: the URL path prefix of each region's `rtserver` and the area it
 * serves (x = longitude, y = latitude, first point repeated at the end). A position outside all of
 * them is served by the rest-of-world server, `row-`.
 */
object RegionPolygons {
    val regionPolygons: List<Pair<String, Polygon>> = listOf(
        // North America: the server without a prefix.
        "" to Polygon(listOf(Point(-170.0, 15.0), Point(-50.0, 15.0), Point(-50.0, 72.0), Point(-170.0, 72.0), Point(-170.0, 15.0))),
        // Israel.
        "il-" to Polygon(listOf(Point(34.2, 29.4), Point(35.9, 29.4), Point(35.9, 33.4), Point(34.2, 33.4), Point(34.2, 29.4))),
    )
}
