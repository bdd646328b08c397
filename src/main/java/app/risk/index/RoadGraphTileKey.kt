/*
 * Identifies a road-graph tile by its major and minor values and builds an identifier string from
 * both. Equality and hashing use only that pair.
 */
package app.risk.index

import app.alerts.MajorMinorVersion

class RoadGraphTileKey(major: Int, minor: Int) : MajorMinorVersion(major, minor) {
    override fun identifier() = "https://tiles.roadgraph.example/roads_graph/get/14/$major/$minor.rgt"

    override fun equals(other: Any?): Boolean {
        val key = other as? RoadGraphTileKey
        return key != null && major == key.major && minor == key.minor
    }

    override fun hashCode() = (major to minor).hashCode()

    companion object
}
