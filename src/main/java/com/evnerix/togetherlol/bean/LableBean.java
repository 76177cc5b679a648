/*
 * Holds a tag catalogue as SystemTagListBean groups nested inside empty outer classes; each group
 * has a name, an id, a maxNum and two separate lists of Tag entries. Unlike the parsed replies,
 * every group field has a setter, so groups can be built or altered in code. Each Tag keeps a
 * fixed name with a mutable check flag.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Holds the tag catalogue types filled from the system tag reply.
 */
public class LableBean {

    public static class InfoBean {

        public static class SystemTagListBean {
            private List<Tag> womanTagList;
            private String name;
            private List<Tag> manTagList;
            /**
             * Only stored; nothing here counts checked tags or compares that count with maxNum.
             */
            private int maxNum;
            private int id;

            public List<Tag> getWomanTagList() {
                return womanTagList;
            }

            public void setWomanTagList(List<Tag> womanTagList) {
                this.womanTagList = womanTagList;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<Tag> getManTagList() {
                return manTagList;
            }

            public void setManTagList(List<Tag> manTagList) {
                this.manTagList = manTagList;
            }

            public int getMaxNum() {
                return maxNum;
            }

            public void setMaxNum(int maxNum) {
                this.maxNum = maxNum;
            }

            public void setId(int id) {
                this.id = id;
            }

            public static class Tag {
                private String tagName;
                private boolean check;

                /**
                 * The only constructor, so each Tag needs its name and initial check state up
                 * front, and tagName cannot change afterwards.
                 */
                public Tag(String tagName, boolean check) {
                    this.tagName = tagName;
                    this.check = check;
                }

                public String getTagName() {
                    return tagName;
                }

                public boolean isCheck() {
                    return check;
                }

                public void setCheck(boolean check) {
                    this.check = check;
                }
            }
        }
    }
}
