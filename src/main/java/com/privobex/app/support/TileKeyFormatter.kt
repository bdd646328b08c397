/*
 * Builds a key from a tile's X and Y indices, so tile (3, 7) becomes "3,7".
 */
package com.privobex.app.support

import app.risk.index.RoadGraphTile

object TileKeyFormatter : Function1<RoadGraphTile, String> {
    override fun invoke(containingTile: RoadGraphTile): String {
        return "${containingTile.tileX},${containingTile.tileY}"
    }
}
