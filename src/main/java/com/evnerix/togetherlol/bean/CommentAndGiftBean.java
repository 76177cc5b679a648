package com.evnerix.togetherlol.bean;

public class CommentAndGiftBean {
    private int ret;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        public static class ListBean {

            public static class CommentsBean {
                private String headIcon;
                private int userId;
                private String nickName;
                private String comment;
                private int star;
                private int isAuthen;
                private long createTime;

                public String getHeadIcon() {
                    return headIcon;
                }

                public int getUserId() {
                    return userId;
                }

                public String getNickName() {
                    return nickName;
                }

                public String getComment() {
                    return comment;
                }

                public int getStar() {
                    return star;
                }

                public int getIsAuthen() {
                    return isAuthen;
                }

                public long getCreateTime() {
                    return createTime;
                }
            }
        }
    }
}
