// Stand-in for the AMap location SDK's AMapLocationClientOption: location mode, one-shot or repeated
// fixes, and the repeat interval.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    /**
     * Milliseconds between fixes when not one-shot; values under 1000 count as 1000.
     */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval < 1000 ? 1000 : interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    AMapLocationClientOption copy() {
        AMapLocationClientOption c = new AMapLocationClientOption();
        c.locationMode = locationMode;
        c.onceLocation = onceLocation;
        c.interval = interval;
        return c;
    }
}
