// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** An image for a marker; the stand-in keeps the bitmap itself. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
