/*
 * Holds the data of a login result as plain mutable objects: a top-level pair of ret and msg plus
 * an InfoBean, which carries expire, key and a UserInfoBean whose type list holds TypeBean
 * entries. Nothing here computes or checks values. Every getter returns its field and every setter
 * overwrites it, so the tree is filled from outside, in any order, and read back unchanged. Until
 * a setter runs, int and long fields read 0 and String, object and list fields read null, so
 * readers must check for null at each level before descending. The nested classes are static, so
 * each can be created on its own without an enclosing instance.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one is the only way to create an
 * instance, and all fields start at their type defaults.
 */
public class LoginBean {



    /**
     * Null until setInfo is called, so getInfo().getUserInfo() on a fresh LoginBean throws
     * NullPointerException at the first step.
     */
    private InfoBean info;
    private String msg;
    /**
     * Read back exactly as stored; no value is mapped or checked here, so what particular codes
     * mean is decided by callers.
     */
    private int ret;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * Static nested class, referenced from outside as LoginBean.InfoBean; it has no link back to
     * the LoginBean holding it, so one instance can be placed in several outer beans.
     */
    public static class InfoBean {

        /**
         * Stored as int while lastLoginTime below is long, so a value above Integer.MAX_VALUE
         * (2147483647) cannot be held here and would have to be narrowed before setExpire.
         */
        private int expire;
        private String key;
        /**
         * Null until setUserInfo, whether or not key or expire have been set.
         */
        private UserInfoBean userInfo;


