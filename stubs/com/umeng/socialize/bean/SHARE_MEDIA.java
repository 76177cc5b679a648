// Stand-in for the Umeng share SDK's SHARE_MEDIA: the share platforms this app uses (WeChat chat and
// WeChat Moments).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
