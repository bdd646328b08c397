// Stand-in for com.google.android.gms.maps.model.TileOverlay (play-services-maps): the tiles the map fetched from
// the provider for the shown area are kept in memory, as the renderer's tile cache.
package com.google.android.gms.maps.model;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** A tile overlay on the map; remove() takes it off the map's list. */
public final class TileOverlay {
    private final Collection<Object> owner;
    private final TileProvider tileProvider;
    private final Map<String, Tile> tiles = new ConcurrentHashMap<>();
    /** The tiles being fetched now. */
    private final Set<String> fetching = ConcurrentHashMap.newKeySet();
    private boolean visible;
    private float zIndex;
    private float transparency;
    private boolean fadeIn;

    public TileOverlay(Collection<Object> owner, TileOverlayOptions options) {
        this.owner = owner;
        tileProvider = options.getTileProvider();
        visible = options.isVisible();
        zIndex = options.getZIndex();
        transparency = options.getTransparency();
        fadeIn = options.getFadeIn();
    }

    public void remove() {
        owner.remove(this);
        tiles.clear();
    }

    /** Drops the fetched tiles; the map fetches them again from the provider on its next pass. */
    public void clearTileCache() { tiles.clear(); }

    public void setVisible(boolean visible) { this.visible = visible; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public void setTransparency(float transparency) { this.transparency = transparency; }
    public void setFadeIn(boolean fadeIn) { this.fadeIn = fadeIn; }

    public boolean isVisible() { return visible; }
    public float getZIndex() { return zIndex; }
    public float getTransparency() { return transparency; }
    public boolean getFadeIn() { return fadeIn; }
    public TileProvider getTileProvider() { return tileProvider; }

    @Override
    public String toString() { return "TileOverlay of " + tileProvider.getClass().getSimpleName() + " (" + (visible ? "" : "hidden, ") + tiles.size() + " tiles)"; }

    /** The fetched tile at (x, y, zoom), or null when it was not fetched (or had no image). */
    public Tile getCachedTile(int x, int y, int zoom) { return tiles.get(zoom + "/" + x + "/" + y); }

    /**
     * Fetches, on the executor, every tile of the range that is not cached or being fetched yet, as the renderer does;
     * [missed] runs when the provider can't give a tile now (null), so the map asks again later.
     */
    public void fetchTiles(int minX, int maxX, int minY, int maxY, int zoom, Executor executor, Runnable missed) {
        if (!visible) return;
        int count = 1 << zoom;
        for (int y = Math.max(minY, 0); y <= Math.min(maxY, count - 1); y++) {
            for (int x = minX; x <= maxX; x++) {
                int wrappedX = ((x % count) + count) % count;
                String key = zoom + "/" + wrappedX + "/" + y;
                if (tiles.containsKey(key) || !fetching.add(key)) continue;
                int tileY = y;
                executor.execute(() -> {
                    Tile tile = tileProvider.getTile(wrappedX, tileY, zoom);
                    if (tile != null && tile != TileProvider.NO_TILE && owner.contains(this)) tiles.put(key, tile);
                    fetching.remove(key);
                    if (tile == null && owner.contains(this)) missed.run();
                });
            }
        }
    }
}
