/*
 * Exercises ClearCacheModule's JavaScript methods against real files in Robolectric's cache
 * folders. setUp writes 1024 bytes internally and 512 externally with external storage mounted, so
 * the full total is 1536 bytes, or "1.50KB". Every callback payload lands in results, and result()
 * insists on exactly one. The last test checks DataCleanManager.getFormatSize directly.
 */
package com.teldaro.cleardata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheModuleTest {
    /**
     * JUnit builds a new test instance per method, so the list starts empty in each test.
     */
    private final List<Object> results = new ArrayList<>();
    private final UniJSCallback callback = results::add;
    private Context context;
    private ClearCacheModule module;

    @Before
    public void setUp() throws IOException {
        // Set before the module runs, so the external file counts toward totals and gets cleared.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        module = new ClearCacheModule();
        module.mWXSDKInstance = new UniSDKInstance(context);
        write(new File(context.getCacheDir(), "pages/img/logo.png"), 1024);
        write(new File(context.getExternalCacheDir(), "video.tmp"), 512);
    }

    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    private JSONObject result() {
        // Fails if the callback ran zero times or more than once.
        assertEquals(1, results.size());
        return (JSONObject) results.get(0);
    }

    private void assertCacheFoldersEmpty() {
        assertArrayEquals(new String[0], context.getCacheDir().list());
        assertArrayEquals(new String[0], context.getExternalCacheDir().list());
    }

    @Test
    public void getTotalCacheSizeCountsBothCacheFolders() {
        module.TFKJ_GetTotalChacheSize(callback);
        // Success reports code as the Integer 0, while the error case reports the String "500".
        // assertEquals compares objects, so the type matters.
        assertEquals(0, result().get("code"));
        assertEquals("1.50KB", result().get("size"));
    }

    @Test
    public void getTotalCacheSizeLeavesOutUnmountedExternalCache() {
        // The 512-byte external file still exists but drops out of the count, leaving 1024 bytes,
        // or "1.00KB".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        module.TFKJ_GetTotalChacheSize(callback);
        assertEquals("1.00KB", result().get("size"));
    }

    @Test
    public void getTotalCacheSizeWithoutInstanceReportsError() {
        // A fresh module with no mWXSDKInstance; code and size come back as strings.
        new ClearCacheModule().TFKJ_GetTotalChacheSize(callback);
        assertEquals("500", result().get("code"));
        assertEquals("0", result().get("size"));
    }

    @Test
    public void clearCacheDataEmptiesBothCacheFolders() {
        module.TFKJ_ClearCacheData(callback);
        assertEquals(0, result().get("code"));
        // list() returns an empty array rather than null, so the folders themselves must survive
        // the clear.
        assertCacheFoldersEmpty();
    }

    @Test
    public void testAsyncFuncClearsCacheAndReportsRemainingSize() {
        module.testAsyncFunc(new JSONObject(), callback);
        assertCacheFoldersEmpty();
        // The size measured after clearing is 0 bytes, logged under the tag TestModule.
        assertEquals("testAsyncFunc===0.00B", ShadowLog.getLogsForTag("TestModule").get(0).msg);
        assertEquals(0, result().get("code"));
        assertEquals("0.00B", result().get("size"));
    }

    @Test
    public void testSyncFuncReturnsSuccess() {
        assertEquals("success", module.testSyncFunc().get("code"));
    }

    @Test
    public void formatSizeTakesLargestUnitInStepsOf1024() {
        assertEquals("0.00B", DataCleanManager.getFormatSize(0));
        assertEquals("1023.00B", DataCleanManager.getFormatSize(1023));
        assertEquals("1.50KB", DataCleanManager.getFormatSize(1536));
        assertEquals("1.00MB", DataCleanManager.getFormatSize(1L << 20));
        // 5L << 29 is 2.5 × 2^30, so it takes three divisions and reads "2.50GB".
        assertEquals("2.50GB", DataCleanManager.getFormatSize(5L << 29));
        assertEquals("1.00TB", DataCleanManager.getFormatSize(1L << 40));
        // 2^50 divides only four times, because TB is the last unit.
        assertEquals("1024.00TB", DataCleanManager.getFormatSize(1L << 50));
    }
}
