/*
 * addItems, setItems, clearItems and a camera move that ends at a new zoom each call cluster(). It
 * copies the items under their lock and reads the zoom and metres per pixel on the calling thread.
 * It hands grouping and icon building to one shared worker thread, then posts marker placement to
 * the main thread. A generation counter lets each run notice that a newer one has started and drop
 * its results. The markers map links each placed marker back to its cluster so a click can reach
 * the right listener.
 */
package com.evnerix.togetherlol.clusterutil.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Groups the items that lie close together on screen into clusters and shows one marker per
 * cluster: a single item with its own icon, a group as a round badge with its size. It listens to
 * the map's camera (regrouping when the zoom changes) and marker clicks (dispatching to the cluster
 * or item listener).
 *
 * Grouping and the item icons are computed on a worker thread (item icons may load images); the
 * markers are placed on the main thread. A newer grouping request supersedes an older one.
 */
public class ClusterManager<T extends ClusterItem> implements AMap.OnCameraChangeListener,
        AMap.OnMarkerClickListener {

    private static final String TAG = "ClusterManager";
    /** Items closer than this many dp on screen share a cluster. */
    private static final int CLUSTER_DISTANCE_DP = 60;

    /**
     * The listener's return value becomes onMarkerClick's result, which is handed back to the map.
     */
    public interface ClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface ClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final AMap map;
    private final float density;
    /**
     * Runs the marker update on the main thread, where the markers are added to and removed from
     * the map.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** One worker for all managers (a map screen makes a new manager per category). */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "cluster-worker");
            // A daemon thread, so the idle worker does not keep the process's JVM alive on its
            // own.
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Guarded by its own lock in every method that touches it, because cluster copies it before
     * the copy goes to the worker.
     */
    private final List<T> items = new ArrayList<T>();
    /**
     * Lets onMarkerClick find the cluster behind a marker. It is filled in the posted runnable and
     * emptied by removeMarkers.
     */
    private final Map<Marker, Cluster<T>> markers = new HashMap<Marker, Cluster<T>>();
    /**
     * Each cluster call increments it. The worker and the posted runnable compare their own copy
     * with it and stop once a newer call has started. It is volatile so the worker sees increments
     * made on other threads.
     */
    private volatile int generation;
    /**
     * The zoom of the markers now shown. NaN compares unequal to every float, so the first
     * camera-finish event always regroups.
     */
    private float clusteredZoom = Float.NaN;
    private ClusterClickListener<T> clusterClickListener;
    private ClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, AMap map) {
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setOnClusterClickListener(ClusterClickListener<T> listener) {
        this.clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(ClusterItemClickListener<T> listener) {
        this.clusterItemClickListener = listener;
    }

    /**
     * No duplicate check: an item added twice is grouped twice and counted twice in its badge.
     */
    public void addItems(List<T> newItems) {
        synchronized (items) {
            items.addAll(newItems);
        }
        cluster();
    }

    /** Replaces all items. */
    public void setItems(List<T> newItems) {
        synchronized (items) {
            items.clear();
            items.addAll(newItems);
        }
        cluster();
    }

    public void clearItems() {
        synchronized (items) {
            items.clear();
        }
        cluster();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Only a change of zoom regroups. A pan at the same zoom keeps the current markers.
        if (position != null && position.zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = markers.get(marker);
        // A marker this manager did not place, or an empty cluster, returns false and leaves the
        // click to the map.
        if (cluster == null || cluster.getItems().isEmpty()) {
            return false;
        }
        // A cluster of more than one item goes to the cluster listener and a single item to the
        // item listener. A missing listener makes the click unhandled.
        if (cluster.getItems().size() > 1) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        return clusterItemClickListener != null
                && clusterItemClickListener.onClusterItemClick(cluster.getItems().get(0));
    }

    /** Starts a new grouping of the current items at the current zoom. */
    private void cluster() {
        // Incremented before any work, so any earlier run still in progress sees a different
        // number and gives up.
        final int run = ++generation;
        final List<T> snapshot;
        synchronized (items) {
            snapshot = new ArrayList<T>(items);
        }
        final float zoom = map.getCameraPosition().zoom;
        // The distance is in metres. At 2.5 m per pixel, 60 dp and density 3, it is 2.5 × 60 × 3 =
        // 450 m.
        final double maxDistance = map.getScalePerPixel() * CLUSTER_DISTANCE_DP * density;
        // With no items, the markers are cleared at once without the worker. The increment above
        // has already cancelled any pending run.
        if (snapshot.isEmpty()) {
            clusteredZoom = zoom;
            removeMarkers();
            return;
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final List<Cluster<T>> clusters = group(snapshot, maxDistance);
                final List<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
                for (Cluster<T> cluster : clusters) {
                    // Checked before each icon, because an item icon may load an image; a
                    // superseded run stops instead of loading the rest.
                    if (run != generation) {
                        return;
                    }
                    icons.add(iconFor(cluster));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because a newer cluster call may start
                        // between posting and running.
                        if (run != generation) {
                            return;
                        }
                        clusteredZoom = zoom;
                        removeMarkers();
                        for (int i = 0; i < clusters.size(); i++) {
                            Cluster<T> cluster = clusters.get(i);
                            MarkerOptions options = new MarkerOptions()
                                    .position(cluster.getPosition())
                                    .icon(icons.get(i));
                            // Only a single-item marker gets a title and snippet; a group marker
                            // has neither.
                            if (cluster.getItems().size() == 1) {
                                T item = cluster.getItems().get(0);
                                options.title(item.getTitle()).snippet(item.getSnippet());
                            }
                            markers.put(map.addMarker(options), cluster);
                        }
                    }
                });
            }
        });
    }

    /**
     * Greedy and in list order: each item joins the first cluster whose anchor (its first item) is
     * under maxDistance away, or else starts a new cluster. Items are compared with anchors, not
     * with each other, so two members can be almost twice maxDistance apart. A different item
     * order can give different clusters.
     */
    private List<Cluster<T>> group(List<T> list, double maxDistance) {
        List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
        for (T item : list) {
            LatLng position = item.getPosition();
            Cluster<T> target = null;
            for (Cluster<T> cluster : clusters) {
                if (distance(cluster.getPosition(), position) < maxDistance) {
                    target = cluster;
                    break;
                }
            }
            if (target == null) {
                target = new Cluster<T>(position);
                clusters.add(target);
            }
            target.add(item);
        }
        return clusters;
    }

    private BitmapDescriptor iconFor(Cluster<T> cluster) {
        if (cluster.getItems().size() == 1) {
            try {
                // Falls back to the default marker when the item returns null or throws a
                // RuntimeException, so one bad item does not stop the run.
                BitmapDescriptor icon = cluster.getItems().get(0).getBitmapDescriptor();
                if (icon != null) {
                    return icon;
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "item icon failed", e);
            }
            return BitmapDescriptorFactory.defaultMarker();
        }
        return BitmapDescriptorFactory.fromBitmap(badge(cluster.getItems().size()));
    }

    /** A blue disc with the cluster size in white. */
    private Bitmap badge(int size) {
        // At density 3 the badge is 120 by 120 pixels with text 42 pixels high.
        int diameter = (int) (40 * density);
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
        disc.setColor(Color.parseColor("#cc0096ff"));
        canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, disc);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(14 * density);
        text.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so subtracting the mean of ascent and descent moves the baseline
        // down by about half the text height. This centres the digits vertically on the disc.
        float baseline = diameter / 2f - (text.descent() + text.ascent()) / 2f;
        canvas.drawText(String.valueOf(size), diameter / 2f, baseline, text);
        return bitmap;
    }

    private void removeMarkers() {
        for (Marker marker : markers.keySet()) {
            // Each marker is removed from the map before the map of markers is cleared; clearing
            // the map alone would leave them drawn.
            marker.remove();
        }
        markers.clear();
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        // Haversine formula on a sphere of radius 6371000 m. Here 0.001° of latitude gives about
        // 111 m, and min(1, …) keeps rounding from pushing asin's argument above 1.
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
