/*
 * Holds a nested, mutable data tree with no logic beyond accessors and toString: a top-level ret
 * and msg, and an InfoBean that carries one ChatRoomBean plus three lists of ListBean,
 * GuestListBean and NoticeImgListBean entries. No class here declares a constructor, so every
 * field starts at its Java default (0, false or null) until a setter or reflection fills it.
 * Callers reach nested data through getInfo() and then the InfoBean getters. Each step can yield
 * null, because nothing here guarantees a value is present.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Top-level container whose three fields are independent: nothing here ties the value of ret to
 * whether info or msg is set, so callers must check info for null themselves.
 */
public class EnterRoomBean {

    /**
     * Null until set; every room, seat and notice value in this tree is reached only through this
     * reference.
     */
    private InfoBean info;
    private String msg;
    /**
     * Defaults to 0 when never set, and this class gives no meaning to any particular value.
     */
    private int ret;

    /**
     * Builds a one-line dump in which info is rendered by InfoBean.toString, so the output nests.
     * A null info or msg prints as the word null rather than throwing. msg is wrapped in single
     * quotes and ret is not; for example ret 0, msg ok and a null info give
     * EnterRoomBean{info=null, msg='ok', ret=0}.
     */
    @Override
    public String toString() {
        return "EnterRoomBean{" +
                "info=" + info +
                ", msg='" + msg + '\'' +
                ", ret=" + ret +
                '}';
    }

    /**
     * Returns the stored reference, not a copy, so changes made through the returned InfoBean are
     * visible to every holder of this bean.
     */
    public InfoBean getInfo() {
        return info;
    }

    /**
     * Stores the reference exactly as given; passing null is accepted and makes later getInfo()
     * calls return null.
     */
    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * Groups the room header with three lists. Each list field stays null until set, which is
     * different from an empty list, so any loop over getGuestList(), getList() or
     * getNoticeImgList() needs a null check first.
     */
    public static class InfoBean {

        /**
         * Single object rather than a list, null until set.
         */
        private ChatRoomBean chatRoom;
        /**
         * Entries use GuestListBean, a separate class from the ListBean entries in list even
         * though most fields match.
         */
        private List<GuestListBean> guestList;
        private List<ListBean> list;
        /**
         * Not included in toString below, so its contents appear only when the list or its entries
         * are printed directly.
         */
        private List<NoticeImgListBean> noticeImgList;

        /**
         * Returns the live list, so adding or removing entries through it changes this InfoBean.
         */
        public List<NoticeImgListBean> getNoticeImgList() {
            return noticeImgList;
        }

        /**
         * Keeps the caller's list object itself, so later changes the caller makes to that list
         * show up here too.
         */
        public void setNoticeImgList(List<NoticeImgListBean> noticeImgList) {
            this.noticeImgList = noticeImgList;
        }

        /**
         * Leaves out noticeImgList, so a logged InfoBean shows no notice images even when some are
         * set. Each list is printed through the list's own toString, which for standard List types
         * gives bracketed, comma-separated element strings such as guestList=[GuestListBean{...},
         * GuestListBean{...}]. A null list prints as null.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "chatRoom=" + chatRoom +
                    ", guestList=" + guestList +
                    ", list=" + list +
                    '}';
        }

        public ChatRoomBean getChatRoom() {
            return chatRoom;
        }

        public void setChatRoom(ChatRoomBean chatRoom) {
            this.chatRoom = chatRoom;
        }

        /**
         * Returns the stored list itself; the returned list can be null.
         */
        public List<GuestListBean> getGuestList() {
            return guestList;
        }

        public void setGuestList(List<GuestListBean> guestList) {
            this.guestList = guestList;
        }

        /**
         * Returns the stored list itself, so sorting or editing it reorders the data this bean
         * holds.
         */
        public List<ListBean> getList() {
            return list;
        }

        /**
         * Stores the reference without copying; null is accepted.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry of the main list. It repeats the GuestListBean fields and adds createTime,
         * isCanInput and the two booleans isSpeaking and isMute, which GuestListBean lacks. Those
         * booleans are the only mutable flags in this tree typed as boolean rather than int.
         */
        public static class ListBean {

