/*
 * Reports a region string together with whether locating succeeded; the constructor takes both,
 * and either can be changed later.
 */
package com.evnerix.togetherlol.event;

public class LocationEvent {
    private String region;
    private boolean isLocateSuccess;

    /**
     * The region is stored as given, even when the success flag is false.
     */
    public LocationEvent(String region, boolean isLocateSuccess) {
        this.region = region;
        this.isLocateSuccess = isLocateSuccess;
    }

    public String getRegion() {

        return region;
    }

    public boolean isLocateSuccess() {
        return isLocateSuccess;
    }

    public void setLocateSuccess(boolean locateSuccess) {
        isLocateSuccess = locateSuccess;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
