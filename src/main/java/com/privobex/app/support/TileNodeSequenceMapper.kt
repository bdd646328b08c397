/*
 * Decodes each raw node of a tile into a RoadGraph node whose point comes from its 16-bit local
 * offsets, scaled into bounds that span the tile and one neighbour on each side.
 */
package com.privobex.app.support

import app.risk.index.RoadGraphTile
import com.privobex.app.utils.Point
import kotlin.math.pow

object TileNodeSequenceMapper: Function1<RoadGraphTile, Sequence<RoadGraph.Node>> {
    override fun invoke(p1: RoadGraphTile): Sequence<RoadGraph.Node> {
        return p1.nodes.asSequence().map { raw ->
            val tileSize =
                2.0.pow(p1.zoom)

            // Bounds run from tile index minus one to plus two, over 2^zoom; at zoom 2 and tileX 1
            // that is 0 to 0.75, so localX 0 maps to about 0.0000057.
            val minLon = (p1.tileX - 1) / tileSize
            val maxLon = (p1.tileX + 2) / tileSize

            val minLat = (p1.tileY - 1) / tileSize
            val maxLat = (p1.tileY + 2) / tileSize

            // Local coordinates are 16-bit offsets within the padded tile bounds
            val lon = minLon + (raw.localX + 0.5) * (maxLon - minLon) / 65535.0
            val lat = minLat + (raw.localY + 0.5) * (maxLat - minLat) / 65535.0

            RoadGraph.Node(
                raw.id,
                Point(
                    lon,
                    lat
                )
            )
        }
    }
}
