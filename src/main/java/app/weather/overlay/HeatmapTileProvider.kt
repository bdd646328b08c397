package app.weather.overlay

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import tiles.TileCollection

class HeatmapTileProvider: TileProvider {
    var tileSet: TileCollection? = null
    var tileIndex: Int? = null

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        // Returns no tile until both tileIndex and tileSet are assigned.
        val tile = currentTile() ?: return null
        val bytes = tile.getImage(x, y, zoom)
        return if (bytes == null) null else Tile(256, 256, bytes)
    }

    fun currentTile(): tiles.Tile? {
        val tile = tileIndex ?: return null
        val set = tileSet ?: return null
        // The index wraps around, so index 5 with 3 tiles picks tile 2. An empty tile list yields
        // no tile.
        if (set.tiles.isEmpty()) return null
        return set.tiles[tile % set.tiles.size]
    }
}
