/*
 * Checks that the manifest declares WXEntryActivity under the app's package, that another app may
 * start it, and that starting it with an explicit intent ends with the activity finishing.
 */
package com.garvitor.lwb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void weChatIntentResolvesAndActivityFinishes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(
                new ComponentName("com.garvitor.lwb", "com.garvitor.lwb.wxapi.WXEntryActivity"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        // Without exported, no other app could start this activity.
        assertTrue(info.activityInfo.exported);
        assertEquals("com.garvitor.lwb", context.getPackageName());

        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).create().get();
        // create() runs only onCreate, so finishing here means onCreate itself called finish().
        assertTrue(activity.isFinishing());
    }
}