            private int age;
            private int consumptionLevel;
            /**
             * Held as long, unlike the int fields beside it, so values beyond the int range of
             * 2147483647 fit; its unit is not fixed by this class.
             */
            private long createTime;
            private String headIcon;
            private int host;
            private int isAuthen;
            private int isCanInput;
            private int isGod;
            private int isLock;
            private int isQualification;
            private int isSpeek;
            private String nickName;
            private int onlineNum;
            private int position;
            private int rankType;
            private int roomId;
            private int sex;
            private int showRoomId;
            private int type;
            private int userId;
            /**
             * With the accessors isSpeaking() and setSpeaking(), JavaBean naming yields a property
             * called speaking, not isSpeaking. A tool that maps by accessor name therefore sees
             * the shorter name, while one that maps by field name sees isSpeaking.
             */
            private boolean isSpeaking;
            /**
             * Same naming split as isSpeaking: the accessors isMute() and setMute() expose a
             * property called mute, while the field itself is named isMute.
             */
            private boolean isMute;

            /**
             * Returns false until setMute(true) is called, since the field starts at the boolean
             * default.
             */
            public boolean isMute() {
                return isMute;
            }

            /**
             * The parameter is named mute and the field isMute, so the assignment needs no this.
             * qualifier to avoid shadowing.
             */
            public void setMute(boolean mute) {
                isMute = mute;
            }

            /**
             * Prints every ListBean field, but in a different order from the declarations:
             * isCanInput, isSpeaking and isMute come last. headIcon and nickName sit inside single
             * quotes, so a null there appears as 'null'.
             */
            @Override
            public String toString() {
                return "ListBean{" +
                        "age=" + age +
                        ", consumptionLevel=" + consumptionLevel +
                        ", createTime=" + createTime +
                        ", headIcon='" + headIcon + '\'' +
                        ", host=" + host +
                        ", isAuthen=" + isAuthen +
                        ", isGod=" + isGod +
                        ", isLock=" + isLock +
                        ", isQualification=" + isQualification +
                        ", isSpeek=" + isSpeek +
                        ", nickName='" + nickName + '\'' +
                        ", onlineNum=" + onlineNum +
                        ", position=" + position +
                        ", rankType=" + rankType +
                        ", roomId=" + roomId +
                        ", sex=" + sex +
                        ", showRoomId=" + showRoomId +
                        ", type=" + type +
                        ", userId=" + userId +
                        ", isCanInput=" + isCanInput +
                        ", isSpeaking=" + isSpeaking +
                        ", isMute=" + isMute +
                        '}';
            }

            /**
             * Returns the int as stored; this class gives no meaning to any specific value and
             * does not relate it to isSpeek or isMute.
             */
            public int getIsCanInput() {
                return isCanInput;
            }

            public void setIsCanInput(int isCanInput) {
                this.isCanInput = isCanInput;
            }

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public int getConsumptionLevel() {
                return consumptionLevel;
            }

