// Stand-in for the AMap map SDK's LocationSource: what a map asks for fixes when its my-location layer is
// on (activate) and tells to stop (deactivate); fixes go back through OnLocationChangedListener.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
