/*
 * Tests the scenario grid and the per-scenario item manager for one gateway with plug1 and
 * motion1. setUp stores a rule and a schedule event, reads back their ids and creates the
 * scenarios Leaving and Sleeping. It then fills Leaving with four items of types io, sensornotify,
 * rulenotify and eventnotify, and opens the scenario screen. post() adds homeId to every request,
 * addItem() always targets Leaving, scenario() reads a scenario back by name, and form() reaches
 * the current dialog.
 */
package com.torletec.iot.ehome.scenario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ScenarioMngTest {
    private String home, mac, ruleId, eventId, leaving;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        home = StandIn.newHome();
        mac = "AA" + System.nanoTime();
        StandIn.report(mac, "plug1", "1", "17", "6", "0", null);
        StandIn.report(mac, "motion1", "1", "6", "4", "1", null);
        StandIn.bind(home, mac);
        StandIn.post("/api/insert-rule", new JSONObject().put("homeId", home).put("ruleName", "Intruder").put("mac", mac).put("uid", "motion1")
                .put("sid", "1").put("st", "6").put("set_t", "1").put("value", "1").put("actionType", "1").toString());
        StandIn.post("/api/insert-schedule-event", new JSONObject().put("homeId", home).put("eventName", "Lamp at 7").put("type", "1")
                .put("eventDate", "2030-01-02 07:00").put("mac", mac).put("uid", "plug1").put("sid", "1").put("st", "17").put("value", "1").toString());
        // This fresh home holds one rule and one event, so the first element of each query is the
        // one just inserted.
        ruleId = new JSONArray(post("/api/query-rule")).getJSONObject(0).getString("ruleId");
        eventId = new JSONArray(post("/api/query-schedule-event")).getJSONObject(0).getString("eventId");
        post("/api/add-scenario", "scenarioName", "Leaving", "scenarioImage", "1");
        post("/api/add-scenario", "scenarioName", "Sleeping", "scenarioImage", "3");
        // leaving must be set before addItem runs, because addItem puts it in every item.
        leaving = scenario("Leaving").getString("scenarioId");
        addItem("io", "mac", mac, "uid", "plug1", "sid", "1", "st", "17", "value", "1");
        addItem("sensornotify", "mac", mac, "uid", "motion1", "sid", "1", "st", "6", "notify", "Y");
        addItem("rulenotify", "mac", mac, "ruleId", ruleId, "notify", "Y");
        addItem("eventnotify", "mac", mac, "eventId", eventId, "notify", "Y");
        // The screen opens after all data is stored, so the grid starts with both scenarios and
        // Leaving's four items.
        activity = StandIn.open(home, "admin", "pw1", R.id.menu_scenario);
    }

    /**
     * Posts homeId plus the arguments read as key, value pairs. An odd count throws on the missing
     * value, and a repeated key keeps the later value.
     */
    private String post(String path, String... keysAndValues) throws Exception {
        JSONObject body = new JSONObject().put("homeId", home);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return StandIn.post(path, body.toString());
    }

    /**
     * Puts type and Leaving's scenarioId in front of the pairs; addItem("io", "mac", m), for
     * example, posts type=io, scenarioId=leaving and mac=m.
     */
    private void addItem(String type, String... keysAndValues) throws Exception {
        String[] all = new String[keysAndValues.length + 4];
        System.arraycopy(new String[]{"type", type, "scenarioId", leaving}, 0, all, 0, 4);
        System.arraycopy(keysAndValues, 0, all, 4, keysAndValues.length);
        post("/api/add-device-to-scenario", all);
    }

    /**
     * Returns null once the scenario is gone, which the delete test relies on.
     */
    private JSONObject scenario(String name) throws Exception {
        return StandIn.find(new JSONArray(post("/api/get-scenarios")), "scenarioName", name);
    }

    private JSONObject first(String path) throws Exception {
        return new JSONArray(post(path)).getJSONObject(0);
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.gridScenarioView);
    }

    private View tile(String name) {
        return StandIn.row(grid(), "Name", name);
    }

    /**
     * Looked up on every call, so it always follows the latest dialog.
     */
    private View form() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Opens the tile's menu, picks entry 0 and builds ScenarioManagementActivity from the started
     * intent.
     */
    private Activity manage(String name) {
        tile(name).findViewById(R.id.imageZoneMore).performClick();
        StandIn.pick(0);
        Activity manager = Robolectric.buildActivity(ScenarioManagementActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return manager;
    }

    private static GridView items(Activity manager) {
        return (GridView) manager.findViewById(R.id.gridScenarioMapView);
    }

    @Test
    public void listsTheScenariosWithImageAndItemCount() {
        assertEquals(2, grid().getAdapter().getCount());
        HashMap<?, ?> leavingItem = (HashMap<?, ?>) grid().getAdapter().getItem(0);
        // Item 0 is Leaving, counted with its four items and shown with the image at index 1,
        // which matches scenarioImage "1".
        assertEquals("4", leavingItem.get("count"));
        assertEquals(ApkInfo.SCENARIO_IMAGE[1], leavingItem.get("imageScenario"));
    }

    @Test
    public void addsAScenarioWithANameOnly() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.scenario_add);
        form().findViewById(R.id.buttonAddZoneData).performClick();
        // An empty name is rejected with SCENARIO_EMPTY.
        assertEquals(ApkInfo.SCENARIO_EMPTY[0], StandIn.snackbar(form()));
        ((EditText) form().findViewById(R.id.txtAddZone)).setText("Getting up");
        ((Spinner) form().findViewById(R.id.spZone)).setSelection(2);
        form().findViewById(R.id.buttonAddZoneData).performClick();
        ShadowLooper.idleMainLooper();
        // Spinner position 2 is stored as scenarioImage "2".
        assertEquals("2", scenario("Getting up").getString("scenarioImage"));
        assertEquals(3, grid().getAdapter().getCount());
    }

    @Test
    public void editsAndDeletesAScenario() throws Exception {
        tile("Sleeping").findViewById(R.id.imageZoneMore).performClick();
        // Menu entry 1 edits and keeps the image "3" set in setUp; entry 2 below deletes after
        // confirmation.
        StandIn.pick(1);
        ((EditText) form().findViewById(R.id.txtAddZone)).setText("Night");
        form().findViewById(R.id.buttonAddZoneData).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("3", scenario("Night").getString("scenarioImage"));

        tile("Night").findViewById(R.id.imageZoneMore).performClick();
        StandIn.pick(2);
        StandIn.yes();
        assertEquals(null, scenario("Night"));
    }

    @Test
    public void runsAScenarioAndItsItemsTakeEffect() throws Exception {
        tile("Leaving").findViewById(R.id.layoutZoneImage).performClick();
        StandIn.yes();
        assertEquals(ApkInfo.SCENARIO_EXECUTE_SUCCESS[0], StandIn.snackbar(activity));
        // The io item switches plug1 on, and the rule and event notify items set notify to "Y".
        JSONObject plug = new JSONArray(post("/api/get-device-value-all", "searchType", "0")).getJSONObject(0);
        assertEquals("1", plug.getString("value"));
        assertEquals("Y", first("/api/query-rule").getString("notify"));
        assertEquals("Y", first("/api/query-schedule-event").getString("notify"));
    }

    @Test
    public void listsAScenariosItemsAndDeletesOne() throws Exception {
        Activity manager = manage("Leaving");
        assertEquals(4, items(manager).getAdapter().getCount());
        // Deleting the first item lowers both the stored count and the manager's grid to 3.
        items(manager).getAdapter().getView(0, null, items(manager)).findViewById(R.id.buttonDeleteScenarioItem).performClick();
        StandIn.yes();
        assertEquals("3", scenario("Leaving").getString("count"));
        assertEquals(3, items(manager).getAdapter().getCount());
    }

    @Test
    public void addsAnItemOfEachTypeAndRunsFromThere() throws Exception {
        Activity manager = manage("Sleeping");
        String[] types = ApkInfo.SCENARIO_ID;
        // Adds one item for each entry of ApkInfo.SCENARIO_ID by choosing that type in the add
        // dialog and confirming; the assertions below expect four.
        for (int type = 0; type < types.length; type++) {
            shadowOf(manager).clickMenuItem(R.id.scenario_add);
            ((Spinner) form().findViewById(R.id.spAddScenarioType)).setSelection(type);
            ShadowLooper.idleMainLooper();
            form().findViewById(R.id.buttonAddScenario).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("4", scenario("Sleeping").getString("count"));
        assertEquals(4, items(manager).getAdapter().getCount());

        // The manager's execute button runs Sleeping with the items just added.
        manager.findViewById(R.id.imageScenarioExecute).performClick();
        StandIn.yes();
        assertEquals(ApkInfo.SCENARIO_EXECUTE_SUCCESS[0], StandIn.snackbar(manager));
    }
}
