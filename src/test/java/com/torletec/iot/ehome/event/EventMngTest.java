/*
 * Tests the schedule events in MainActivity's event list and in RuleEditActivity, used both as
 * editor and as read-only viewer. Each test gets a new home with one gateway that reports a plug
 * and a door device, and two events inserted through StandIn's API: one single, one repeating. The
 * tests act through row menus, options-menu items and the editor's fields. They then read each
 * stored event back by name from the query-schedule-event API.
 */
package com.torletec.iot.ehome.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EventMngTest {
    private String home, mac;
    private MainActivity activity;
    private ActivityController<RuleEditActivity> editor;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        home = StandIn.newHome();
        // System.nanoTime gives each test a gateway mac of its own, so this home does not pick up
        // gateways reported by earlier tests.
        mac = "AA" + System.nanoTime();
        StandIn.report(mac, "plug1", "1", "17", "6", "0", null);
        StandIn.report(mac, "door1", "1", "3", "4", "0", null);
        StandIn.bind(home, mac);
        // Type 1 is a single event with one eventDate; type 2 repeats on the listed days between
        // startdate and enddate at the given time.
        insert(new JSONObject().put("eventName", "Lamp once").put("type", "1").put("eventDate", "2030-01-02 18:30"));
        insert(new JSONObject().put("eventName", "Lamp weekdays").put("type", "2").put("startdate", "2030-01-01 00:00:00")
                .put("enddate", "2030-12-31 23:59:59").put("time", "07:15").put("day", "1,2,3,4,5"));
    }

    private void insert(JSONObject event) throws Exception {
        // Every inserted event acts on uid plug1 of this gateway with value 1; the caller's own
        // fields go into the same object.
        StandIn.post("/api/insert-schedule-event", event.put("homeId", home).put("mac", mac).put("uid", "plug1").put("sid", "1")
                .put("st", "17").put("value", "1").toString());
    }

    private void openEvents(String user, String password) {
        activity = StandIn.open(home, user, password, R.id.menu_event);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listRuleView);
    }

    /**
     * Clicks the more-icon on the row with that eventName and picks a menu entry by position: 0
     * opens the event, 1 toggles its status, 2 toggles notify and 3 deletes it.
     */
    private void menu(String name, int position) {
        StandIn.row(list(), "eventName", name).findViewById(R.id.imageRuleMore).performClick();
        StandIn.pick(position);
    }

    private JSONObject stored(String name) throws Exception {
        return StandIn.find(new JSONArray(StandIn.post("/api/query-schedule-event", new JSONObject().put("homeId", home).toString())), "eventName", name);
    }

    /**
     * Builds RuleEditActivity from the intent MainActivity started last and keeps its controller
     * in the editor field, so a test can later take the activity through leaving and returning.
     */
    private Activity started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        editor = Robolectric.buildActivity(RuleEditActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return editor.get();
    }

    private Activity newEvent(String name) {
        // The editor opened from rule_new has an empty name, which is typed in here before the
        // caller saves.
        shadowOf(activity).clickMenuItem(R.id.rule_new);
        Activity editor = started();
        ((EditText) editor.findViewById(R.id.txtEventName)).setText(name);
        return editor;
    }

    private static void save(Activity editor) {
        shadowOf(editor).clickMenuItem(R.id.rule_save);
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheEvents() {
        openEvents("admin", "pw1");
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("2", text(activity, R.id.tvRuleCount));
    }

    @Test
    public void addsASingleEvent() throws Exception {
        openEvents("admin", "pw1");
        // A name that is only a space counts as empty and triggers the first EVENT_NAME_EMPTY
        // text; the same editor is then saved again with a real name.
        Activity editor = newEvent(" ");
        save(editor);
        assertEquals(ApkInfo.EVENT_NAME_EMPTY[0], StandIn.snackbar(editor));
        ((EditText) editor.findViewById(R.id.txtEventName)).setText("Lamp tonight");
        save(editor);
        JSONObject event = stored("Lamp tonight");
        assertEquals("1", event.getString("type"));
        // With no date picked, the single event is stored for today, compared on its first ten
        // characters, and its action device is plug1.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), event.getString("eventDate").substring(0, 10));
        assertEquals("plug1", event.getString("uid"));
    }

    @Test
    public void addsARepeatingEventOfOneDay() throws Exception {
        openEvents("admin", "pw1");
        Activity editor = newEvent("Lamp Mon Wed");
        ((RadioButton) editor.findViewById(R.id.rbEventSchedule)).setChecked(true);
        // A repeating event with no weekday checked is refused with the first EVENT_DAY_EMPTY
        // text.
        save(editor);
        assertEquals(ApkInfo.EVENT_DAY_EMPTY[0], StandIn.snackbar(editor));

        // a week from today, start and end on the same day
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DATE, 7);
        // The end date is picked first and then the start date, both a week ahead, so the stored
        // range runs from that day's 00:00:00 to 23:59:59.
        editor.findViewById(R.id.buttonEDTCalendar).performClick();
        pickDate(next);
        editor.findViewById(R.id.buttonSDTCalendar).performClick();
        pickDate(next);
        ((CheckBox) editor.findViewById(R.id.checkBox1)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.checkBox3)).setChecked(true);
        // With checkBox1 and checkBox3 checked, the days are stored as 1,3.
        save(editor);
        JSONObject event = stored("Lamp Mon Wed");
        assertEquals("2", event.getString("type"));
        assertEquals("1,3", event.getString("day"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(next.getTime()) + " 00:00:00", event.getString("startdate"));
        assertEquals(day.format(next.getTime()) + " 23:59:59", event.getString("enddate"));
    }

    /**
     * The latest dialog must be the DatePickerDialog the calendar button has just opened; its
     * positive button applies the date, and idling lets the date reach the editor.
     */
    private static void pickDate(Calendar date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editsAnEventAndReadsItBack() throws Exception {
        openEvents("admin", "pw1");
        // Entry 0 opens the stored event in the editor, which is filled with the start date's day
        // part, the time and checkBox5 for day 5.
        menu("Lamp weekdays", 0);
        Activity editor = started();
        assertEquals("2030-01-01", text(editor, R.id.tvEventSDT));
        assertEquals("07:15", text(editor, R.id.tvEventTM));
        assertEquals(true, ((CheckBox) editor.findViewById(R.id.checkBox5)).isChecked());
        ((EditText) editor.findViewById(R.id.txtEventName)).setText("Lamp workdays");
        ((CheckBox) editor.findViewById(R.id.checkBox5)).setChecked(false);
        // The name and checkbox edited before leaving and returning must still be what the save
        // sends.
        StandIn.leaveAndReturn(this.editor);
        save(editor);
        // Saving an edited event replaces it rather than adding another, so the home still holds
        // two events, and day 5 is gone from the list.
        assertEquals("1,2,3,4", stored("Lamp workdays").getString("day"));
        assertEquals(2, new JSONArray(StandIn.post("/api/query-schedule-event", new JSONObject().put("homeId", home).toString())).length());
    }

    @Test
    public void aCameraEventSendsTheCameraAction() throws Exception {
        // A device of type 1d reported here becomes a choice among the editor's action devices;
        // action-value selection 1 with cam1 is stored as value 1.
        StandIn.report(mac, "cam1", "1", "1d", "1", "0", null);
        openEvents("admin", "pw1");
        Activity editor = newEvent("Snap");
        ((Spinner) editor.findViewById(R.id.spEventEditActionValue)).setSelection(1);
        StandIn.select((Spinner) editor.findViewById(R.id.spEventEditActionDevice), "cam1");
        save(editor);
        assertEquals("cam1", stored("Snap").getString("uid"));
        assertEquals("1", stored("Snap").getString("value"));
    }

    @Test
    public void aViewerSeesAnEventReadOnly() {
        // The viewer opens the same row menu entry, but gets a screen that shows the single
        // event's date and time with the name field disabled.
        openEvents("viewer", "pw2");
        menu("Lamp once", 0);
        Activity viewer = started();
        assertEquals("Lamp once", ((EditText) viewer.findViewById(R.id.txtEventName)).getText().toString());
        assertEquals("2030-01-02", text(viewer, R.id.tvEventDTSingle));
        assertEquals("18:30", text(viewer, R.id.tvEventTMSingle));
        assertFalse(viewer.findViewById(R.id.txtEventName).isEnabled());
    }

    @Test
    public void deletesEventsToTheLast() throws Exception {
        openEvents("admin", "pw1");
        // Position 3 deletes the event once StandIn.yes confirms; removing the last remaining
        // event sets the count text to 0.
        menu("Lamp once", 3);
        StandIn.yes();
        assertNull(stored("Lamp once"));
        menu("Lamp weekdays", 3);
        StandIn.yes();
        assertEquals("0", text(activity, R.id.tvRuleCount));
    }

    @Test
    public void stopsStartsAndNotifiesAnEvent() throws Exception {
        openEvents("admin", "pw1");
        menu("Lamp once", 1);
        // Each pick of entry 1 flips the status between enable and disable, and entry 2 sets
        // notify to Y.
        assertEquals("disable", stored("Lamp once").getString("status"));
        menu("Lamp once", 1);
        assertEquals("enable", stored("Lamp once").getString("status"));
        menu("Lamp once", 2);
        assertEquals("Y", stored("Lamp once").getString("notify"));
        // the row's own buttons do the same
        StandIn.row(list(), "eventName", "Lamp once").findViewById(R.id.buttonRuleEnable).performClick();
        ShadowLooper.idleMainLooper();
        // The row's enable button flips the status back to disable, and its notify button flips
        // notify from Y to N.
        assertEquals("disable", stored("Lamp once").getString("status"));
        StandIn.row(list(), "eventName", "Lamp once").findViewById(R.id.buttonNotiRule).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("N", stored("Lamp once").getString("notify"));
    }

    @Test
    public void disablesAllEventsOrSaysWhyNot() throws Exception {
        openEvents("admin", "pw1");
        // The rule_disable menu item disables every event of the home, checked here on the
        // repeating one.
        shadowOf(activity).clickMenuItem(R.id.rule_disable);
        ShadowLooper.idleMainLooper();
        assertEquals("disable", stored("Lamp weekdays").getString("status"));

        StandIn.post("/api/Gw_unbind_HomeId", new JSONObject().put("homeId", home).put("mac", mac).toString());
        shadowOf(activity).clickMenuItem(R.id.rule_disable);
        ShadowLooper.idleMainLooper();
        // Once the gateway is unbound from the home, the same item fails and the snackbar shows
        // the first EVENT_DISABLE_ERROR text followed by 2.
        assertEquals(ApkInfo.EVENT_DISABLE_ERROR[0] + "2", StandIn.snackbar(activity));
    }
}
