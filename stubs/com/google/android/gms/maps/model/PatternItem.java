// Stand-in for com.google.android.gms.maps.model.PatternItem (play-services-maps).
package com.google.android.gms.maps.model;

/** One element of a stroke pattern: a dash, dot or gap. */
public class PatternItem {
    final int type;
    final Float length;

    PatternItem(int type, Float length) {
        this.type = type;
        this.length = length;
    }

    @Override
    public String toString() {
        return "[PatternItem: type=" + type + " length=" + length + "]";
    }
}
