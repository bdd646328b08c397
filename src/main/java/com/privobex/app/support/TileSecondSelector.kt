/*
 * Returns a tile's tileY as a plain function value, the Y counterpart of TileFirstSelector.
 */
package com.privobex.app.support

import app.risk.index.RoadGraphTile

object TileSecondSelector : Function1<RoadGraphTile, Int> {
    override fun invoke(p1: RoadGraphTile): Int {
        return p1.tileY
    }
}
