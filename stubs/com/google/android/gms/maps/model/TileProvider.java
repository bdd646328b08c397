// Stand-in for com.google.android.gms.maps.model.TileProvider (play-services-maps).
package com.google.android.gms.maps.model;

/** Gives the image of one tile; the map calls it off the main thread. */
public interface TileProvider {
    /** Returned where a tile has no image. */
    Tile NO_TILE = new Tile(-1, -1, null);

    /** The tile at (x, y) and zoom, NO_TILE for none, or null when it can't be had now. */
    Tile getTile(int x, int y, int zoom);
}
