// Stand-in for the AMap map SDK's UiSettings: which map controls are shown (the map draws nothing, so
// this only keeps the setting).
package com.amap.api.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
