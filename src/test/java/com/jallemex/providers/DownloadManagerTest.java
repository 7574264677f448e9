package com.jallemex.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jallemex.providers.downloads.DownloadService;
import com.jallemex.providers.downloads.Downloads;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.vendored.SdkStandIn;

// The mall's DownloadSpirit enqueues a zip like this and follows it through Downloads.CONTENT_URI (Y1).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    @Test
    public void enqueuedZipIsDownloadedWithProgress() throws Exception {
        SdkStandIn server = SdkStandIn.shared();
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger changes = new AtomicInteger();
        app.getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changes.incrementAndGet();
                    }
                });

        DownloadManager manager = new DownloadManager(app);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(server.url() + "/files/theme.zip?size=300000"));
        request.setDestinationInExternalPublicDir("/kecheng/download/", "download42.zip");
        request.setTitle("");
        request.setShowRunningNotification(false);
        request.addRequestHeader("signature", "abc");
        long id = manager.enqueue(request);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);

        long[] row = {-1, -1, 0};
        long end = System.currentTimeMillis() + 10000;
        while (row[2] != DownloadManager.STATUS_SUCCESSFUL && row[2] != DownloadManager.STATUS_FAILED
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
            assertTrue(c.moveToFirst());
            row = new long[]{c.getLong(c.getColumnIndexOrThrow("bytes_so_far")),
                    c.getLong(c.getColumnIndexOrThrow("total_size")), c.getInt(c.getColumnIndex("status"))};
            c.close();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DownloadManager.STATUS_SUCCESSFUL, row[2]);
        File file = new File(Environment.getExternalStorageDirectory(), "kecheng/download/download42.zip");
        assertEquals(file.length(), row[0]);
        assertEquals(file.length(), row[1]);
        try (ZipFile zip = new ZipFile(file)) {
            assertEquals(300000, zip.getEntry("theme.txt").getSize());
        }
        assertTrue("observers told of the progress", changes.get() >= 3);
        SdkStandIn.Hit hit = server.await(h -> h.path.equals("/files/theme.zip"), 100);
        assertNotNull(hit);
        assertEquals("abc", hit.headers.get("signature"));

        assertEquals(1, manager.remove(id));
        assertTrue(!file.exists());
    }
}
