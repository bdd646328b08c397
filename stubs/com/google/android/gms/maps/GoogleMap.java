// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps), whose renderer lives in Google Play
// services and is missing under Robolectric. It keeps markers, circles, polylines, tile overlays, style, padding,
// traffic and camera state in memory, fetches the shown overlay tiles from their providers (again, later, where one
// could not give a tile), and calls the camera listeners as the renderer does.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONArray;
import org.json.JSONException;

/** The map: its objects and camera. */
public final class GoogleMap {
    /** The camera starts moving for a user gesture. */
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        /** True when the click is consumed; otherwise the map centres on the marker. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** How long the map waits before it asks again for tiles a provider could not give. */
    private static final long TILE_RETRY_MILLIS = 1000;

    private final View view;
    private final List<Object> objects = new CopyOnWriteArrayList<>();
    private final ExecutorService tileExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "map-tiles");
        t.setDaemon(true);
        return t;
    });
    private final AtomicBoolean retryDue = new AtomicBoolean();
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f);
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private boolean trafficEnabled;
    private MapStyleOptions style;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;

    GoogleMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() { return camera; }
    public float getMinZoomLevel() { return MIN_ZOOM; }
    public float getMaxZoomLevel() { return MAX_ZOOM; }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** The stand-in has no frames to draw: the move ends at once, as a zero-length animation. */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    private void applyCamera(CameraUpdate update, int reason) {
        CameraPosition next = update.change.apply(camera);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        next = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        camera = next;
        fetchTiles();
        // As from the renderer, the camera listeners hear of the move on a later pass of the main loop.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
            if (moveListener != null) moveListener.onCameraMove();
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /** Returns false, as the renderer does, when the style is not a JSON array of style rules. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        this.style = style;
        return true;
    }

    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public boolean isTrafficEnabled() { return trafficEnabled; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(objects, options);
        objects.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(objects, options);
        objects.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(objects, options);
        objects.add(polyline);
        return polyline;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(objects, options);
        objects.add(overlay);
        fetchTiles();
        return overlay;
    }

    public void clear() { objects.clear(); }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) { moveStartedListener = listener; }
    public void setOnCameraMoveListener(OnCameraMoveListener listener) { moveListener = listener; }
    public void setOnCameraIdleListener(OnCameraIdleListener listener) { idleListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    /** The stand-in draws nothing, so the map counts as loaded once the callback is set: it is called on a later post. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> {
            if (loadedCallback == callback) callback.onMapLoaded();
        });
    }

    /** What the map holds now: markers, circles, polylines and tile overlays, in the order added. */
    public List<Object> getObjects() { return new ArrayList<>(objects); }
    public MapStyleOptions getMapStyle() { return style; }
    public int[] getPadding() { return new int[] {paddingLeft, paddingTop, paddingRight, paddingBottom}; }

    /** What the map shows, in words: the camera, traffic, and the objects with each tile overlay's tiles. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(String.format(java.util.Locale.ROOT, "Map: camera %.5f,%.5f zoom %.1f bearing %.0f",
                camera.target.latitude, camera.target.longitude, camera.zoom, camera.bearing));
        if (trafficEnabled) text.append(", traffic");
        java.util.Map<String, Integer> counts = new java.util.TreeMap<>();
        for (Object o : objects) {
            if (o instanceof TileOverlay) text.append(", ").append(o);
            else counts.merge(o.getClass().getSimpleName() + "s", 1, Integer::sum);
        }
        counts.forEach((name, count) -> text.append(", ").append(name).append(": ").append(count));
        return text.toString();
    }

    /** Asks each visible tile overlay for the tiles covering the view at the camera's whole zoom. */
    private void fetchTiles() {
        int zoom = (int) Math.floor(camera.zoom);
        int count = 1 << zoom;
        double scale = count / (256.0 * Math.pow(2.0, camera.zoom));
        double halfW = Math.max(view.getWidth(), 256) / 2.0 * scale;
        double halfH = Math.max(view.getHeight(), 256) / 2.0 * scale;
        double cx = Projection.mercatorX(camera.target) * count;
        double cy = Projection.mercatorY(camera.target) * count;
        double reach = Math.hypot(halfW, halfH);
        for (Object o : objects) {
            if (o instanceof TileOverlay) {
                ((TileOverlay) o).fetchTiles((int) Math.floor(cx - reach), (int) Math.floor(cx + reach),
                        (int) Math.floor(cy - reach), (int) Math.floor(cy + reach), zoom, tileExecutor, this::retryMissedTiles);
            }
        }
    }

    /** As the renderer does, the tiles shown then are asked for again a little later (one pass for all misses). */
    private void retryMissedTiles() {
        if (retryDue.compareAndSet(false, true)) new Handler(Looper.getMainLooper()).postDelayed(() -> {
            retryDue.set(false);
            fetchTiles();
        }, TILE_RETRY_MILLIS);
    }
}
