// Stand-in for com.google.android.gms.maps.model.CircleOptions (play-services-maps).
package com.google.android.gms.maps.model;

/** Builder of a circle's initial state; the radius is in metres. */
public final class CircleOptions {
    private LatLng center;
    private double radius;
    private float strokeWidth = 10f;
    private int strokeColor = 0xff000000;
    private int fillColor;
    private float zIndex;
    private boolean visible = true;

    public CircleOptions center(LatLng center) {
        if (center == null) throw new NullPointerException("center must not be null.");
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) { this.radius = radius; return this; }
    public CircleOptions strokeWidth(float width) { strokeWidth = width; return this; }
    public CircleOptions strokeColor(int color) { strokeColor = color; return this; }
    public CircleOptions fillColor(int color) { fillColor = color; return this; }
    public CircleOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public CircleOptions visible(boolean visible) { this.visible = visible; return this; }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }
    public float getStrokeWidth() { return strokeWidth; }
    public int getStrokeColor() { return strokeColor; }
    public int getFillColor() { return fillColor; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
}
