package com.evnerix.togetherlol.clusterutil.clustering;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

/**
 * A point that the ClusterManager places on the map, alone or grouped with its neighbours.
 */
public interface ClusterItem {

    LatLng getPosition();

    /**
     * The marker icon when the item stands alone. It is asked for on a worker thread, so it may
     * load images synchronously.
     */
    BitmapDescriptor getBitmapDescriptor();

    String getTitle();

    String getSnippet();
}
