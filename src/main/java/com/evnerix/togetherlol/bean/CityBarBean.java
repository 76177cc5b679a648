package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET /dataapi/crowd/region/all
 * (info read as public field).
 */
public class CityBarBean {
    private int ret;
    public List<InfoBean> info;

    public int getRet() {
        return ret;
    }

    public static class InfoBean {
        private String cName;
        private String region;
        private String distance;
        private String headIcon;

        public String getcName() {
            return cName;
        }

        public String getRegion() {
            return region;
        }

        public String getDistance() {
            return distance;
        }

        public String getHeadIcon() {
            return headIcon;
        }
    }
}
