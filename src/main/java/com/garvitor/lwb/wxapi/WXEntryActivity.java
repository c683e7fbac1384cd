/*
 * Hooks the WeChat login callback into the DCloud OAuth handling.
 */
package com.garvitor.lwb.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
