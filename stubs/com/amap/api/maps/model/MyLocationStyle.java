// Stand-in for the AMap map SDK's MyLocationStyle: colours of the my-location accuracy circle.
package com.amap.api.maps.model;

import android.graphics.Color;

public class MyLocationStyle {
    private int strokeColor = Color.argb(100, 0, 0, 180);
    private int radiusFillColor = Color.argb(100, 0, 0, 180);

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }
}
