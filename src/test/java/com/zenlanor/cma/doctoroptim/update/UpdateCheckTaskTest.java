/*
 * Drives the app's update flow end to end under Robolectric. A VendorServer on the loopback
 * address answers the version check that UpdateCheckTask sends. The test then clicks the positive
 * button of the offer dialog. The NetworkService start intent that the click leaves on the
 * application is then run by hand to download the build. Calls must go startServer, then check,
 * then acceptOffer, because acceptOffer reads the latest dialog and the next started service.
 * setUp fakes mounted external storage with free blocks, and tearDown stops whatever server a test
 * started.
 */
package com.zenlanor.cma.doctoroptim.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.network.NetworkConfig;
import com.zenlanor.cma.doctoroptim.network.NetworkService;

import com.sun.net.httpserver.HttpServer;

import example.vendor.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTaskTest {
    /**
     * Holds the served build file and is emptied after every test, so the fixed file name never
     * collides between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Stays null in any test that never calls startServer, which is why tearDown checks it.
     */
    private VendorServer server;
    /**
     * The exact bytes written to the served file, compared byte for byte with the saved APK to
     * prove the download arrived whole.
     */
    private byte[] build;
    private Application app;
    private Activity activity;

    /** Runs NetworkService with the intent the app started it with, as the system would. */
    public static void runNetworkService(Intent intent) {
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as the system would
        // for the first start.
        ServiceController<NetworkService> controller = Robolectric.buildService(NetworkService.class, intent)
                .create().startCommand(0, 1);
        // The command's work is queued on the service's own looper, read here from its
        // mServiceLooper field. Idling that looper runs the download synchronously. Idling the
        // main looper afterwards runs anything the service posted to the main thread, such as
        // toasts or activity starts, before the assertions look.
        Looper serviceLooper = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
        shadowOf(serviceLooper).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks with 50000 free and available, so the download's free-space
        // check passes unless a test registers smaller numbers later.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // The activity is fully set up so the update dialog has a window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Forgets services started during setup, so the next started service that acceptOffer
        // reads is the one the dialog click started.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    /**
     * newestVersion is compared on the server with the version code the app sends, which these
     * tests see as "1". So 2 gives an offer and 1 gives no update.
     */
    private void startServer(int newestVersion) throws Exception {
        build = new byte[40000];
        // A fixed seed gives the same 40000 bytes on every run, keeping failures repeatable.
        new Random(7).nextBytes(build);
        File apk = tmp.newFile("doctoroptim-2.0.apk");
        Files.write(apk.toPath(), build);
        // Port 0 lets the system pick a free port. NetworkConfig.apkUrl is static and is reset to
        // this server by each test before the check runs.
        server = new VendorServer(0, apk, newestVersion, "2.0", "<b>Faster</b> cleaning").start();
        NetworkConfig.apkUrl = server.checkUrl();
    }

    private void check() throws Exception {
        // execute runs the check off the main thread. get waits at most 10 seconds and throws
        // TimeoutException after that, so a hung request fails the test instead of blocking it.
        UpdateCheckTask task = new UpdateCheckTask(activity, false);
        task.execute();
        task.get(10, TimeUnit.SECONDS);
        // Results reach the dialog or toast through the main looper, so it must be idled before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent acceptOffer() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The notes were sent as "<b>Faster</b> cleaning", so this equality shows the dialog
        // renders the markup rather than showing the tags.
        assertEquals("Faster cleaning", shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.soft_update_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the click started no service, which would make the caller fail on the
        // returned intent.
        return shadowOf(app).getNextStartedService();
    }

    private Notification notification() {
        // The download posts its progress and result under notification id 1, and getNotification
        // returns null if none was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void olderVersionIsOfferedTheNewBuildWhichDownloadsAndOpensTheInstaller() throws Exception {
        startServer(2);
        check();

        // The first recorded request's query parameters, decoded, in the order the app sent them.
        Map<String, String> sent = server.checks.get(0);
        assertEquals("1", sent.get("version"));
        assertEquals(NetworkConfig.appId, sent.get("apkType"));
        assertEquals("10000", sent.get("channel"));
        assertTrue(sent.containsKey("language") && sent.containsKey("country"));

        Intent download = acceptOffer();
        assertEquals("download_apk", download.getAction());
        assertEquals("2.0", download.getStringExtra("version_name"));
        runNetworkService(download);
        assertSavedAndInstallerOpened();
    }

    private void assertSavedAndInstallerOpened() throws Exception {
        // The saved path is fixed under external storage no matter what the served file is called,
        // so every download test checks the same place.
        File saved = new File(Environment.getExternalStorageDirectory(), "doctoroptim/SpeedupExpert.apk");
        assertArrayEquals(build, Files.readAllBytes(saved.toPath()));
        assertEquals(app.getString(R.string.str_download_apk_success),
                shadowOf(notification()).getContentText().toString());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(saved), installer.getData());
        // The installer is opened with ACTION_VIEW on a file Uri carrying the APK MIME type.
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void downloadThatTheServerSendsWithoutALengthStillFinishesAndOpensTheInstaller() throws Exception {
        startServer(2);
        check();
        // A second server that sends the same bytes without a length. It exercises a download that
        // can only end when the stream closes.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            // a length of 0 makes the answer chunked, with no Content-Length header
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(build);
            exchange.close();
        });
        chunked.start();
        Intent download = acceptOffer();
        // Replaces the download_url extra in the captured intent, so the service fetches from the
        // chunked server instead of the vendor server.
        download.putExtra("download_url", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/build.apk");
        try {
            runNetworkService(download);
        } finally {
            chunked.stop(0);
        }
        assertSavedAndInstallerOpened();
    }

    @Test
    public void currentVersionIsToldThereIsNoUpdate() throws Exception {
        startServer(1);
        check();

        // The app still sent version 1, which is not older than the newest version 1. So the
        // answer carries no offer, and a toast replaces the dialog.
        assertEquals("1", server.checks.get(0).get("version"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadThatTheServerRefusesEndsInTheFailureNotification() throws Exception {
        startServer(2);
        check();
        Intent download = acceptOffer();
        download.putExtra("download_url", download.getStringExtra("download_url") + ".missing");
        runNetworkService(download);

        assertEquals(app.getString(R.string.str_download_apk_fail_neterror),
                shadowOf(notification()).getContentText().toString());
        // After a failed download, no installer is opened and no partial file is left at the save
        // path.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "doctoroptim/SpeedupExpert.apk").exists());
    }

    @Test
    public void downloadWithTooLittleSpaceIsRefused() throws Exception {
        startServer(2);
        check();
        // Registered after the check but before the download, leaving only one available block.
        // The service must refuse before writing anything.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1, 1);
        runNetworkService(acceptOffer());

        assertEquals(app.getString(R.string.upgrade_download_space_error), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "doctoroptim/SpeedupExpert.apk").exists());
    }
}
