package com.evnerix.togetherlol.bean;

public class CityBarBean {
    private int ret;
    public InfoBean info;

    public int getRet() {
        return ret;
    }

    public static class InfoBean {
        private String headIcon;
        private String region;
        private String distance;

        public String getHeadIcon() {
            return headIcon;
        }

        public String getRegion() {
            return region;
        }

        public String getDistance() {
            return distance;
        }
    }
}
