package com.evnerix.togetherlol.bean;

public class FirstPageAllBean {
    private int ret;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String gName;
        private int type;

        public String getGName() {
            return gName;
        }

        public int getType() {
            return type;
        }

        public static class TypeBean {
            private String content;
            private int typeId;

            public String getContent() {
                return content;
            }

            public int getTypeId() {
                return typeId;
            }
        }
    }
}
