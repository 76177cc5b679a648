// Stand-in for the AMap map SDK's MarkerOptions: position, icon, title, snippet and draggability of a
// marker to add.
package com.amap.api.maps.model;

public final class MarkerOptions {
    private LatLng position;
    /**
     * Icon and draggable are kept but can't be read back in this stub; AMap's MarkerOptions
     * returns them through getIcon and isDraggable.
     */
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
