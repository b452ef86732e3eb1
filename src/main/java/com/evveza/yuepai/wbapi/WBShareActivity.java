package com.evveza.yuepai.wbapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享响应页
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
