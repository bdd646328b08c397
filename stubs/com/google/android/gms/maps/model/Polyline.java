// Stand-in for com.google.android.gms.maps.model.Polyline (play-services-maps): state kept in memory.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A polyline on the map; remove() takes it off the map's list. */
public final class Polyline {
    private final Collection<Object> owner;
    private List<LatLng> points;
    private float width;
    private int color;
    private float zIndex;
    private boolean visible;
    private List<PatternItem> pattern;

    public Polyline(Collection<Object> owner, PolylineOptions options) {
        this.owner = owner;
        points = new ArrayList<>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        pattern = options.getPattern();
    }

    public void remove() { owner.remove(this); }

    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }
    public void setWidth(float width) { this.width = width; }
    public void setColor(int color) { this.color = color; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public List<PatternItem> getPattern() { return pattern; }
}
