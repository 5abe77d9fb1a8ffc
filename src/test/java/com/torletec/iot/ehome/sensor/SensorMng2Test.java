/*
 * Drives the sensor grid of MainActivity under Robolectric against a home bound to two gateways
 * that report four sensors between them. Each test checks an action both on the screen and in what
 * the server returns afterwards. setUp reports the readings, binds both gateways and only then
 * logs in, so the grid already holds four cards when a test starts. The helpers find a card by its
 * uid through the grid adapter, open its more-menu and pick a row, or read the device back with a
 * fresh server call. Assertions on stored values therefore reflect the server and not the adapter.
 */
package com.torletec.iot.ehome.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SensorMng2Test {
    /**
     * mac1 and mac2 take a System.nanoTime suffix, so each setUp uses gateway addresses not used
     * before in the run.
     */
    private String home, mac1, mac2;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        home = StandIn.newHome();
        mac1 = "AA" + System.nanoTime();
        mac2 = "BB" + System.nanoTime();
        // mac1 carries a temperature sensor and a plug, and mac2 a motion and a CO2 sensor. The
        // sixth argument, such as 21.5, is the reading the grid is later expected to show.
        StandIn.report(mac1, "temp1", "1", "1", "1", "21.5", null);
        StandIn.report(mac1, "plug1", "1", "17", "6", "0", null);
        StandIn.report(mac2, "motion1", "1", "6", "4", "1", null);
        StandIn.report(mac2, "co2", "1", "c", "4", "612", null);
        StandIn.bind(home, mac1);
        StandIn.bind(home, mac2);
        activity = StandIn.logIn(home, "admin", "pw1");
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.gridSensorView);
    }

    /**
     * Returns the adapter's backing map for the card with this uid. The tests read it by keys such
     * as value, imageSensor and uid.
     */
    private HashMap<?, ?> item(String uid) {
        return (HashMap<?, ?>) grid().getAdapter().getItem(StandIn.position(grid(), "uid", uid));
    }

    // a card made from the adapter's data as it is now
    private View card(String uid) {
        return grid().getAdapter().getView(StandIn.position(grid(), "uid", uid), null, grid());
    }

    /**
     * Opens the card's more-menu and picks the row at position. Positions depend on the sensor
     * type: a CO2 card has one row more than a motion card, see
     * turnsOneSensorsNotificationOnAndOff.
     */
    private void menu(String uid, int position) {
        card(uid).findViewById(R.id.imageSensorMore).performClick();
        StandIn.pick(position);
    }

    /**
     * Posts homeId with searchType 0 to /api/get-device-value-all, parses the reply as a JSONArray
     * and returns the entry with this uid. deletesASensor expects null when no entry matches.
     */
    private JSONObject stored(String uid) throws Exception {
        return StandIn.find(new JSONArray(StandIn.post("/api/get-device-value-all", new JSONObject().put("homeId", home).put("searchType", "0").toString())), "uid", uid);
    }

    @Test
    public void listsAllSensorsWithTheirReadingsAndIcons() {
        // Four cards, two sensors from each gateway reported in setUp.
        assertEquals(4, grid().getAdapter().getCount());
        assertEquals("21.5", item("temp1").get("value"));
        assertEquals(R.drawable.icon_temp, item("temp1").get("imageSensor"));
        // The motion sensor's value is not the reported 1 but a label taken from
        // ApkInfo.CRITERIA_TYPE.
        assertEquals(ApkInfo.CRITERIA_TYPE[0][2][0], item("motion1").get("value"));
        // The plug reported 0 in setUp, so its card carries the off icon.
        assertEquals(R.drawable.icon_smart_plug_off, item("plug1").get("imageSensor"));
    }

    @Test
    public void switchesADeviceOnAndIsToldWhenItIsGone() throws Exception {
        // The same card view is kept: its button text and background are checked on it after the
        // switch, so the click must update that view in place.
        View plug = card("plug1");
        plug.findViewById(R.id.buttonIOSensor2).performClick();
        // Accepts the confirmation the click brings up before the stored value is read.
        StandIn.yes();
        // The plug reported 0, so a stored 1 shows the switch reached the server.
        assertEquals("1", stored("plug1").getString("value"));
        TextView button = (TextView) plug.findViewById(R.id.buttonIOSensor2);
        assertEquals(ApkInfo.ACTION_VALUE[0][1], button.getText().toString());
        assertEquals(R.drawable.btn_non_action, shadowOf(button.getBackground()).getCreatedFromResId());

        // Deletes the plug on the server while the grid still shows it. The next switch then
        // fails, and the activity must report SENSOR_SET_VALUE_ERROR in its snackbar.
        StandIn.post("/api/delete-sensor-mode", new JSONObject().put("homeId", home).put("mac", mac1).put("uid", "plug1").toString());
        card("plug1").findViewById(R.id.buttonIOSensor2).performClick();
        StandIn.yes();
        assertEquals(ApkInfo.SENSOR_SET_VALUE_ERROR[0], StandIn.snackbar(activity));
    }

    @Test
    public void renamesASensorWithinTwentyBytes() throws Exception {
        // Row 0 of the more-menu opens the rename dialog.
        menu("temp1", 0);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.txtEditSensorName)).setText("a name of more than twenty bytes");
        form.findViewById(R.id.buttonEditSensorName).performClick();
        // The name is over 20 bytes, so the dialog's snackbar joins the field label, the length
        // rule and the limit 20.
        assertEquals(ApkInfo.sensor_name[0] + ApkInfo.LENGTH_CONDITION[0] + "20", StandIn.snackbar(form));
        ((EditText) form.findViewById(R.id.txtEditSensorName)).setText("Hall");
        ((EditText) form.findViewById(R.id.txtEditSensorSVRName)).setText("North");
        form.findViewById(R.id.buttonEditSensorName).performClick();
        // Runs the main looper so the rename's result is handled before the server is read.
        ShadowLooper.idleMainLooper();
        // One submit saves both the device name and the service name.
        assertEquals("Hall", stored("temp1").getString("deviceName"));
        assertEquals("North", stored("temp1").getString("serviceName"));

        // deleted meanwhile: the screen says the rename failed
        StandIn.post("/api/delete-sensor-mode", new JSONObject().put("homeId", home).put("mac", mac1).put("uid", "temp1").toString());
        menu("temp1", 0);
        // Submits again for a uid the server no longer has, so the activity reports UPDATE_ERROR.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonEditSensorName).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ApkInfo.UPDATE_ERROR[0], StandIn.snackbar(activity));
    }

    @Test
    public void deletesASensor() throws Exception {
        // Row 3 deletes. After confirming, the sensor is gone from the server and the grid falls
        // from 4 to 3 cards.
        menu("motion1", 3);
        StandIn.yes();
        assertNull(stored("motion1"));
        assertEquals(3, grid().getAdapter().getCount());
    }

    @Test
    public void turnsOneSensorsNotificationOnAndOff() throws Exception {
        // Row 4 is the notification switch of a motion sensor; one click turns it to Y.
        menu("motion1", 4);
        assertEquals("Y", stored("motion1").getString("notify"));
        // a CO2 sensor also has the history row, so its switch is the sixth row
        menu("co2", 5);
        assertEquals("Y", stored("co2").getString("notify"));
        // A second click on the same row gives N, so the row toggles rather than only switching
        // on.
        menu("co2", 5);
        assertEquals("N", stored("co2").getString("notify"));
    }

    @Test
    public void turnsAllNotificationsOff() throws Exception {
        // Turns motion1's notification on first, so the later N shows that the menu item switched
        // it off.
        menu("motion1", 4);
        // sensor_alarm_disable is an options-menu item of the activity, not a row of one card's
        // menu.
        shadowOf(activity).clickMenuItem(R.id.sensor_alarm_disable);
        ShadowLooper.idleMainLooper();
        assertEquals("N", stored("motion1").getString("notify"));
    }

    @Test
    public void showsAReportedReadingWithoutARefresh() throws Exception {
        // Reports again every 100 ms, at most 100 times (about 10 s), until the adapter holds
        // 23.5. The new reading reaches the app off the main looper, so the loop sleeps in real
        // time and then idles the looper to deliver it.
        for (int i = 0; i < 100 && !"23.5".equals(item("temp1").get("value")); i++) {
            StandIn.report(mac1, "temp1", "1", "1", "1", "23.5", null);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("23.5", item("temp1").get("value"));
        // Besides the adapter map, a card built now must show the new value in its text view.
        TextView shown = (TextView) card("temp1").findViewById(R.id.tvShowSensorValue2);
        assertEquals("23.5", shown.getText().toString());
    }

    @Test
    public void aReadingOfAnotherGatewayIsNoNewSensor() throws Exception {
        // Opens the gateway screen and picks row 0 of mac1's gateway menu before readings are
        // sent.
        shadowOf(activity).clickMenuItem(R.id.menu_gateway);
        ShadowLooper.idleMainLooper();
        StandIn.row((ListView) activity.findViewById(R.id.listGWView), "gwMac", mac1).findViewById(R.id.imageGWMore).performClick();
        StandIn.pick(0);
        // Each round reports a known sensor on mac2 and a new reading on mac1, waiting up to about
        // 10 s for 25.5 to arrive.
        for (int i = 0; i < 100 && !"25.5".equals(item("temp1").get("value")); i++) {
            StandIn.report(mac2, "motion1", "1", "6", "4", "0", null);
            StandIn.report(mac1, "temp1", "1", "1", "1", "25.5", null);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("25.5", item("temp1").get("value"));
        // Readings from known sensors, even from the other gateway, must leave the snackbar empty.
        assertNull(StandIn.snackbar(activity));
        // mac1 reports a uid that no sensor of the home has.
        StandIn.report(mac1, "unknown1", "1", "6", "4", "1", null);
        for (int i = 0; i < 50 && StandIn.snackbar(activity) == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The expected text is the count of new sensors, 1, then a space, then
        // GATEWAY_ADDMODE_SCAN.
        assertEquals("1 " + ApkInfo.GATEWAY_ADDMODE_SCAN[0], StandIn.snackbar(activity));
    }
}
