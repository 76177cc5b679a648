package com.evnerix.togetherlol.bean;

/**
 * Holds the row type of the hot search list.
 */
public class HotSearchBean {

    public static class InfoBean {
        private String label;

        public String getLabel() {
            return label;
        }
    }
}
