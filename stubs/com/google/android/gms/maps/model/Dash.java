// Stand-in for com.google.android.gms.maps.model.Dash (play-services-maps).
package com.google.android.gms.maps.model;

/** A dash of the given length in pixels in a stroke pattern. */
public final class Dash extends PatternItem {
    public final float length;

    public Dash(float length) {
        super(0, Math.max(length, 0f));
        this.length = Math.max(length, 0f);
    }
}
