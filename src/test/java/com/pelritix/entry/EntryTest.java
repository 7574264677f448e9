package com.pelritix.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import com.pelritix.utils.FileHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

// HomeActivity calls Entry.init with the app key (W7).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntryTest {

    @Test
    public void initKeepsKeyCountsStartAndStoresTheIdOnExternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // A new process: Entry and FileHelper forget what an earlier test left in their statics.
        java.lang.reflect.Field inited = Entry.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.set(null, false);
        FileHelper.resetStatus();

        Entry.init(app, "YOUR_ENTRY_APP_KEY");
        Entry.init(app, "ignored: only the first call of a process counts");

        SharedPreferences prefs = app.getSharedPreferences("config", 0);
        assertEquals("YOUR_ENTRY_APP_KEY", prefs.getString("app_key", null));
        assertEquals(1, prefs.getInt("launch_count", 0));
        String id = prefs.getString("entry_id", "");
        assertFalse(id.isEmpty());
        File idFile = new File(Environment.getExternalStorageDirectory(), "kernel/entry.id");
        assertTrue(idFile.exists());
        assertEquals(id, new String(Files.readAllBytes(idFile.toPath()), "UTF-8"));
    }
}
