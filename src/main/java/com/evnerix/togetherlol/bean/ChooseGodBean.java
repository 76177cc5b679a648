package com.evnerix.togetherlol.bean;

public class ChooseGodBean {
    private int ret;
    public InfoBean info;

    public int getRet() {
        return ret;
    }

    public static class InfoBean {

        public static class GodBean {
            private int userId;
            private String headIcon;
            private String nickName;
            private int sex;
            private int age;
            private int isQualification;
            private int level;
            private int serverType;
            private String askTime;
            private String time;
            private int price;
            private int num;
            private int star;
            private int isVedio;
            private int isVoice;

            public int getUserId() {
                return userId;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public String getNickName() {
                return nickName;
            }

            public int getSex() {
                return sex;
            }

            public int getAge() {
                return age;
            }

            public int getIsQualification() {
                return isQualification;
            }

            public int getLevel() {
                return level;
            }

            public int getServerType() {
                return serverType;
            }

            public String getAskTime() {
                return askTime;
            }

            public String getTime() {
                return time;
            }

            public int getPrice() {
                return price;
            }

            public int getNum() {
                return num;
            }

            public int getStar() {
                return star;
            }

            public int getIsVedio() {
                return isVedio;
            }

            public int getIsVoice() {
                return isVoice;
            }
        }

        public static class ChooseDetailBean {
            private int level;
            private int serverType;
            private int sex;
            private String place;
            private String time;
            private String askTime;

            public int getLevel() {
                return level;
            }

            public int getServerType() {
                return serverType;
            }

            public int getSex() {
                return sex;
            }

            public String getPlace() {
                return place;
            }

            public String getTime() {
                return time;
            }

            public String getAskTime() {
                return askTime;
            }
        }
    }
}
