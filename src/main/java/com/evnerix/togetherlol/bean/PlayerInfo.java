/*
 * Plain data holders for a player profile reply. A top-level object carries a numeric ret, a
 * message and an InfoBean, and InfoBean nests lists of OrdersNumBean, DynamicBean and TypeInfo.
 * Values go in and out through paired getters and setters with no checks, so an unset int or long
 * reads 0 and an unset string or list reads null. Only OrdersNumBean implements Parcelable and can
 * be written to a Parcel; PlayerInfo, InfoBean, DynamicBean and TypeInfo do not implement it.
 */
package com.evnerix.togetherlol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlayerInfo {

    /**
     * ret and msg default to 0 and null, and nothing in this class decides which ret values count
     * as success.
     */
    private int ret;
    private String msg;
    /**
     * Public as well as exposed through getInfo and setInfo, so code may read or replace it either
     * way. It stays null until something assigns it, so a chained getInfo().getX() call throws a
     * NullPointerException in that case.
     */
    public InfoBean info;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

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

    /**
     * Profile fields for one player. Fields named like flags, such as isFollow, isQualification
     * and isAuthen, are ints rather than booleans, so callers compare them against numbers.
     * distance and onFollowNum are kept as strings, so callers format or parse them rather than
     * doing arithmetic on them directly.
     */
    public static class InfoBean {
        /**
         * userId                用户Id
         * nickName              用户昵称
         * headIcon              用户头像网络图片地址
         * sex                   性别
         * gameLevel             游戏等级
         * consumptionLevel      消费等级
         * autograph             个性签名
         * recommendedImg        推荐图
         * isQualification       资质认证
         * constellation         星座
         * occupation            职业
         * school                毕业院校
         * interest              兴趣爱好
         * isFollow              是否关注
         * onFollowNum           关注数量
         * certificationName     认证名字
         * distance              距离
         * ordersNum             订单
         * region                地理位置
         **/

        private int userId;
        private String nickName;
        private String headIcon;
        private int sex;
        private int age;
        private int gameLevel;
        private int consumptionLevel;
        private String autograph;
        private String recommendedImg;
        private int isQualification;
        private String constellation;
        private String occupation;
        private String school;
        private String interest;
        private String certificationName;
        private String distance;
        /**
         * Held apart from the distance text; the two fields are set independently and nothing here
         * keeps them consistent.
         */
        private int distanceStatus;
        private String onFollowNum;
        private String region;
        private int isFollow;
        private int mainServer;//主区
        /**
         * A long, unlike the other numeric fields, so values beyond the int range are kept intact.
         */
        private long lastLoginTime;//最后登录时间
        private int isAuthen;//是否认证
        private String tag; //标签
        /**
         * isCanInput, isWantServer and isAskSkin, like rankType, are ints with no range enforced;
         * whatever a setter receives is stored as is.
         */
        private int isCanInput;
        private int isWantServer;
        private int isAskSkin;
        private int rankType;//段位类型
        /**
         * The three lists below default to null, not empty. Their getters return the stored
         * reference itself, so changes a caller makes to a returned list show up in this bean.
         */
        private List<OrdersNumBean> ordersNum;
        private List<DynamicBean> dynamic;
        private List<TypeInfo> type; //标签list;

        private int cpScore;

        public int getIsWantServer() {
            return isWantServer;
        }

        public void setIsWantServer(int isWantServer) {
            this.isWantServer = isWantServer;
        }

        public int getCpScore() {
            return cpScore;
        }

        public void setCpScore(int cpScore) {
            this.cpScore = cpScore;
        }

        public int getIsCanInput() {
            return isCanInput;
        }

        public void setIsCanInput(int isCanInput) {
            this.isCanInput = isCanInput;
        }

        public int getRankType() {
            return rankType;
        }

        public void setRankType(int rankType) {
            this.rankType = rankType;
        }

        /**
         * Builds a debug string that wraps string fields in single quotes, so a null one prints as
         * 'null'. It lists fields in its own order and leaves out isCanInput, isWantServer,
         * isAskSkin, rankType and cpScore. Lists print through their elements' toString:
         * OrdersNumBean prints its fields, while DynamicBean and TypeInfo fall back to Object's
         * class-name-and-hash form.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "userId=" + userId +
                    ", nickName='" + nickName + '\'' +
                    ", headIcon='" + headIcon + '\'' +
                    ", sex=" + sex +
                    ", age=" + age +
                    ", gameLevel=" + gameLevel +
                    ", consumptionLevel=" + consumptionLevel +
                    ", autograph='" + autograph + '\'' +
                    ", recommendedImg='" + recommendedImg + '\'' +
                    ", isQualification=" + isQualification +
                    ", constellation='" + constellation + '\'' +
                    ", occupation='" + occupation + '\'' +
                    ", school='" + school + '\'' +
                    ", interest='" + interest + '\'' +
                    ", isFollow=" + isFollow +
                    ", certificationName='" + certificationName + '\'' +
                    ", onFollowNum='" + onFollowNum + '\'' +
                    ", region='" + region + '\'' +
                    ", isAuthen=" + isAuthen +
                    ", lastLoginTime=" + lastLoginTime +
                    ", mainServer=" + mainServer +
                    ", distance='" + distance + '\'' +
                    ", distanceStatus=" + distanceStatus +
                    ", tag='" + tag + '\'' +
                    ", ordersNum=" + ordersNum +
                    ", dynamic=" + dynamic +
                    ", type=" + type +
                    '}';
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getGameLevel() {
            return gameLevel;
        }

        public void setGameLevel(int gameLevel) {
            this.gameLevel = gameLevel;
        }

        public int getConsumptionLevel() {
            return consumptionLevel;
        }

        public void setConsumptionLevel(int consumptionLevel) {
            this.consumptionLevel = consumptionLevel;
        }

        public String getAutograph() {
            return autograph;
        }

        public void setAutograph(String autograph) {
            this.autograph = autograph;
        }

        public String getRecommendedImg() {
            return recommendedImg;
        }

        public void setRecommendedImg(String recommendedImg) {
            this.recommendedImg = recommendedImg;
        }

        public int getIsQualification() {
            return isQualification;
        }

        public void setIsQualification(int isQualification) {
            this.isQualification = isQualification;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public String getOccupation() {
            return occupation;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }


        public List<OrdersNumBean> getOrdersNum() {
            return ordersNum;
        }

        public void setOrdersNum(List<OrdersNumBean> ordersNum) {
            this.ordersNum = ordersNum;
        }

        public List<DynamicBean> getDynamic() {
            return dynamic;
        }

        public List<TypeInfo> getType() {
            return type;
        }

        public void setType(List<TypeInfo> type) {
            this.type = type;
        }

        public void setDynamic(List<DynamicBean> dynamic) {
            this.dynamic = dynamic;
        }

        public String getCertificationName() {
            return certificationName;
        }

        public void setCertificationName(String certificationName) {
            this.certificationName = certificationName;
        }

        public String getOnFollowNum() {
            return onFollowNum;
        }

        public void setOnFollowNum(String onFollowNum) {
            this.onFollowNum = onFollowNum;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public int getDistanceStatus() {
            return distanceStatus;
        }

        public void setDistanceStatus(int distanceStatus) {
            this.distanceStatus = distanceStatus;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public int getIsAuthen() {
            return isAuthen;
        }

        public void setIsAuthen(int isAuthen) {
            this.isAuthen = isAuthen;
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


        public int getIsAskSkin() {
            return isAskSkin;
        }

        public void setIsAskSkin(int isAskSkin) {
            this.isAskSkin = isAskSkin;
        }

        /**
         * One order entry for the player, and the only class here that implements Parcelable, so
         * it can be placed in an Intent or Bundle. Its gameLevel is a String, unlike the int
         * gameLevel of InfoBean, so a value cannot be copied between the two without conversion.
         */
        public static class OrdersNumBean implements Parcelable {
            private int num;
            /**
             * price and num are plain ints; nothing here multiplies them or rejects negatives, so
             * any total is left to callers.
             */
            private int price;
            private String img;
            private String gameLevel;
            private int type;
            private String name;
            private int userId;
            private int isVedio;//是否有语音视频
            private int isVoice;//是否能录制语音

            /**
             * Unlike DynamicBean and TypeInfo, this class prints its own fields, so ordersNum is
             * the only list whose contents are readable in InfoBean.toString output.
             */
            @Override
            public String toString() {
                return "OrdersNumBean{" +
                        "num=" + num +
                        ", price=" + price +
                        ", img='" + img + '\'' +
                        ", gameLevel='" + gameLevel + '\'' +
                        ", type=" + type +
                        ", name='" + name + '\'' +
                        ", userId=" + userId +
                        ", isVedio=" + isVedio +
                        ", isVoice=" + isVoice +
                        '}';
            }

            /**
             * Rebuilds an entry by reading values back in exactly the order writeToParcel wrote
             * them: num, price, img, gameLevel, type, name, userId, isVedio, isVoice. A Parcel
             * keeps no field names, so reordering, adding or removing a read here without the same
             * change in writeToParcel shifts every later value. For example, the code could then
             * read a string where an int was written.
             */
            protected OrdersNumBean(Parcel in) {
                num = in.readInt();
                price = in.readInt();
                img = in.readString();
                gameLevel = in.readString();
                type = in.readInt();
                name = in.readString();
                userId = in.readInt();
                isVedio = in.readInt();
                isVoice = in.readInt();
            }

            /**
             * Android's Parcel code looks up this public static field by the name CREATOR when
             * unmarshalling, so renaming it or making it non-static breaks reading these entries
             * back.
             */
            public static final Creator<OrdersNumBean> CREATOR = new Creator<OrdersNumBean>() {
                @Override
                public OrdersNumBean createFromParcel(Parcel in) {
                    return new OrdersNumBean(in);
                }

                @Override
                public OrdersNumBean[] newArray(int size) {
                    // Returns an array of the requested size holding only nulls, for Parcel code
                    // that reads arrays of entries.
                    return new OrdersNumBean[size];
                }
            };

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getGameLevel() {
                return gameLevel;
            }

            public void setGameLevel(String gameLevel) {
                this.gameLevel = gameLevel;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public int getIsVedio() {
                return isVedio;
            }

            public void setIsVedio(int isVedio) {
                this.isVedio = isVedio;
            }

            public int getIsVoice() {
                return isVoice;
            }

            public void setIsVoice(int isVoice) {
                this.isVoice = isVoice;
            }

            /**
             * 0 means the flattened form holds no file descriptors, which matches writeToParcel
             * writing only ints and strings.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(num);
                dest.writeInt(price);
                dest.writeString(img);
                dest.writeString(gameLevel);
                dest.writeInt(type);
                dest.writeString(name);
                dest.writeInt(userId);
                dest.writeInt(isVedio);
                dest.writeInt(isVoice);
            }
        }

        /**
         * Has no toString of its own and does not implement Parcelable, so InfoBean.toString shows
         * only the class name and hash for each element of dynamic.
         */
        public static class DynamicBean {
            /**
             * did    动态Id
             * dynamic    动态内容
             * dimg    动态图片
             */
            private String dynamic;
            private String dimg;
            private int did;
            private int dynamicType;

            public String getDynamic() {
                return dynamic;
            }

            public void setDynamic(String dynamic) {
                this.dynamic = dynamic;
            }

            public String getDimg() {
                return dimg;
            }

            public void setDimg(String dimg) {
                this.dimg = dimg;
            }

            public int getDid() {
                return did;
            }

            public void setDid(int did) {
                this.did = did;
            }

            public int getDynamicType() {
                return dynamicType;
            }

            public void setDynamicType(int dynamicType) {
                this.dynamicType = dynamicType;
            }
        }


        /**
         * Wraps a single typeId per entry of InfoBean.type. Like DynamicBean, it has no toString,
         * so logged lists show object identities rather than ids.
         */
        public static class TypeInfo {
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
