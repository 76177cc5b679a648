// Stand-in for the AMap map SDK's PoiOverlay: shows a POI search's places as markers on an AMap (title
// and snippet from each PoiItem, default pin), removes them again, and moves the camera to fit them.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {
    private final AMap map;
    private final List<PoiItem> pois;
    private final List<Marker> markers = new ArrayList<Marker>();

    public PoiOverlay(AMap map, List<PoiItem> pois) {
        this.map = map;
        this.pois = pois;
    }

    public void addToMap() {
        if (pois == null) {
            return;
        }
        for (PoiItem poi : pois) {
            LatLonPoint p = poi.getLatLonPoint();
            // In this stub, a marker gives no way back to its PoiItem, unlike AMap's PoiOverlay,
            // which offers getPoiIndex and getPoiItem.
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(p.getLatitude(), p.getLongitude()))
                    .title(poi.getTitle())
                    .snippet(poi.getSnippet())
                    .icon(BitmapDescriptorFactory.defaultMarker()));
            markers.add(marker);
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void zoomToSpan() {
        if (pois == null || pois.isEmpty() || map == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (PoiItem poi : pois) {
            LatLonPoint p = poi.getLatLonPoint();
            builder.include(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5));
    }
}
