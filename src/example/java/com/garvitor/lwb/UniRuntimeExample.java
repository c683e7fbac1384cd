/*
 * Stands in for the uni-app host and drives the app's native code from plain Java. It reads the
 * plugin list from the assets and instantiates every entry of type module by reflection. It then
 * writes files into both cache folders, calls ClearCacheModule's JavaScript methods through call,
 * and finally starts the WeChat callback activity that the manifest resolves. The modules map is
 * the only state shared between steps, so step 3 needs step 1 to have registered
 * "ClearCacheModule"; otherwise module is null and call throws a NullPointerException.
 */
package com.garvitor.lwb;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Stands in for the uni-app runtime: registers the modules that the app's assets list, and calls them
 * as a page would. Not a test; run it with: mvn -B test -Dtest=UniRuntimeExample
 */
@RunWith(RobolectricTestRunner.class)
public class UniRuntimeExample {

    @Test
    public void run() throws Exception {
        // Routes android.util.Log output to stdout, so the modules' log lines appear in order with
        // the printed results.
        ShadowLog.stream = System.out;
        // Code that checks Environment.getExternalStorageState, as DataCleanManager does, then
        // also counts and clears the external cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();

        // 1. Register the native modules that dcloud_uniplugins.json lists.
        Map<String, UniModule> modules = new HashMap<>();
        // Expects an object whose nativePlugins array holds groups, each with a plugins array;
        // entries of any type other than module are skipped.
        try (InputStream in = context.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object group : config.getJSONArray("nativePlugins")) {
                for (Object entry : ((JSONObject) group).getJSONArray("plugins")) {
                    JSONObject plugin = (JSONObject) entry;
                    if ("module".equals(plugin.getString("type"))) {
                        // The class needs an accessible no-argument constructor and must extend
                        // UniModule; otherwise reflection or the cast throws and the run stops.
                        // Two entries with the same name leave only the later one in the map.
                        UniModule module = (UniModule) Class.forName(plugin.getString("class"))
                                .getDeclaredConstructor().newInstance();
                        // Each module gets its own page instance wrapping the application context.
                        // ClearCacheModuleTest shows that without one, the module reports code
                        // "500".
                        module.mWXSDKInstance = new UniSDKInstance(context);
                        modules.put(plugin.getString("name"), module);
                        System.out.println("registered " + plugin.getString("name") + " -> " + plugin.getString("class"));
                    }
                }
            }
        }

        // 2. The runtime's own caches.
        write(new File(context.getCacheDir(), "uni-app/images/banner.png"), 2048);
        // Internal cache gets 2048 + 300 bytes and external gets 5000, 7348 bytes in all, which
        // DataCleanManager.getFormatSize renders as "7.18KB" (7348 / 1024 = 7.176).
        write(new File(context.getCacheDir(), "http/response.json"), 300);
        write(new File(context.getExternalCacheDir(), "video/clip.mp4"), 5000);

        // 3. A page: uni.requireNativePlugin("ClearCacheModule").
        UniModule module = modules.get("ClearCacheModule");
        call(module, "TFKJ_GetTotalChacheSize");
        call(module, "TFKJ_ClearCacheData");
        call(module, "TFKJ_GetTotalChacheSize");
        call(module, "testAsyncFunc", new JSONObject());
        call(module, "testSyncFunc");

        // 4. WeChat opens its sign-in callback.
        Intent intent = new Intent().setComponent(
                new ComponentName("com.garvitor.lwb", "com.garvitor.lwb.wxapi.WXEntryActivity"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).create().get();
        System.out.println(info.activityInfo.name + " finished: " + activity.isFinishing());
    }

    /**
     * Creates missing parent folders and overwrites any existing file with the given number of
     * zero bytes.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** Calls a method that the module marks for JavaScript, by its name, as the bridge does. */
    private static void call(UniModule module, String name, Object... args) throws Exception {
        // getMethods lists only public methods, inherited ones included. The first annotated match
        // runs and the helper returns at once, so it never reaches a second overload of the same
        // name.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                Object[] params = new Object[method.getParameterCount()];
                for (int i = 0; i < params.length; i++) {
                    // Callback parameters are filled by the helper. The other parameters take args
                    // at the same position, so args needs entries up to the last non-callback
                    // parameter; a shorter array throws ArrayIndexOutOfBoundsException.
                    params[i] = method.getParameterTypes()[i] == UniJSCallback.class
                            ? (UniJSCallback) data -> System.out.println(name + " callback: " + data)
                            : args[i];
                }
                // An exception thrown by the module arrives wrapped in InvocationTargetException
                // and ends the run.
                Object result = method.invoke(module, params);
                if (method.getReturnType() != void.class) {
                    System.out.println(name + " returned: " + result);
                }
                return;
            }
        }
        // Also reached when the method exists but lacks @UniJSMethod or is not public.
        throw new NoSuchMethodException(name);
    }
}
