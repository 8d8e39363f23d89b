/*
 * Robolectric tests of PreventAddiction's daily online-time record, driven by MainActivity's
 * resume and stop hooks. Each test logs in as app id 1001 and open id u1, whose record is a JSON
 * string under the key prevent_addiction in the preferences file "1001_u1". The record holds
 * month, day, the resume timestamp (0 while stopped) and the accumulated onlinetime in
 * milliseconds. Tests either seed a record with store or let the activity create one, then read it
 * back through record.
 */
package com.zalrilin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;

import com.zalrilin.demo.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreventAddictionTest {

    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, the stored total that makes the reminder toast appear in
     * these tests.
     */
    private static final long TWO_HOURS = 2 * 60 * 60 * 1000;

    @Before
    public void login() {
        // The static login state is set again before every test, so one test's changes, such as
        // the empty openId, do not carry over.
        PreventAddiction.isLogin = true;
        PreventAddiction.isShow = true;
        PreventAddiction.isToast = false;
        PreventAddiction.appId = "1001";
        PreventAddiction.openId = "u1";
        PreventAddiction.showMsg = "您今日已累计在线2小时，请注意休息";
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("1001_u1", Context.MODE_PRIVATE);
    }

    private static JSONObject record() throws Exception {
        return new JSONObject(prefs().getString("prevent_addiction", ""));
    }

    /**
     * Writes a record for today's day with the given month and timestamp 0, as if the app had last
     * been stopped.
     */
    private static void store(int month, long onlinetime) throws Exception {
        JSONObject json = new JSONObject().put("month", month).put("day", PreventAddiction.getDay())
                .put("timestamp", 0).put("onlinetime", onlinetime);
        prefs().edit().putString("prevent_addiction", json.toString()).commit();
    }

    @Test
    public void resumeThenStopCountsTodayOnlineTime() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PreventAddiction.getDay(), record().getInt("day"));
        assertEquals(PreventAddiction.getMonth(), record().getInt("month"));
        assertTrue(record().getLong("timestamp") > 0);

        // Waits 50 ms so that stopping adds at least 50 to onlinetime.
        Thread.sleep(50);
        controller.pause().stop();
        assertEquals(0, record().getLong("timestamp"));
        assertTrue(record().getLong("onlinetime") >= 50);
    }

    @Test
    public void twoHoursOnlineShowsToastOnce() throws Exception {
        store(PreventAddiction.getMonth(), TWO_HOURS);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PreventAddiction.showMsg, ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());

        // A further stop and resume cycle must not show the toast again, so the count stays at 1
        // and the stored time is kept.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(record().getLong("onlinetime") >= TWO_HOURS);
    }

    @Test
    public void otherDayStartsFromZeroAndEmptyIdStoresNothing() throws Exception {
        // month % 12 + 1 is always a different month (12 becomes 1, 5 becomes 6), so the seeded
        // record counts as another day and onlinetime resets to 0 with no toast.
        store(PreventAddiction.getMonth() % 12 + 1, 3 * TWO_HOURS);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, record().getLong("onlinetime"));
        assertEquals(0, ShadowToast.shownToastCount());

        // With an empty open id the activity runs a full cycle, but nothing may be written to the
        // "1001_" file.
        PreventAddiction.openId = "";
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("1001_", Context.MODE_PRIVATE)
                .contains("prevent_addiction"));
    }
}
