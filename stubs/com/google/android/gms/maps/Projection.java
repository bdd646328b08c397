// Stand-in for com.google.android.gms.maps.Projection (play-services-maps): Web Mercator screen mapping of the
// stand-in map's camera (target at the centre of the padded view, zoom and bearing; tilt is not drawn).
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Converts between map coordinates and screen pixels for one camera state. */
public final class Projection {
    private final CameraPosition camera;
    private final double centerX;
    private final double centerY;

    Projection(CameraPosition camera, int width, int height, int left, int top, int right, int bottom) {
        this.camera = camera;
        centerX = left + (width - left - right) / 2.0;
        centerY = top + (height - top - bottom) / 2.0;
    }

    private double worldSize() {
        return 256.0 * Math.pow(2.0, camera.zoom);
    }

    static double mercatorX(LatLng p) {
        return p.longitude / 360.0 + 0.5;
    }

    static double mercatorY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng location) {
        double size = worldSize();
        double dx = (mercatorX(location) - mercatorX(camera.target)) * size;
        double dy = (mercatorY(location) - mercatorY(camera.target)) * size;
        double angle = Math.toRadians(-camera.bearing);
        double rx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double ry = dx * Math.sin(angle) + dy * Math.cos(angle);
        return new Point((int) Math.round(centerX + rx), (int) Math.round(centerY + ry));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double angle = Math.toRadians(camera.bearing);
        double sx = point.x - centerX;
        double sy = point.y - centerY;
        double dx = sx * Math.cos(angle) - sy * Math.sin(angle);
        double dy = sx * Math.sin(angle) + sy * Math.cos(angle);
        double mx = mercatorX(camera.target) + dx / size;
        double my = mercatorY(camera.target) + dy / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, (mx - 0.5) * 360.0);
    }
}
