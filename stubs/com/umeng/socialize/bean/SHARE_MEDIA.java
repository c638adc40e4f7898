// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
