/*
 * Stand-in for the uni-app runtime's WeChat sign-in callback (a sign-in service is not rebuilt).
 * Closes itself once created, as the callback does after handing WeChat's reply on.
 */
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

public abstract class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
