/*
 * Exposes cache sizing and clearing to uni-app JavaScript through DataCleanManager, always using
 * the context of the module's mWXSDKInstance. Each method builds a fastjson JSONObject with a code
 * field and passes it to the callback, except the synchronous method, which returns it.
 */
package com.teldaro.cleardata;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class ClearCacheModule extends UniModule {

    public static int REQUEST_CODE = 1000;
    String TAG = "TestModule";

    /**
     * On any exception the callback still fires once, with code as the string "500" and size "0",
     * rather than the integer 0.
     */
    @UniJSMethod(uiThread = true)
    public void TFKJ_GetTotalChacheSize(final UniJSCallback callback){
        JSONObject data = new JSONObject();
        try {
            String TotalCacheSize = DataCleanManager.getTotalCacheSize(mWXSDKInstance.getContext());
            data.put("code", 0);
            data.put("size", TotalCacheSize);
            data.put("msg", "获取缓存大小成功");
            callback.invoke(data);
        }catch (Exception e){
            data.put("code", "500");
            data.put("size", "0");
            data.put("msg", "获取缓存大小失败");
            callback.invoke(data);
            e.printStackTrace();
        }
    }
    @UniJSMethod(uiThread = true)
    public void TFKJ_ClearCacheData(final UniJSCallback callback){
        final JSONObject data = new JSONObject();
        // No try block surrounds this call, so if clearing throws, the callback is not invoked.
        DataCleanManager.clearAllCache(mWXSDKInstance.getContext());
        data.put("code", 0);
        data.put("msg", "缓存清理成功");
        callback.invoke(data);
    }

    /**
     * Clears the cache first and then measures it, so the size it reports is whatever remains
     * after clearing.
     */
    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, final UniJSCallback callback) {
        DataCleanManager.clearAllCache(mWXSDKInstance.getContext());
        JSONObject data = new JSONObject();

        try {
            String TotalCacheSize = DataCleanManager.getTotalCacheSize(mWXSDKInstance.getContext());
            Log.e(TAG, "testAsyncFunc===" + TotalCacheSize);
            data.put("code", 0);
            data.put("size", TotalCacheSize);
        } catch (Exception e) {
            data.put("code", "500");
            data.put("size", "0");
            e.printStackTrace();
        }
        // Placed after the try/catch so the callback fires exactly once on either path.
        callback.invoke(data);
    }


        /**
         * With uiThread false, the object is returned to the JavaScript caller directly instead of
         * through a callback.
         */
        @UniJSMethod(uiThread = false)
        public JSONObject testSyncFunc(){
            JSONObject data = new JSONObject();
            data.put("code", "success");
            return data;
        }

}
