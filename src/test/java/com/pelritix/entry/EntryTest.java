package com.pelritix.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Environment;

import com.pelritix.utils.FileHelper;
import com.pelritix.utils.SharePreferenceHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.utils.DefaultSPHelper;

// HomeActivity calls Entry.init with the app key when the pref share_preference_load_sth is set.
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    @Before
    public void newProcess() throws Exception {
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Entry, its prefs helper and FileHelper keep what an earlier test's application left in their statics.
        for (String[] f : new String[][]{{Entry.class.getName(), "inited"}, {SharePreferenceHelper.class.getName(), "mInstance"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, f[1].equals("inited") ? (Object) false : null);
        }
        FileHelper.resetStatus();
    }

    @Test
    public void homeStartsEntryWhenTheFlagIsSet() throws Exception {
        DefaultSPHelper.getInstance().putBooleanPref("share_preference_load_sth", true);
        Robolectric.buildActivity(HomeActivity.class).setup();

        SharedPreferences prefs = App.getInstance().getSharedPreferences("config", 0);
        assertEquals("YOUR_ENTRY_APP_KEY", prefs.getString("app_key", null));
        assertEquals(1, prefs.getInt("launch_count", 0));
        String id = prefs.getString("entry_id", "");
        File idFile = new File(Environment.getExternalStorageDirectory(), "kernel/entry.id");
        assertEquals("the id outlives a reinstall on external storage", id, new String(Files.readAllBytes(idFile.toPath()), "UTF-8"));

        // a second home in the same process counts no new start
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(1, prefs.getInt("launch_count", 0));
    }

    @Test
    public void homeLeavesEntryAloneWithoutTheFlag() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse(App.getInstance().getSharedPreferences("config", 0).contains("app_key"));
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "kernel/entry.id").exists());
    }
}
