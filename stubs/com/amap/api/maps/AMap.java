// Stand-in for the AMap map SDK's AMap (the map controller a MapView hands out): it keeps the markers,
// the camera and the listeners but draws nothing. Turning the my-location layer on activates the
// LocationSource; each fix it reports becomes the map's location and the camera centres on it. Camera
// changes are reported to the OnCameraChangeListener later on the main looper, as the real map does
// after rendering.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    // The real map opens on Beijing at zoom 10.
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!myLocationEnabled || location == null) {
                return;
            }
            myLocation = location;
            setCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The style is only stored and nothing here reads it, whereas the real map uses it to draw the
     * my-location dot.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    /**
     * With the my-location layer already on, a new source replaces the old one at once.
     */
    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        LocationSource old = locationSource;
        locationSource = source;
        if (myLocationEnabled) {
            if (old != null) {
                old.deactivate();
            }
            if (source != null) {
                source.activate(locationListener);
            }
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(locationListener);
            } else {
                locationSource.deactivate();
            }
        }
        if (!enabled) {
            myLocation = null;
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /**
     * This stub never calls the listener, since it draws nothing and takes no taps; the real map
     * calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /**
     * The markers now on the map.
     */
    public List<Marker> getMapScreenMarkers() {
        // The real map gives only the markers inside the visible screen area; this gives every
        // marker added and not yet removed, whatever the camera shows.
        return new ArrayList<Marker>(markers);
    }

    /**
     * Removes every marker from the map (the my-location layer stays).
     */
    public void clear() {
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        LatLng target = camera.target;
        float zoom = camera.zoom;
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                    (b.southwest.longitude + b.northeast.longitude) / 2);
            zoom = zoomToFit(b, update.padding);
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = update.zoom;
            }
        }
        setCamera(new CameraPosition(target, clampZoom(zoom)));
    }

    /**
     * Metres one screen pixel spans at the camera's latitude and zoom.
     */
    public float getScalePerPixel() {
        double metresPerPixelAtZoom0 = 156543.03392 * Math.cos(Math.toRadians(camera.target.latitude));
        return (float) (metresPerPixelAtZoom0 / Math.pow(2, camera.zoom));
    }

    void destroy() {
        setMyLocationEnabled(false);
        markers.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void setCamera(CameraPosition position) {
        if (position.equals(camera)) {
            return;
        }
        camera = position;
        final CameraPosition reported = position;
        // Each change fires onCameraChange once and onCameraChangeFinish straight after, in one
        // posted task, whereas the real map may call onCameraChange many times while the camera
        // moves before the finish call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener listener = cameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(reported);
                    listener.onCameraChangeFinish(reported);
                }
            }
        });
    }

    private float zoomToFit(LatLngBounds b, int padding) {
        int width = mapView.getWidth() > 0 ? mapView.getWidth() : 480;
        int height = mapView.getHeight() > 0 ? mapView.getHeight() : 800;
        width = Math.max(1, width - 2 * padding);
        height = Math.max(1, height - 2 * padding);
        double lngSpan = b.northeast.longitude - b.southwest.longitude;
        double latSpan = mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude);
        double zoomX = lngSpan > 0 ? log2(width * 360.0 / (256.0 * lngSpan)) : MAX_ZOOM;
        double zoomY = latSpan > 0 ? log2(height * 2 * Math.PI / (256.0 * latSpan)) : MAX_ZOOM;
        return (float) Math.floor(Math.min(zoomX, zoomY));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
