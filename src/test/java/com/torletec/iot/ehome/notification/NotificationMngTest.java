/*
 * Checks the notification screen against a home whose setUp leaves four notifications: a rule on
 * temp1 met by a later reading, a schedule event already due, a critical smoke alarm and door1
 * joining after the bind. Tests reach the list through open() or the sensor grid and find rows by
 * alertType with row(). openBehind() follows a row to its rule or event. Alert settings are
 * checked in the ECSeHomeNotiCount preferences, both from the admin's separate settings screen and
 * from the viewer's in-place one.
 */
package com.torletec.iot.ehome.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.StandIn;
import com.torletec.iot.ehome.rule.RuleEditActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationMngTest {
    private String home, mac;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        home = StandIn.newHome();
        mac = "AA" + System.nanoTime();
        // These readings, sent before the bind, create the sensors; temp1 starts at 21.5, below
        // the rule's 30.
        StandIn.report(mac, "temp1", "1", "1", "1", "21.5", null);
        StandIn.report(mac, "plug1", "1", "17", "6", "0", null);
        StandIn.report(mac, "smoke1", "1", "5", "4", "0", null);
        StandIn.bind(home, mac);
        StandIn.post("/api/insert-rule", new JSONObject().put("homeId", home).put("ruleName", "Hot").put("mac", mac).put("uid", "temp1")
                .put("sid", "1").put("st", "1").put("set_t", "2").put("value", "30").put("actionType", "2").put("actionMac", mac)
                .put("actionUid", "plug1").put("actionSid", "1").put("actionSt", "17").put("actionValue", "1").toString());
        // The event date is one minute in the past, so the event is due at once.
        String past = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 60000));
        StandIn.post("/api/insert-schedule-event", new JSONObject().put("homeId", home).put("eventName", "Plug off").put("type", "1")
                .put("eventDate", past).put("mac", mac).put("uid", "plug1").put("sid", "1").put("st", "17").put("value", "0").toString());
        // 31.0 exceeds the rule's value of 30, which produces the rule notification.
        StandIn.report(mac, "temp1", "1", "1", "1", "31.0", null);
        StandIn.post("/stand-in/report", new JSONObject().put("mac", mac).put("uid", "smoke1").put("sid", "1").put("st", "5").put("ab", "4")
                .put("value", "1").put("alarm", true).put("level", "Critical").toString());
        // door1 was not reported before the bind; its two readings give a single device change
        // row, as the list test asserts.
        StandIn.report(mac, "door1", "1", "3", "2", "0", null);
        StandIn.report(mac, "door1", "1", "3", "2", "1", null);
    }

    /**
     * Logs in, moves to the notification menu entry and replaces activity with the result.
     */
    private void open(String user, String password) {
        activity = StandIn.open(home, user, password, R.id.menu_notification);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listNotiView);
    }

    /**
     * Index of the row whose alertType matches; the tests treat a negative result as absent.
     */
    private int row(String type) {
        return StandIn.position(list(), "alertType", type);
    }

    /**
     * Clicks the row's into-button and builds RuleEditActivity from the started intent; rule and
     * event rows both open that activity.
     */
    private Activity openBehind(String type) {
        list().getAdapter().getView(row(type), null, list()).findViewById(R.id.buttonNotiInto).performClick();
        Activity opened = Robolectric.buildActivity(RuleEditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return opened;
    }

    @Test
    public void listsTheNotificationsOfEachKindAndClearsTheLauncherBadge() {
        // Registering a receiver for the badge intent lets the package manager resolve it, so
        // opening the screen broadcasts a badge count.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        open("admin", "pw1");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must reset the badge to 0; -1 would mean the extra is missing.
        assertEquals(0, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));
        // the smoke alarm, the rule met, the event run, and the door sensor joining once
        assertEquals(4, list().getAdapter().getCount());
        for (String type : new String[]{"alarm", "device change", "rule", "event"}) {
            assertTrue(type, row(type) >= 0);
        }
        // Adapter items are HashMaps, and the device change row is named door1.
        assertEquals("door1", ((java.util.HashMap<?, ?>) list().getAdapter().getItem(row("device change"))).get("name"));
    }

    @Test
    public void listsOneSensorTypesNotificationsAndRefreshes() throws Exception {
        activity = StandIn.logIn(home, "admin", "pw1");
        android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.gridSensorView);
        // Entry 1 in the third tile's menu opens the list filtered to that sensor, which holds
        // only the smoke alarm.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.imageSensorMore).performClick();
        StandIn.pick(1);
        assertEquals(1, list().getAdapter().getCount());
        StandIn.post("/stand-in/report", new JSONObject().put("mac", mac).put("uid", "smoke1").put("sid", "1").put("st", "5").put("ab", "4")
                .put("value", "1").put("alarm", true).toString());
        // The second alarm shows only after the refresh menu item.
        shadowOf(activity).clickMenuItem(R.id.noti_refresh_search);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list().getAdapter().getCount());

        // back from another screen, the list is still the sensor type's
        StandIn.main.pause().stop().restart().start().resume();
        // Idling lets the resumed screen reload before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void deletesAllNotifications() throws Exception {
        open("admin", "pw1");
        shadowOf(activity).clickMenuItem(R.id.noti_delete_all);
        StandIn.yes();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date());
        // Today's notifications must be gone on the server as well, queried for today's range with
        // serviceType "0".
        assertEquals(0, new JSONArray(StandIn.post("/api/get-notification", new JSONObject().put("homeId", home).put("start_date", today)
                .put("end_date", today).put("serviceType", "0").toString())).length());
        // With nothing left, the list has no adapter at all rather than an empty one.
        assertEquals(null, list().getAdapter());
    }

    @Test
    public void opensTheRuleAndTheEventBehindANotification() {
        open("admin", "pw1");
        Activity rule = openBehind("rule");
        assertEquals("Hot", ((TextView) rule.findViewById(R.id.tvRuleName)).getText().toString());
        // The rule screen shows the stored name and threshold; the event screen opened next shows
        // the event name in an editable field.
        assertEquals("30", ((TextView) rule.findViewById(R.id.tvRuleValueData)).getText().toString());
        Activity event = openBehind("event");
        assertEquals("Plug off", ((EditText) event.findViewById(R.id.txtEventName)).getText().toString());
    }

    /**
     * The notification settings live in their own preferences file, separate from ECSeHome.
     */
    private SharedPreferences alerts() {
        return activity.getSharedPreferences("ECSeHomeNotiCount", Context.MODE_PRIVATE);
    }

    @Test
    public void anAdminSetsTheAlertsInTheirOwnScreen() {
        open("admin", "pw1");
        // For an admin, the settings menu item starts a separate RuleEditActivity.
        shadowOf(activity).clickMenuItem(R.id.noti_setting);
        Activity settings = Robolectric.buildActivity(RuleEditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ((ToggleButton) settings.findViewById(R.id.tbSettingNotifySound)).setChecked(false);
        shadowOf(settings).clickMenuItem(R.id.rule_save);
        // The default of 1 shows that the 0 was written by the save and not read from a missing
        // key.
        assertEquals(0, alerts().getInt("ECSNotiSound", 1));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aViewerSetsTheAlertsAndStaysInTheMainScreen() {
        open("viewer", "pw2");
        // For a viewer, the menu item shows the settings inside the main activity, so no activity
        // is started.
        shadowOf(activity).clickMenuItem(R.id.noti_setting_view);
        ShadowLooper.idleMainLooper();
        ((ToggleButton) activity.findViewById(R.id.tbSettingNotifyVibrate)).setChecked(false);
        shadowOf(activity).clickMenuItem(R.id.rule_save);
        ShadowLooper.idleMainLooper();
        assertEquals(0, alerts().getInt("ECSNotiVibrate", 1));
        assertFalse(activity.isFinishing());
        // After the save, the main activity stays open and frameContent holds NotificationMng
        // again.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frameContent) instanceof NotificationMng);
    }
}
