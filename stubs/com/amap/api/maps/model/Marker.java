// Stand-in for the AMap map SDK's Marker: a marker an AMap keeps in its list (nothing is drawn); it knows
// its position and options, whether its info window is shown, and removes itself from the map's list.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> mapMarkers;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    /**
     * mapMarkers is the owning map's marker list, which remove() takes this marker out of.
     */
    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        mapMarkers.remove(this);
    }
}