        public int getExpire() {
            return expire;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Static nested class with only paired getters and setters; it can be created as new
         * LoginBean.InfoBean.UserInfoBean() without any enclosing instance, and its fields start
         * at 0 or null.
         */
        public static class UserInfoBean {

            private int age;
            private String autograph;
            private int closeStatus;
            private int comingMsgStatus;
            private String constellation;
            private int consumptionLevel;
            private int distanceStatus;
            private int grabStatus;
            private int grapShield;
            private int grapSilence;
            private String headIcon;
            private String hxpassword;
            private String hxusername;
            private String interest;
            /**
             * isEdit, isNoVerify, isQualification and isSetTag are int rather than boolean, so
             * their setters accept any int, not only 0 and 1; callers decide which values count as
             * set.
             */
            private int isEdit;
            private int isNoVerify;
            private int isQualification;
            private int isSetTag;
            /**
             * Declared long, unlike the int fields around it, so values past the int range fit;
             * this class does not fix the unit.
             */
            private long lastLoginTime;
            private int mainServer;
            /**
             * Kept as a String rather than a number, so leading zeros or a plus sign are kept
             * exactly as given.
             */
            private String mobileNum;
            private int msgTailStatus;
            private int nearbyStatus;
            private String nickName;
            private String occupation;
            private int playStatus;
            private String region;
            private String school;
            private int secretStatus;
            private int sex;
            private int shockStatus;
            private int silenceStatus;
            private int userId;
            private String userName;
            private int varifyUserStatus;
            private int voiceStatus;
            /**
             * Null until setType, and it may also be set to an empty list, so code iterating it
             * needs a null check and cannot assume at least one entry.
             */
            private List<TypeBean> type;

            public int getIsSetTag() {
                return isSetTag;
            }

            public void setIsSetTag(int isSetTag) {
                this.isSetTag = isSetTag;
            }

            public int getIsEdit() {
                return isEdit;
            }

            public void setIsEdit(int isEdit) {
                this.isEdit = isEdit;
            }

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public String getAutograph() {
                return autograph;
            }

            public void setAutograph(String autograph) {
                this.autograph = autograph;
            }

            public int getCloseStatus() {
                return closeStatus;
            }

            public void setCloseStatus(int closeStatus) {
                this.closeStatus = closeStatus;
            }

            public int getComingMsgStatus() {
                return comingMsgStatus;
            }

            public void setComingMsgStatus(int comingMsgStatus) {
                this.comingMsgStatus = comingMsgStatus;
            }

            public String getConstellation() {
                return constellation;
            }

            public void setConstellation(String constellation) {
                this.constellation = constellation;
            }

            public int getConsumptionLevel() {
                return consumptionLevel;
            }

            public void setConsumptionLevel(int consumptionLevel) {
                this.consumptionLevel = consumptionLevel;
            }

            public int getDistanceStatus() {
                return distanceStatus;
            }

            public void setDistanceStatus(int distanceStatus) {
                this.distanceStatus = distanceStatus;
            }

            public int getGrabStatus() {
                return grabStatus;
            }

            public void setGrabStatus(int grabStatus) {
                this.grabStatus = grabStatus;
            }

            public int getGrapShield() {
                return grapShield;
            }

            public void setGrapShield(int grapShield) {
                this.grapShield = grapShield;
            }

            public int getGrapSilence() {
                return grapSilence;
            }

            public void setGrapSilence(int grapSilence) {
                this.grapSilence = grapSilence;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public void setHeadIcon(String headIcon) {
                this.headIcon = headIcon;
            }

            public String getHxpassword() {
                return hxpassword;
            }

            public void setHxpassword(String hxpassword) {
                this.hxpassword = hxpassword;
            }

            public String getHxusername() {
                return hxusername;
            }

            public void setHxusername(String hxusername) {
                this.hxusername = hxusername;
            }

            public String getInterest() {
                return interest;
            }

            public void setInterest(String interest) {
                this.interest = interest;
            }

            public int getIsNoVerify() {
                return isNoVerify;
            }

            public void setIsNoVerify(int isNoVerify) {
                this.isNoVerify = isNoVerify;
            }

            public int getIsQualification() {
                return isQualification;
            }

            public void setIsQualification(int isQualification) {
                this.isQualification = isQualification;
            }

            public long getLastLoginTime() {
                return lastLoginTime;
            }

            public void setLastLoginTime(long lastLoginTime) {
                this.lastLoginTime = lastLoginTime;
            }

            public int getMainServer() {
                return mainServer;
            }

            public void setMainServer(int mainServer) {
                this.mainServer = mainServer;
            }

            public String getMobileNum() {
                return mobileNum;
            }

            public void setMobileNum(String mobileNum) {
                this.mobileNum = mobileNum;
            }

            public int getMsgTailStatus() {
                return msgTailStatus;
            }

            public void setMsgTailStatus(int msgTailStatus) {
                this.msgTailStatus = msgTailStatus;
            }

            public int getNearbyStatus() {
                return nearbyStatus;
            }

            public void setNearbyStatus(int nearbyStatus) {
                this.nearbyStatus = nearbyStatus;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getOccupation() {
                return occupation;
            }

            public void setOccupation(String occupation) {
                this.occupation = occupation;
            }

            public int getPlayStatus() {
                return playStatus;
            }

            public void setPlayStatus(int playStatus) {
                this.playStatus = playStatus;
            }

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public String getSchool() {
                return school;
            }

            public void setSchool(String school) {
                this.school = school;
            }

            public int getSecretStatus() {
                return secretStatus;
            }

            public void setSecretStatus(int secretStatus) {
                this.secretStatus = secretStatus;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getShockStatus() {
                return shockStatus;
            }

            public void setShockStatus(int shockStatus) {
                this.shockStatus = shockStatus;
            }

            public int getSilenceStatus() {
                return silenceStatus;
            }

            public void setSilenceStatus(int silenceStatus) {
                this.silenceStatus = silenceStatus;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public int getVarifyUserStatus() {
                return varifyUserStatus;
            }

            public void setVarifyUserStatus(int varifyUserStatus) {
                this.varifyUserStatus = varifyUserStatus;
            }

            public int getVoiceStatus() {
                return voiceStatus;
            }

            public void setVoiceStatus(int voiceStatus) {
                this.voiceStatus = voiceStatus;
            }

            /**
             * Returns the stored list itself, not a copy, so adding or removing through the result
             * changes this bean's contents.
             */
            public List<TypeBean> getType() {
                return type;
            }

            /**
             * Keeps the caller's list reference, so later changes the caller makes to that list
             * show up here too.
             */
            public void setType(List<TypeBean> type) {
                this.type = type;
            }

            /**
             * This type is separate from NearCpBean's TypeBean, although both have the same single
             * field. The two are not interchangeable: a List of one cannot be assigned where the
             * other is expected without copying each typeId.
             */
            public static class TypeBean {

                /**
                 * Reads 0 until setTypeId is called, so an entry that was never set cannot be told
                 * apart from one explicitly set to 0.
                 */
                private int typeId;

                public int getTypeId() {
                    return typeId;
                }

                public void setTypeId(int typeId) {
                    this.typeId = typeId;
                }
            }


        }
    }
}
