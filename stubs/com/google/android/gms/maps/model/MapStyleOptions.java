// Stand-in for com.google.android.gms.maps.model.MapStyleOptions (play-services-maps).
package com.google.android.gms.maps.model;

/** A map style given as its JSON text. */
public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        if (json == null) throw new NullPointerException("json must not be null");
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
