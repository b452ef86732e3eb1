// Stand-in for Umeng Social's SHARE_MEDIA (a remote share service that cannot be reached here): the platforms a share or login goes to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    GENERIC, SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
