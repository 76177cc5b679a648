package com.evnerix.togetherlol.bean;

public class HotSearchBean {

    public static class InfoBean {
        private String label;

        public String getLabel() {
            return label;
        }
    }
}
