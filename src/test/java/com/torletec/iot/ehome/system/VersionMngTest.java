/*
 * Checks the system screens of MainActivity under Robolectric: the about, privacy and terms pages,
 * the manual download, the vendor link and the upgrade flow. setUp marks external storage as
 * mounted and grants WRITE_EXTERNAL_STORAGE, because the manual and the APK are saved there and
 * then compared byte for byte with the files under stubs/server. The helpers open the system
 * screen, pick rows of the about menu and read the ECSeHome preferences, where the version check
 * keeps its status and version.
 */
package com.torletec.iot.ehome.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.webkit.WebView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VersionMngTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = StandIn.logIn(StandIn.newHomeWithGateway(), "admin", "pw1");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void openOthers() {
        shadowOf(activity).clickMenuItem(R.id.menu_system);
        ShadowLooper.idleMainLooper();
    }

    private String shown() {
        // Reads the last URL the WebView was asked to load, as recorded by its Robolectric shadow.
        return shadowOf((WebView) activity.findViewById(R.id.webViewAbout)).getLastLoadedUrl();
    }

    /**
     * The about item opens a pick list. As the tests use it, rows 0 to 4 are the manual, the
     * vendor site, privacy, terms and about.
     */
    private void systemMenu(int position) {
        shadowOf(activity).clickMenuItem(R.id.about);
        StandIn.pick(position);
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return activity.getSharedPreferences("ECSeHome", 0);
    }

    @Test
    public void showsTheAboutPrivacyCopyrightAndVersionPages() {
        openOthers();
        // The system screen opens on the about page before any row is picked.
        assertEquals("file:///android_asset/about.html", shown());
        systemMenu(2);
        assertEquals("file:///android_asset/private.html", shown());
        systemMenu(3);
        assertEquals("file:///android_asset/terms.html", shown());
        systemMenu(4);
        assertEquals("file:///android_asset/about.html", shown());
    }

    @Test
    public void downloadsTheUserManualForAPdfViewerOrSaysItFailed() throws Exception {
        openOthers();
        systemMenu(0);
        File manual = new File(Environment.getExternalStorageDirectory(), "ecs/sop_0.pdf");
        // The saved manual must equal the server's file byte for byte, and a viewer intent typed
        // application/pdf follows.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/manuals/sop_0.pdf").toPath()), Files.readAllBytes(manual.toPath()));
        Intent viewer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());

        File held = new File("stubs/server/manuals/sop_0.pdf");
        File away = new File("stubs/server/manuals/sop_0.pdf.away");
        // With the file renamed, the server has no manual, so the download fails with
        // CALL_API_ERROR. The finally block puts the name back even when an assertion fails, so
        // later tests find the file.
        held.renameTo(away);
        try {
            systemMenu(0);
            assertEquals(ApkInfo.CALL_API_ERROR[0], StandIn.snackbar(activity));
        } finally {
            away.renameTo(held);
        }
    }

    @Test
    public void opensTheVendorsSite() {
        openOthers();
        systemMenu(1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The vendor row starts an ACTION_VIEW on a fixed URL.
        assertEquals("http://www.homevendor.example/", browser.getDataString());
    }

    @Test
    public void checksForANewVersionThenOffersDownloadsAndInstallsIt() throws Exception {
        // Runs the version check task directly. Once the looper has idled, it has stored status Y
        // and version 2.
        new SystemUtility.RESTful_GetAPKNewVersion(activity.findViewById(R.id.frameContent), activity, prefs()).execute();
        ShadowLooper.idleMainLooper();
        assertEquals("Y", prefs().getString("ECSNewVersionStatus", ""));
        assertEquals("2", prefs().getString("ECSNewVersion", ""));

        openOthers();
        // With status Y, opening the system screen offers the download. Accepting it saves the APK
        // as ecs/ECSSmartHome.apk.
        StandIn.yes();
        File apk = new File(Environment.getExternalStorageDirectory(), "ecs/ECSSmartHome.apk");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/apk/2.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // with no installer on the phone the upgrade says it failed and stays offered
        shadowOf(activity.getApplication()).checkActivities(true);
        StandIn.yes();
        assertEquals(ApkInfo.UPGRADE_ERROR[0], StandIn.snackbar(activity));
        assertEquals("Y", prefs().getString("ECSNewVersionStatus", ""));
        // With activity checks off again, the install intent starts without a matching activity,
        // and the status drops to N.
        shadowOf(activity.getApplication()).checkActivities(false);
        // Calls InstallAPK directly with the saved file to offer the install again after the
        // failed try.
        VersionMng.InstallAPK(activity.findViewById(R.id.frameContent), activity, prefs(), apk);
        StandIn.yes();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("N", prefs().getString("ECSNewVersionStatus", ""));
    }
}
