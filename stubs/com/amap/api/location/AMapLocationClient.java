// Stand-in for the AMap location SDK's AMapLocationClient: a plain device whose position comes from a
// setting. The JVM system property "togetherlol.location" holds "lat,lng[,city]" (for example
// "31.2304,121.4737,上海市"); unset, the device stands at People's Square, Shanghai. startLocation()
// reports the fix to the listeners asynchronously on the main looper, once or at the option's interval.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "togetherlol.location";
    static final String DEFAULT_LOCATION = "31.2304,121.4737,上海市";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = readLocation();
            for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners)) {
                listener.onLocationChanged(location);
            }
            if (option.isOnceLocation()) {
                started = false;
            } else if (started) {
                mainHandler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener参数不能为null");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option == null) {
            throw new IllegalArgumentException("LocationManagerOption参数不能为null");
        }
        this.option = option.copy();
    }

    public void startLocation() {
        mainHandler.removeCallbacks(locate);
        started = true;
        mainHandler.post(locate);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /**
     * Reads the setting at each fix, so a change takes effect on the next one. A value that does not
     * parse gives a failed fix (error code 1).
     */
    static AMapLocation readLocation() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            value = DEFAULT_LOCATION;
        }
        AMapLocation location = new AMapLocation("lbs");
        String[] parts = value.split(",", 3);
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
                throw new NumberFormatException(value);
            }
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(30f);
            location.setTime(System.currentTimeMillis());
            location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
            String city = parts.length > 2 ? parts[2].trim() : "";
            location.setCity(city);
            location.setAddress(city);
        } catch (RuntimeException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_INVALID_PARAMETER);
            location.setErrorInfo("invalid " + LOCATION_PROPERTY + " value: " + value);
        }
        return location;
    }
}
