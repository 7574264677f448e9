package com.jallemex.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.jallemex.providers.downloads.DownloadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.mall.DownloadSpirit;

// The mall and the week view's theme loader download a product zip with DownloadSpirit, which enqueues it
// in the DownloadManager, follows DownloadService's progress through Downloads.CONTENT_URI and unzips it.
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void themeZipIsDownloadedWithProgressAndUnzipped() throws Exception {
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Backend.get().putFile("theme42.zip", "application/zip", zip("42/background.png", 300000));
        String url = RestService.getInstance().getDownloadUrl("theme42.zip");
        List<int[]> reports = new ArrayList<>();

        new DownloadSpirit(url, Product.STORE_DIR, 42).download((status, percent, progress, total) ->
                reports.add(new int[]{status, percent, progress, total}));
        Intent started = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 10000;
        while ((reports.isEmpty() || reports.get(reports.size() - 1)[0] < 1000) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        int first = 0;
        while (reports.get(first)[0] < 1000) first++;
        int[] last = reports.get(first), done = reports.get(first - 1);
        assertEquals("unzipped", 1010, last[0]);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, done[0]);
        assertEquals(100, done[1]);
        assertEquals(done[3], done[2]);
        for (int i = 1; i < first; i++) {
            assertTrue("progress only grows", reports.get(i)[1] >= reports.get(i - 1)[1]);
        }
        File theme = new File(Product.getLocalStoreDir("42"), "background.png");
        assertEquals(300000, theme.length());
        assertEquals("the download dir is emptied", 0, new File(Environment.getExternalStorageDirectory(), "kecheng/download").list().length);
    }

    @Test
    public void withoutExternalStorageOnly1011IsReported() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        List<Integer> statuses = new ArrayList<>();
        new DownloadSpirit("http://127.0.0.1:9/x.zip", Product.STORE_DIR, 42).download((status, p, g, t) -> statuses.add(status));
        assertEquals("[1011]", statuses.toString());
        assertNull("nothing enqueued", shadowOf(App.getInstance()).getNextStartedService());
    }

    private static byte[] zip(String name, int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            byte[] b = new byte[size];
            for (int i = 0; i < size; i++) b[i] = (byte) (i % 251);
            zip.write(b);
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
