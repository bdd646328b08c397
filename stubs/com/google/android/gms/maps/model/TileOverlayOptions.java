// Stand-in for com.google.android.gms.maps.model.TileOverlayOptions (play-services-maps).
package com.google.android.gms.maps.model;

/** Builder of a tile overlay: its provider, visibility, z-index and transparency. */
public final class TileOverlayOptions {
    private TileProvider tileProvider;
    private boolean visible = true;
    private float zIndex;
    private float transparency;
    private boolean fadeIn = true;

    public TileOverlayOptions tileProvider(TileProvider provider) {
        if (provider == null) throw new NullPointerException("tileProvider must not be null.");
        tileProvider = provider;
        return this;
    }

    public TileOverlayOptions visible(boolean visible) { this.visible = visible; return this; }
    public TileOverlayOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public TileOverlayOptions fadeIn(boolean fadeIn) { this.fadeIn = fadeIn; return this; }

    public TileOverlayOptions transparency(float transparency) {
        if (transparency < 0f || transparency > 1f)
            throw new IllegalArgumentException("Transparency must be in the range [0..1]");
        this.transparency = transparency;
        return this;
    }

    public TileProvider getTileProvider() { return tileProvider; }
    public boolean isVisible() { return visible; }
    public float getZIndex() { return zIndex; }
    public float getTransparency() { return transparency; }
    public boolean getFadeIn() { return fadeIn; }
}
