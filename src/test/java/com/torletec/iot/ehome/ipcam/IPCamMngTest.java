/*
 * Exercises the camera screen end to end under Robolectric. setUp reports a camera with its login,
 * ports and recordings for two days, binds the gateway to a fresh home and logs in. Each test then
 * opens the camera from the sensor grid with camera(position). In these tests, position 1 opens
 * the live view, 2 opens the recordings list and 3 opens the settings. Only the controller kept in
 * opened is torn down, so a test should open one camera at most.
 */
package com.torletec.iot.ehome.ipcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class IPCamMngTest {
    /**
     * today and yesterday are yyyyMMdd keys shared by setUp's recordings and the date tests, so
     * both must come from the same format.
     */
    private String home, mac, today, yesterday;
    /**
     * httpPort is kept so the settings test can write a different port; rtspPort sits one above
     * it.
     */
    private int httpPort, rtspPort;
    private MainActivity activity;
    private ActivityController<IPCamActivity> opened;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        home = StandIn.newHome();
        // The nanoTime suffix gives each test a mac not used by an earlier one.
        mac = "AA" + System.nanoTime();
        // The remainder keeps the port within 10000..18999; a remainder of 1234, for example,
        // gives httpPort 11234 and rtspPort 11235.
        httpPort = 10000 + (int) (System.nanoTime() % 9000);
        rtspPort = httpPort + 1;
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        today = day.format(new Date());
        // Yesterday is taken as 86400000 ms (24 hours) before now and formatted the same way as
        // today.
        yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
        // Today holds two recordings and yesterday one, which gives the 2 and 1 rows that the date
        // test expects.
        JSONObject recordings = new JSONObject()
                .put(today, new JSONObject().put("0800.avi", "morning frames").put("1200.avi", "noon frames"))
                .put(yesterday, new JSONObject().put("2300.avi", "night frames"));
        // One report carries the camera's identity, its ID and PWD, both ports and the recordings;
        // the settings test later reads the PWD back from the screen.
        StandIn.post("/stand-in/report", new JSONObject().put("mac", mac).put("uid", "cam1").put("sid", "1").put("st", "1d").put("ab", "1")
                .put("value", "0").put("cam_uid", "ABCDEFGHIJKLMNOPQRST").put("ID", "admin").put("PWD", "camsecret")
                .put("httpPort", httpPort).put("rtspPort", rtspPort).put("recordings", recordings).toString());
        StandIn.bind(home, mac);
        // Logging in last means the sensor grid already lists the camera when a test starts.
        activity = StandIn.logIn(home, "admin", "pw1");
    }

    /**
     * Clicks the more-button of the first grid tile, picks the given menu entry and builds
     * IPCamActivity from the intent that the main activity started.
     */
    private Activity camera(int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridSensorView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageSensorMore).performClick();
        StandIn.pick(position);
        // setup() runs create, start and resume; the controller is kept in opened so tearDown can
        // shut the screen down.
        opened = Robolectric.buildActivity(IPCamActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Idling the main looper lets work posted during start-up finish before the caller
        // inspects views.
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    // leaving the camera's screen ends its P2P session and port mappings
    @After
    public void tearDown() {
        // JUnit makes a new instance per test, so opened is null when this test never opened a
        // camera.
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    /**
     * Sends one RTSP OPTIONS request to a local port and returns the first line of the reply. It
     * returns null if connecting, writing or reading throws, so a closed port simply yields null.
     */
    private static String ask(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.getOutputStream().write("OPTIONS rtsp://127.0.0.1/ch001 RTSP/1.0\r\nCSeq: 7\r\n\r\n".getBytes());
            return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void showsTheLiveStreamThroughTheTunnel() {
        Activity camera = camera(1);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.layoutVedio).getVisibility());
        String answer = null;
        // Scans ports 8000..8998 and stops at the first reply that starts with "RTSP". A null or
        // non-RTSP reply moves on to the next port; if no port replies, the last value reached
        // goes to the assertion.
        for (int port = 8000; port <= 8998 && (answer == null || !answer.startsWith("RTSP")); port++) {
            answer = ask(port);
        }
        // Comparing the exact status line fails both when no port answered and when the tunnel
        // answered with an error.
        assertEquals("RTSP/1.0 200 OK", answer);
    }

    @Test
    public void theMenuSwitchesBetweenRecordingsAndTheLiveStream() {
        Activity camera = camera(1);
        shadowOf(camera).clickMenuItem(R.id.playback_list);
        ShadowLooper.idleMainLooper();
        // Opened from the live view, the playback list shows today's two recordings.
        assertEquals(2, recordings(camera).getAdapter().getCount());
        shadowOf(camera).clickMenuItem(R.id.ipcam_realtime);
        ShadowLooper.idleMainLooper();
        // Switching back must show the video layout and hide the playback layout together.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.layoutVedio).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.layoutIPCamPlayBack).getVisibility());
    }

    private ListView recordings(Activity camera) {
        return (ListView) camera.findViewById(R.id.listIPCamPlaybackView);
    }

    /**
     * Opens the date picker, sets it to the given day and confirms, then idles so the list
     * reloads. Calendar.MONTH is zero-based, the same as updateDate expects.
     */
    private static void pickDate(Activity camera, String yyyyMMdd) throws Exception {
        camera.findViewById(R.id.buttonIPCamDTCalendar).performClick();
        Calendar date = Calendar.getInstance();
        date.setTime(new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheRecordingsOfADate() throws Exception {
        Activity camera = camera(2);
        assertEquals(2, recordings(camera).getAdapter().getCount());
        pickDate(camera, yesterday);
        assertEquals(1, recordings(camera).getAdapter().getCount());
        // A day with no recordings shows ApkInfo.NO_DATA[0] in a snackbar.
        pickDate(camera, "20200101");
        assertEquals(ApkInfo.NO_DATA[0], StandIn.snackbar(camera));
    }

    @Test
    public void downloadsARecordingAndPlaysIt() throws Exception {
        // The storage must be mounted and the write permission granted before the camera opens,
        // because the download writes under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity camera = camera(2);
        ListView list = recordings(camera);
        // Row 1 is the noon recording, as the file name checked below shows.
        list.getAdapter().getView(1, null, list).findViewById(R.id.imagePlay).performClick();
        StandIn.yes();
        File saved = new File(Environment.getExternalStorageDirectory(), "ecs/avi/1200.avi");
        // The saved file must hold exactly the bytes reported for 1200.avi, and the latest dialog
        // must carry the player surface.
        assertArrayEquals("noon frames".getBytes(), Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.surface_view2) != null);
    }

    @Test
    public void changesTheCameraSettings() throws Exception {
        Activity camera = camera(3);
        assertEquals("camsecret", ((EditText) camera.findViewById(R.id.txtIPCamPWD)).getText().toString());
        ((EditText) camera.findViewById(R.id.txtIPCamHTTPPort)).setText(String.valueOf(httpPort + 2));
        ((EditText) camera.findViewById(R.id.txtIPCamPWD)).setText("newsecret");
        // The new HTTP port is httpPort + 2, so it differs from both reported ports; the save goes
        // through the rule_save menu item.
        shadowOf(camera).clickMenuItem(R.id.rule_save);
        ShadowLooper.idleMainLooper();
        // The stored settings are read back from the first element of /api/get-ipcam-info, where
        // httpPort comes back as a string.
        JSONObject settings = new JSONArray(StandIn.post("/api/get-ipcam-info", new JSONObject().put("homeId", home).put("mac", mac)
                .put("uid", "cam1").toString())).getJSONObject(0);
        assertEquals("newsecret", settings.getString("PWD"));
        assertEquals(String.valueOf(httpPort + 2), settings.getString("httpPort"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void turnsTheSoundOffAndOn() {
        Activity camera = camera(1);
        camera.findViewById(R.id.fabSound).performClick();
        // The default of -1 tells a missing key apart from either written value; the first click
        // stores 0 and the second stores 1.
        assertEquals(0, activity.getSharedPreferences("ECSeHome", 0).getInt("ECSStreamMode", -1));
        camera.findViewById(R.id.fabSound).performClick();
        assertEquals(1, activity.getSharedPreferences("ECSeHome", 0).getInt("ECSStreamMode", -1));
    }

    @Test
    public void aCameraWhoseSettingsAreGoneIsNotOpened() throws Exception {
        // another admin unbinds the gateway while the sensor list is open
        StandIn.post("/api/Gw_unbind_HomeId", new JSONObject().put("homeId", home).put("mac", mac).toString());
        // The grid still holds the camera from the earlier login, so the tile opens even though
        // its gateway is no longer bound.
        Activity camera = camera(2);
        // Loading then fails with ApkInfo.GET_DATA_ERROR[0], and the playback layout stays hidden.
        assertEquals(ApkInfo.GET_DATA_ERROR[0], StandIn.snackbar(camera));
        assertEquals(View.GONE, camera.findViewById(R.id.layoutIPCamPlayBack).getVisibility());
    }
}
