/*
 * Robolectric tests for DownloadManager against a local MockWebServer. A good download must write
 * the exact bytes, close the progress dialog and offer an install dialog whose button launches the
 * package installer. An HTTP error must write nothing and show no dialog, and a connection dropped
 * mid-body must still close the progress dialog. Two more tests drive checkInstallPermission with
 * package installs allowed and denied. setUp launches MainActivity before each test, and dialogs
 * and started intents are then read through Robolectric shadows.
 */
package com.talleno.sdk.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.talleno.sdk.common.constants.FileHelper;
import com.zalrilin.demo.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own server and response
     * queue.
     */
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;
    private File apk;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.setupActivity(MainActivity.class);
        // The target lies under the app files dir in an update subdirectory the test never
        // creates. The FileProvider URI asserted later is derived from this path.
        apk = new File(activity.getFilesDir(), "update/game.apk");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    //下载在后台线程，回调经主线程 Handler 处理
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times at 20 ms, about 10 seconds in all. Each round runs queued
        // main-looper tasks, since callbacks posted from the download thread are not delivered
        // otherwise.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false when the time runs out.
        assertTrue(done.getAsBoolean());
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadWritesFileAndOffersInstall() throws Exception {
        // 3 × 8192 + 100 = 24676 bytes, so the body needs several full 8 KB reads plus a partial
        // one. The fixed seed keeps the data the same on every run.
        byte[] body = new byte[3 * 8192 + 100];
        new Random(7).nextBytes(body);
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));

        new DownloadManager().download(server.url("/game.apk").toString(), apk.getPath());
        // Waits until the latest dialog is no longer the progress dialog, that is, until the
        // install prompt has appeared.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        assertArrayEquals(body, Files.readAllBytes(apk.toPath()));
        // The first dialog shown is the progress dialog, and it must already be dismissed when the
        // install prompt shows.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        AlertDialog install = latestDialog();
        assertTrue(install.isShowing());

        // The click's work runs on the main looper, so the looper is idled before the started
        // Intent is read.
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The authority is the package name plus ".fileprovider", as built in InstallDialog, and
        // the path ends with update/game.apk below the files dir.
        assertEquals("content://com.zalrilin.demo.fileprovider/files/update/game.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void notFoundWritesNothingAndShowsNoDialog() throws Exception {
        // A 404 status with an empty body.
        server.enqueue(new MockResponse().setResponseCode(404));

        new DownloadManager().download(server.url("/game.apk").toString(), apk.getPath());
        // No dialog appears to wait for, so completion is detected by a log line on the XgSdk tag
        // that contains onFail.
        idleUntil(() -> ShadowLog.getLogsForTag("XgSdk").stream().anyMatch(log -> log.msg.contains("onFail")));

        // After an HTTP error neither the file nor any dialog, including the progress dialog, may
        // exist.
        assertFalse(apk.exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failureAfterStartClosesProgressDialog() throws Exception {
        // Sends four 8 KB chunks and closes the socket partway through the body, so the failure
        // comes after streaming has started.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[4 * 8192]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));

        new DownloadManager().download(server.url("/game.apk").toString(), apk.getPath());
        // Done once the latest dialog exists and has been dismissed.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        // The dismissed dialog is the progress dialog, which shows that no install dialog followed
        // the failure.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void installAllowedShowsInstallDialog() {
        // The shadow package manager reports that this app may request package installs.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        FileHelper.apkName = apk.getPath();

        DownloadManager.checkInstallPermission(apk.getPath(), "game.apk");

        // The REQUEST_INSTALL_PACKAGES permission is asked for even when installs are already
        // allowed.
        assertArrayEquals(new String[] {"android.permission.REQUEST_INSTALL_PACKAGES"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("新版本已下载完成，是否立即安装？", shadowOf(latestDialog()).getMessage());
    }

    @Test
    public void installNotAllowedPromptsForSettings() {
        // With installs denied, the settings prompt must appear instead of the install dialog.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);

        DownloadManager.checkInstallPermission(apk.getPath(), "game.apk");
        assertEquals("更新应用需要打开未知来源权限，请去设置中开启权限", shadowOf(latestDialog()).getMessage());

        // The positive button must open the unknown-sources settings screen for a result.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.intent.getAction());
        // The screen is expected to be started with request code 10099.
        assertEquals(10099, started.requestCode);
    }
}