            public void setConsumptionLevel(int consumptionLevel) {
                this.consumptionLevel = consumptionLevel;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public void setHeadIcon(String headIcon) {
                this.headIcon = headIcon;
            }

            public int getHost() {
                return host;
            }

            public void setHost(int host) {
                this.host = host;
            }

            public int getIsAuthen() {
                return isAuthen;
            }

            public void setIsAuthen(int isAuthen) {
                this.isAuthen = isAuthen;
            }

            public int getIsGod() {
                return isGod;
            }

            public void setIsGod(int isGod) {
                this.isGod = isGod;
            }

            public int getIsLock() {
                return isLock;
            }

            public void setIsLock(int isLock) {
                this.isLock = isLock;
            }

            public int getIsQualification() {
                return isQualification;
            }

            public void setIsQualification(int isQualification) {
                this.isQualification = isQualification;
            }

            public int getIsSpeek() {
                return isSpeek;
            }

            public void setIsSpeek(int isSpeek) {
                this.isSpeek = isSpeek;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getOnlineNum() {
                return onlineNum;
            }

            public void setOnlineNum(int onlineNum) {
                this.onlineNum = onlineNum;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public int getRankType() {
                return rankType;
            }

            public void setRankType(int rankType) {
                this.rankType = rankType;
            }

            public int getRoomId() {
                return roomId;
            }

            public void setRoomId(int roomId) {
                this.roomId = roomId;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getShowRoomId() {
                return showRoomId;
            }

            public void setShowRoomId(int showRoomId) {
                this.showRoomId = showRoomId;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public boolean isSpeaking() {
                return isSpeaking;
            }

            /**
             * As with setMute, the parameter name differs from the field name, so the plain
             * assignment reaches the field.
             */
            public void setSpeaking(boolean speaking) {
                isSpeaking = speaking;
            }
        }
        /**
         * Holds one string per entry of InfoBean.noticeImgList. Its toString is the only textual
         * view of that data, because InfoBean.toString skips the list.
         */
        public static class NoticeImgListBean{
            private String noticeImgUrl;

            public String getNoticeImgUrl() {
                return noticeImgUrl;
            }

            @Override
            public String toString() {
                // Quotes the URL, so a null value prints as noticeImgUrl='null'.
                return "NoticeImgListBean{" +
                        "noticeImgUrl='" + noticeImgUrl + '\'' +
                        '}';
            }

            public void setNoticeImgUrl(String noticeImgUrl) {
                this.noticeImgUrl = noticeImgUrl;
            }
        }
        /**
         * Carries the same person and seat fields as ListBean, minus createTime, isCanInput,
         * isSpeaking and isMute. The two classes share no supertype other than Object, so turning
         * one into the other means copying field by field.
         */
        public static class GuestListBean {

            private int age;
            private int consumptionLevel;
            private String headIcon;
            private int host;
            private int isAuthen;
            private int isGod;
            private int isLock;
            private int isQualification;
            private int isSpeek;
            private String nickName;
            private int onlineNum;
            private int position;
            private int rankType;
            private int roomId;
            private int sex;
            private int showRoomId;
            private int type;
            private int userId;

            @Override
            public String toString() {
                // Prints all eighteen fields in declaration order; only headIcon and nickName are
                // quoted.
                return "GuestListBean{" +
                        "age=" + age +
                        ", consumptionLevel=" + consumptionLevel +
                        ", headIcon='" + headIcon + '\'' +
                        ", host=" + host +
                        ", isAuthen=" + isAuthen +
                        ", isGod=" + isGod +
                        ", isLock=" + isLock +
                        ", isQualification=" + isQualification +
                        ", isSpeek=" + isSpeek +
                        ", nickName='" + nickName + '\'' +
                        ", onlineNum=" + onlineNum +
                        ", position=" + position +
                        ", rankType=" + rankType +
                        ", roomId=" + roomId +
                        ", sex=" + sex +
                        ", showRoomId=" + showRoomId +
                        ", type=" + type +
                        ", userId=" + userId +
                        '}';
            }

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public int getConsumptionLevel() {
                return consumptionLevel;
            }

            public void setConsumptionLevel(int consumptionLevel) {
                this.consumptionLevel = consumptionLevel;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public void setHeadIcon(String headIcon) {
                this.headIcon = headIcon;
            }

            public int getHost() {
                return host;
            }

            public void setHost(int host) {
                this.host = host;
            }

            public int getIsAuthen() {
                return isAuthen;
            }

            public void setIsAuthen(int isAuthen) {
                this.isAuthen = isAuthen;
            }

            public int getIsGod() {
                return isGod;
            }

            public void setIsGod(int isGod) {
                this.isGod = isGod;
            }

            public int getIsLock() {
                return isLock;
            }

            public void setIsLock(int isLock) {
                this.isLock = isLock;
            }

            public int getIsQualification() {
                return isQualification;
            }

            public void setIsQualification(int isQualification) {
                this.isQualification = isQualification;
            }

            public int getIsSpeek() {
                return isSpeek;
            }

            public void setIsSpeek(int isSpeek) {
                this.isSpeek = isSpeek;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getOnlineNum() {
                return onlineNum;
            }

            public void setOnlineNum(int onlineNum) {
                this.onlineNum = onlineNum;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public int getRankType() {
                return rankType;
            }

            public void setRankType(int rankType) {
                this.rankType = rankType;
            }

            public int getRoomId() {
                return roomId;
            }

            public void setRoomId(int roomId) {
                this.roomId = roomId;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getShowRoomId() {
                return showRoomId;
            }

            public void setShowRoomId(int showRoomId) {
                this.showRoomId = showRoomId;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }

        /**
         * Describes the room itself. It holds the same person fields as the list entries plus room
         * identity fields, input flags, follow state, two extra times, notice text and income. It
         * is independent of ListBean and GuestListBean, so equal field names in those classes are
         * not linked in code.
         */
        public static class ChatRoomBean {

            private int age;
            private int consumptionLevel;
            private long createTime;
            private String headIcon;
            private int host;
            private int isAuthen;
            private int isGod;
            private int isLock;
            private int isQualification;
            private int isSpeek;
            private String nickName;
            private int onlineNum;
            private int position;
            private int rankType;
            /**
             * Typed as String, while roomId and showRoomId are ints, so the two kinds of
             * identifier cannot be compared without conversion.
             */
            private String roomGroupId;
            private String roomIcon;
            private int roomId;
            private String roomName;
            private int sex;
            private int showRoomId;
            private int type;
            private int userId;
            /**
             * Stored separately from isCanInput and never reconciled with it here, so both can
             * hold any pair of values at once.
             */
            private int stopInput;
            private int isCanInput;
            private int isFollow;

            /**
             * startTime, createTime and noticeCreateTime are all long; none is derived from
             * another in this class.
             */
            private long startTime;
            private String noticeTitle;
            private String noticeText;
            private long noticeCreateTime;

            /**
             * Stored as double, so decimal amounts such as 0.1 are held only approximately.
             * Summing many of them can drift by tiny fractions, so exact comparisons with == are
             * unreliable.
             */
            private double income;

            public double getIncome() {
                return income;
            }

            public void setIncome(double income) {
                this.income = income;
            }

            public String getNoticeTitle() {
                return noticeTitle;
            }

            public void setNoticeTitle(String noticeTitle) {
                this.noticeTitle = noticeTitle;
            }

            public String getNoticeText() {
                return noticeText;
            }

            public void setNoticeText(String noticeText) {
                this.noticeText = noticeText;
            }

            public long getNoticeCreateTime() {
                return noticeCreateTime;
            }

            public void setNoticeCreateTime(long noticeCreateTime) {
                this.noticeCreateTime = noticeCreateTime;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public int getIsCanInput() {
                return isCanInput;
            }

            public void setIsCanInput(int isCanInput) {
                this.isCanInput = isCanInput;
            }

            /**
             * Omits stopInput, isCanInput, isFollow, startTime, noticeTitle, noticeText,
             * noticeCreateTime and income. A logged ChatRoomBean therefore hides those values even
             * when they are set. String fields are quoted and print as 'null' when unset.
             */
            @Override
            public String toString() {
                return "ChatRoomBean{" +
                        "age=" + age +
                        ", consumptionLevel=" + consumptionLevel +
                        ", createTime=" + createTime +
                        ", headIcon='" + headIcon + '\'' +
                        ", host=" + host +
                        ", isAuthen=" + isAuthen +
                        ", isGod=" + isGod +
                        ", isLock=" + isLock +
                        ", isQualification=" + isQualification +
                        ", isSpeek=" + isSpeek +
                        ", nickName='" + nickName + '\'' +
                        ", onlineNum=" + onlineNum +
                        ", position=" + position +
                        ", rankType=" + rankType +
                        ", roomGroupId='" + roomGroupId + '\'' +
                        ", roomIcon='" + roomIcon + '\'' +
                        ", roomId=" + roomId +
                        ", roomName='" + roomName + '\'' +
                        ", sex=" + sex +
                        ", showRoomId=" + showRoomId +
                        ", type=" + type +
                        ", userId=" + userId +
                        '}';
            }

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public int getConsumptionLevel() {
                return consumptionLevel;
            }

            public void setConsumptionLevel(int consumptionLevel) {
                this.consumptionLevel = consumptionLevel;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public void setHeadIcon(String headIcon) {
                this.headIcon = headIcon;
            }

            public int getHost() {
                return host;
            }

            public void setHost(int host) {
                this.host = host;
            }

            public int getIsAuthen() {
                return isAuthen;
            }

            public void setIsAuthen(int isAuthen) {
                this.isAuthen = isAuthen;
            }

            public int getIsGod() {
                return isGod;
            }

            public void setIsGod(int isGod) {
                this.isGod = isGod;
            }

            public int getIsLock() {
                return isLock;
            }

            public void setIsLock(int isLock) {
                this.isLock = isLock;
            }

            public int getIsQualification() {
                return isQualification;
            }

            public void setIsQualification(int isQualification) {
                this.isQualification = isQualification;
            }

            public int getIsSpeek() {
                return isSpeek;
            }

            public void setIsSpeek(int isSpeek) {
                this.isSpeek = isSpeek;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getOnlineNum() {
                return onlineNum;
            }

            public void setOnlineNum(int onlineNum) {
                this.onlineNum = onlineNum;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public int getRankType() {
                return rankType;
            }

            public void setRankType(int rankType) {
                this.rankType = rankType;
            }

            public String getRoomGroupId() {
                return roomGroupId;
            }

            public void setRoomGroupId(String roomGroupId) {
                this.roomGroupId = roomGroupId;
            }

            public String getRoomIcon() {
                return roomIcon;
            }

            public void setRoomIcon(String roomIcon) {
                this.roomIcon = roomIcon;
            }

            public int getRoomId() {
                return roomId;
            }

            public void setRoomId(int roomId) {
                this.roomId = roomId;
            }

            public String getRoomName() {
                return roomName;
            }

            public void setRoomName(String roomName) {
                this.roomName = roomName;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getShowRoomId() {
                return showRoomId;
            }

            public void setShowRoomId(int showRoomId) {
                this.showRoomId = showRoomId;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            /**
             * Returns the int as set; it defaults to 0 when the setter was never called.
             */
            public int getStopInput() {
                return stopInput;
            }

            public void setStopInput(int stopInput) {
                this.stopInput = stopInput;
            }
        }
    }
}
