package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's AMap (the real one renders with native libraries): the map of a
 * {@link MapView}. Markers, polygons, polylines, the camera and the user's position are kept in
 * memory and drawn plainly by the MapView. Camera moves report onCameraChange at once and
 * onCameraChangeFinish on the main thread afterwards; a tap reports the marker under it or the
 * map point; a drag pans the camera.
 */
public class AMap {
    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    /** AMap's default centre (Beijing) at zoom 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private boolean finishPending;
    private boolean loaded;
    private Location myLocation;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private String customMapStylePath;
    private boolean mapCustomEnable;

    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapClickListener mapClickListener;

    private float downX;
    private float downY;
    private CameraPosition downCamera;
    private boolean dragging;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMarkerClickListener {
        /** @return true when the click was handled */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, mapView, options);
        markers.add(marker);
        mapView.postInvalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(mapView, options);
        polygons.add(polygon);
        mapView.postInvalidate();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(mapView, options);
        polylines.add(polyline);
        mapView.postInvalidate();
        return polyline;
    }

    /** The markers (not removed) whose position is inside the view; all of them before layout. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        Projection projection = getProjection();
        for (Marker marker : liveMarkers()) {
            Point p = projection.toScreenLocation(marker.getPosition());
            if (mapView.getWidth() == 0 || (p.x >= 0 && p.y >= 0 && p.x <= mapView.getWidth() && p.y <= mapView.getHeight())) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    /** Removes every marker, polygon and polyline. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Polygon polygon : polygons) {
            polygon.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        polygons.clear();
        polylines.clear();
        mapView.postInvalidate();
    }

    /** Same as clear(); the my-location layer is never an overlay here, so it always stays. */
    public void clear(boolean keepMyLocationOverlay) {
        clear();
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /** Moves at once, like moveCamera; the finish is reported after the move as with moveCamera. */
    public void animateCamera(CameraUpdate update) {
        changeCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
        mapView.postInvalidate();
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setLocationSource(LocationSource source) {
        if (locationActive && locationSource != null) {
            locationSource.deactivate();
            locationActive = false;
        }
        this.locationSource = source;
        updateLocationSource();
    }

    /** Turns the my-location layer on or off, which activates or deactivates the LocationSource. */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        updateLocationSource();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The last position the LocationSource reported, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    /**
     * Kept only: draw never reads the style path or the enable flag, so the map stays plain,
     * unlike AMap, which renders with the custom style file once it is enabled.
     */
    public void setCustomMapStylePath(String path) {
        this.customMapStylePath = path;
    }

    public void setMapCustomEnable(boolean enable) {
        this.mapCustomEnable = enable;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    /** Called once, after the MapView has first been laid out. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    // ---- used by MapView ----

    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            handler.post(() -> {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            });
        }
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    void onDestroy() {
        if (locationActive && locationSource != null) {
            locationSource.deactivate();
        }
        locationActive = false;
        handler.removeCallbacksAndMessages(null);
    }

    boolean onTouchEvent(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        int slop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
        // Only one-finger panning is handled: ACTION_MOVE follows the first pointer's offset from
        // the down point, and there is no pinch zoom, rotation or tilt gesture, all of which AMap
        // supports.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downCamera = camera;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downCamera != null && (dragging || Math.hypot(event.getX() - downX, event.getY() - downY) > slop)) {
                    dragging = true;
                    Projection from = new Projection(downCamera, mapView.getWidth(), mapView.getHeight());
                    LatLng target = from.fromScreenLocation(new Point(
                            Math.round(mapView.getWidth() / 2f - (event.getX() - downX)),
                            Math.round(mapView.getHeight() / 2f - (event.getY() - downY))));
                    camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
                    mapView.postInvalidate();
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(camera);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    postCameraFinish();
                } else {
                    onTap(event.getX(), event.getY());
                }
                downCamera = null;
                break;
            default:
                break;
        }
        return true;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Polygon polygon : polygons) {
            PolygonOptions o = polygon.getOptions();
            Path path = path(projection, o.getPoints());
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(o.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(o.getStrokeWidth());
            paint.setColor(o.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : polylines) {
            paint.setStrokeWidth(polyline.getOptions().getWidth());
            paint.setColor(polyline.getOptions().getColor());
            canvas.drawPath(path(projection, polyline.getOptions().getPoints()), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Only the style's icon or a fixed blue dot is drawn here, with no accuracy circle,
        // whereas AMap also shades the accuracy radius around the position.
        if (myLocation != null && myLocationEnabled) {
            Point p = projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            if (myLocationStyle != null && myLocationStyle.getMyLocationIcon() != null) {
                Bitmap icon = myLocationStyle.getMyLocationIcon().getBitmap();
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, paint);
            } else {
                paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
        for (Marker marker : liveMarkers()) {
            if (marker.isVisible() && marker.getIcon() != null) {
                paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, marker.getAlpha()))));
                canvas.drawBitmap(marker.getIcon().getBitmap(), null, iconRect(projection, marker), paint);
            }
        }
    }

    // ---- internals ----

    private void changeCamera(CameraUpdate update) {
        camera = update.apply(camera, mapView.getWidth(), mapView.getHeight());
        mapView.postInvalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
        postCameraFinish();
    }

    /** One finish report for all the moves made before the main thread gets to it. */
    private void postCameraFinish() {
        if (finishPending) {
            return;
        }
        finishPending = true;
        handler.post(() -> {
            finishPending = false;
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        });
    }

    private void onTap(float x, float y) {
        Projection projection = getProjection();
        List<Marker> live = liveMarkers();
        for (int i = live.size() - 1; i >= 0; i--) {
            Marker marker = live.get(i);
            if (marker.isVisible() && marker.getIcon() != null && iconRect(projection, marker).contains(x, y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    private void updateLocationSource() {
        boolean shouldRun = myLocationEnabled && locationSource != null;
        if (shouldRun && !locationActive) {
            locationActive = true;
            locationSource.activate(location -> {
                myLocation = location;
                mapView.postInvalidate();
            });
        } else if (!shouldRun && locationActive) {
            locationActive = false;
            if (locationSource != null) {
                locationSource.deactivate();
            }
        }
    }

    private List<Marker> liveMarkers() {
        List<Marker> live = new ArrayList<>();
        for (Marker marker : markers) {
            if (!marker.isRemoved()) {
                live.add(marker);
            }
        }
        markers.retainAll(live);
        return live;
    }

    private static RectF iconRect(Projection projection, Marker marker) {
        Point p = projection.toScreenLocation(marker.getPosition());
        float w = marker.getIcon().getWidth() * marker.getScaleX();
        float h = marker.getIcon().getHeight() * marker.getScaleY();
        float left = p.x - w * marker.getAnchorU();
        float top = p.y - h * marker.getAnchorV();
        return new RectF(left, top, left + w, top + h);
    }

    private static Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        return path;
    }
}
