/*
 * Holds skill comments. Each list row wraps a single comments object, so the path to the data is
 * info.list[i].comments. All values are read-only after parsing.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET /dataapi/comments/all
 * with type=1 (skill comments).
 */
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * Null if a row lacks the comments key. Callers then get null from getComments().
             */
            private CommentsBean comments;

            public CommentsBean getComments() {
                return comments;
            }

            public static class CommentsBean {
                private String headIcon;
                private int userId;
                private String nickName;
                private String comment;
                /**
                 * A raw int, with no range enforced here.
                 */
                private int star;
                /**
                 * An int flag, kept as sent. An absent key reads as 0.
                 */
                private int isAuthen;
                /**
                 * Stored as a long so large timestamps fit.
                 */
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
