/*
 * Describes the release offered by the server: a download url, an integer version with a display
 * string, a type code and lines of description. The fields have getters only, so their values come
 * only from parsing.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/other/android/version.
 */
public class UpdateVersionBean {
    private int ret;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String url;
        private int version;
        private int type;
        private String versionStr;
        /**
         * One string per entry; null when the reply has no description key.
         */
        private List<String> description;

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }

        public int getType() {
            return type;
        }

        public String getVersionStr() {
            return versionStr;
        }

        public List<String> getDescription() {
            return description;
        }
    }
}
