/*
 * Tracks how long a logged-in user has spent in the app today and shows a top toast once that
 * reaches two hours. Callers set the static appId, openId, isLogin, isShow and showMsg, then call
 * onSdkOnResume and onSdkOnStop from the activity lifecycle. Both feed calculation, which reads
 * and rewrites a JSON record kept in SharedPreferences under a file named appId_openId. The record
 * holds the month and day, the start time of the open session (0 when none is open) and the total
 * online milliseconds.
 */
package com.zalrilin.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PreventAddiction {

    private static PreventAddiction preventAddiction;

    public static Application app;
    public static String  appId;
    public static String  openId;
    public static boolean isToast = false;
    public static boolean isShow = false;
    public static boolean isLogin = false;
    public static String showMsg;

    /**
     * Creates the shared instance on the first call; all tracking state lives in static fields, so
     * every caller sees the same values.
     */
    public static PreventAddiction getInstance() {
        if (preventAddiction == null) preventAddiction = new PreventAddiction();

        return preventAddiction;
    }

    public void onSdkOnResume(Activity activity) {
        System.out.println("onSdkOnResume");
        calculation(activity, 0);
    }

    public void onSdkOnStop(Activity activity) {
        System.out.println("onSdkOnStop");
        calculation(activity, 1);
    }

    /**
     * Overwrites the whole record with today's month and day, so every write also marks the record
     * as today's; istoast is copied from the static flag.
     */
    public static void setJson2SharePrefences(Activity activity, long timestamp, long onlinetime) {
        JSONObject setjson = new JSONObject();
        try {
            setjson.put("month", getMonth());
            setjson.put("day", getDay());
            setjson.put("timestamp", timestamp);
            setjson.put("onlinetime", onlinetime);
            setjson.put("istoast", isToast);
            setSharePrefences(activity, PreventAddiction.appId + "_" + PreventAddiction.openId, setjson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void calculation(Activity activity, int status) {

        // Nothing is tracked until both flags are set and both ids are non-empty, since the ids
        // form the preference file name.
        if (!isLogin || !isShow) return;

        if (TextUtils.isEmpty(PreventAddiction.appId) || TextUtils.isEmpty(PreventAddiction.openId)) return;

            try {
                // getKeyForValue returns an empty string when no record exists, and a new record
                // is started: open with the current time on resume, closed with zero on stop.
                if (TextUtils.isEmpty(getKeyForValue(activity, PreventAddiction.appId + "_" + PreventAddiction.openId))) {
                    if (status == 0) {
                        setJson2SharePrefences(activity, System.currentTimeMillis(), 0);
                    } else if (status == 1) {
                        setJson2SharePrefences(activity, 0, 0);
                    }
                } else {
                    JSONObject json = new JSONObject(getKeyForValue(activity, PreventAddiction.appId + "_" + PreventAddiction.openId));

                    System.out.println("getKeyForValue" + json.toString());

                    // Only day and month are compared, so a record from the same date in another
                    // year also counts as today's.
                    if (getDay() == json.optInt("day") && getMonth() == json.optInt("month")) {
                        long timestamp = Math.abs(json.optLong("timestamp"));
                        long onlinetime = Math.abs(json.optLong("onlinetime"));

                        if (status == 0) {
                            // The threshold is 2 * 60 * 60 * 1000 = 7,200,000 ms. It is checked
                            // against the stored total before this resume's time is added. isToast
                            // is set only when a message is shown, and once true, later resumes
                            // skip the toast.
                            if (onlinetime >= (2 * 60 * 60 * 1000) && !isToast ) {
                                if(!TextUtils.isEmpty(showMsg)) {
                                    Toast toast = Toast.makeText(activity, showMsg, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.TOP, 0, 0);
                                    toast.show();
                                    isToast = true;
                                }
                            }

                            // A nonzero timestamp means a session was left open without a stop, so
                            // its elapsed time is added before the new session starts. For
                            // example, a total of 600,000 with a session opened 60,000 ms ago
                            // gives 660,000 and a fresh timestamp.
                            if (timestamp != 0) {
                                onlinetime = (System.currentTimeMillis() - timestamp) + (onlinetime);
                            }

                            setJson2SharePrefences(activity, System.currentTimeMillis(), onlinetime);

                        } else if (status == 1) {

                            // With no open session there is nothing to add, so the record stays as
                            // it was.
                            if (timestamp == 0) return;

                            // Closing adds the session length. Resuming at T with 1,800,000 ms
                            // stored and stopping at T + 600,000 saves 2,400,000 with timestamp 0.
                            long time = Math.abs((System.currentTimeMillis() - timestamp) + onlinetime);

                            setJson2SharePrefences(activity, 0, time);

                        }

                    } else {
                        // 记录不是今天的，重新开始计时
                        if (status == 0) {
                            setJson2SharePrefences(activity, System.currentTimeMillis(), 0);
                        } else if (status == 1) {
                            setJson2SharePrefences(activity, 0, 0);
                        }
                    }

                }

            } catch (Exception e) {
                // A stored record that is not valid JSON throws when parsed above; the exception
                // is swallowed here and the record is left unchanged.
                e.printStackTrace();
            }


    }

    public static void setSharePrefences(Activity activity, String shareName, String value) {

        SharedPreferences setting = activity.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("prevent_addiction", value);
        // commit writes before returning, so the next calculation reads the value just stored.
        editor.commit();

    }

    public static String getKeyForValue(Context context, String shareName) {
        SharedPreferences sp = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        return sp.getString("prevent_addiction", "");
    }

    public static int getMonth() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
        return c.get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }

}
