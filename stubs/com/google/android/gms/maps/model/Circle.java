// Stand-in for com.google.android.gms.maps.model.Circle (play-services-maps): state kept in memory.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A circle on the map; remove() takes it off the map's list. */
public final class Circle {
    private final Collection<Object> owner;
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible;

    public Circle(Collection<Object> owner, CircleOptions options) {
        this.owner = owner;
        center = options.getCenter();
        radius = options.getRadius();
        strokeWidth = options.getStrokeWidth();
        strokeColor = options.getStrokeColor();
        fillColor = options.getFillColor();
        zIndex = options.getZIndex();
        visible = options.isVisible();
    }

    public void remove() { owner.remove(this); }

    public void setCenter(LatLng center) { this.center = center; }
    public void setRadius(double radius) { this.radius = radius; }
    public void setStrokeWidth(float width) { strokeWidth = width; }
    public void setStrokeColor(int color) { strokeColor = color; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }
    public float getStrokeWidth() { return strokeWidth; }
    public int getStrokeColor() { return strokeColor; }
    public int getFillColor() { return fillColor; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
}
