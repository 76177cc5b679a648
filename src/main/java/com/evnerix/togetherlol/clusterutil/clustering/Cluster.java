package com.evnerix.togetherlol.clusterutil.clustering;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of nearby items shown as one marker, at the position of its first item.
 */
public class Cluster<T extends ClusterItem> {

    private final LatLng position;
    private final List<T> items = new ArrayList<T>();

    Cluster(LatLng position) {
        this.position = position;
    }

    void add(T item) {
        items.add(item);
    }

    public List<T> getItems() {
        return items;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "Cluster{position=" + position + ", items=" + items.size() + "}";
    }
}
