/*
 * Tests the rule list and the rule editor over two gateways: mac1 carries temp1 and plug1, while
 * mac2 carries temp2, co2 and plug2. setUp stores a single-condition rule on mac1 and a
 * two-condition rule with a plug action on mac2. Tests open the list with openRules, act on a row
 * with menu(name, position), open the editor with started() and read results back from the server
 * with stored(). In these tests, menu entry 0 opens the rule, 1 toggles its status, 2 toggles its
 * notification and 3 deletes it after StandIn.yes().
 */
package com.torletec.iot.ehome.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class RuleMngTest {
    private String home, mac1, mac2;
    private MainActivity activity;
    /**
     * Controller of the last editor opened by started(), kept so StandIn.leaveAndReturn can drive
     * its lifecycle.
     */
    private ActivityController<RuleEditActivity> editor;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        home = StandIn.newHome();
        mac1 = "AA" + System.nanoTime();
        mac2 = "BB" + System.nanoTime();
        StandIn.report(mac1, "temp1", "1", "1", "1", "21.5", null);
        StandIn.report(mac1, "plug1", "1", "17", "6", "0", null);
        StandIn.report(mac2, "temp2", "1", "1", "1", "19.0", null);
        // co2's st is "c", which the edit test later finds again in andSt.
        StandIn.report(mac2, "co2", "1", "c", "4", "612", null);
        StandIn.report(mac2, "plug2", "1", "17", "6", "0", null);
        StandIn.bind(home, mac1);
        StandIn.bind(home, mac2);
        // "Too warm" has one condition and actionType 1; "CO2 and warm" adds an and-condition on
        // co2 and an action that switches plug2 on the same gateway.
        insert("Too warm", new JSONObject().put("mac", mac1).put("uid", "temp1").put("sid", "1").put("st", "1").put("set_t", "2")
                .put("value", "28").put("actionType", "1"));
        insert("CO2 and warm", new JSONObject().put("mac", mac2).put("uid", "temp2").put("sid", "1").put("st", "1").put("set_t", "2")
                .put("value", "25").put("andMac", mac2).put("andUid", "co2").put("andSid", "1").put("andSt", "c").put("andSet_t", "2")
                .put("andValue", "800").put("actionType", "2").put("actionMac", mac2).put("actionUid", "plug2").put("actionSid", "1")
                .put("actionSt", "17").put("actionValue", "1"));
    }

    /**
     * Puts homeId and ruleName into the given object, which is changed in place, and then posts
     * it.
     */
    private void insert(String name, JSONObject rule) throws Exception {
        StandIn.post("/api/insert-rule", rule.put("homeId", home).put("ruleName", name).toString());
    }

    private MainActivity openRules(String user, String password) {
        activity = StandIn.open(home, user, password, R.id.menu_rule);
        return activity;
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listRuleView);
    }

    private View row(String name) {
        return StandIn.row(list(), "ruleName", name);
    }

    /**
     * Reads every rule of the home and returns the one with that name; the delete test expects
     * null once it is gone.
     */
    private JSONObject stored(String name) throws Exception {
        return StandIn.find(new JSONArray(StandIn.post("/api/query-rule", new JSONObject().put("homeId", home).toString())), "ruleName", name);
    }

    /**
     * Opens the row's more-menu and picks the given entry.
     */
    private void menu(String name, int position) {
        row(name).findViewById(R.id.imageRuleMore).performClick();
        StandIn.pick(position);
    }

    /**
     * Builds RuleEditActivity from the intent that the list started, stores the controller in
     * editor and idles so loading finishes.
     */
    private Activity started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        editor = Robolectric.buildActivity(RuleEditActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return editor.get();
    }

    /**
     * Sets the spinner, then idles the main looper so that whatever the selection triggers runs
     * before the next step.
     */
    private static void select(Activity editor, int spinner, int position) {
        ((Spinner) editor.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Saves through the rule_save menu item and idles so the request and the handling of its reply
     * complete.
     */
    private static void save(Activity editor) {
        shadowOf(editor).clickMenuItem(R.id.rule_save);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheRulesWithTheirCount() {
        openRules("admin", "pw1");
        assertEquals(2, list().getAdapter().getCount());
        // The count label must show the same number as the list.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvRuleCount)).getText().toString());
    }

    @Test
    public void addsARuleWhoseActionSwitchesADeviceOfTheSameGateway() throws Exception {
        openRules("admin", "pw1");
        shadowOf(activity).clickMenuItem(R.id.rule_new);
        Activity editor = started();
        ((EditText) editor.findViewById(R.id.txtRuleName)).setText("Cold hall");
        save(editor);
        // A name alone is rejected with RULE_VALUE_EMPTY.
        assertEquals(ApkInfo.RULE_VALUE_EMPTY[0], StandIn.snackbar(editor));

        // the second thermometer, on the second gateway
        select(editor, R.id.spRuleEditDevice, 1);
        // Criteria position 3 is stored as set_t "4", as asserted below.
        select(editor, R.id.spRuleEditCriteria, 3);
        ((EditText) editor.findViewById(R.id.txtRuleEditValue)).setText("16");
        select(editor, R.id.spRuleEditAction, 1);
        // Position 0 of the action device list must be plug2, the plug on temp2's gateway.
        select(editor, R.id.spRuleEditActionDevice, 0);
        // The item text is trimmed, so padding in the label does not matter.
        assertEquals("plug2", ((Spinner) editor.findViewById(R.id.spRuleEditActionDevice)).getSelectedItem().toString().trim());
        save(editor);
        JSONObject rule = stored("Cold hall");
        assertEquals("temp2", rule.getString("uid"));
        assertEquals("4", rule.getString("set_t"));
        assertEquals("16", rule.getString("value"));
        assertEquals("plug2", rule.getString("actionUid"));
        assertEquals(mac2, rule.getString("actionMac"));
    }

    @Test
    public void aHomeWithOnlyDetectorsGetsARuleToo() throws Exception {
        // A fresh home replaces setUp's, so only door1 on a third gateway exists here.
        home = StandIn.newHome();
        String mac = "CC" + System.nanoTime();
        StandIn.report(mac, "door1", "1", "3", "4", "0", null);
        StandIn.bind(home, mac);
        openRules("admin", "pw1");
        shadowOf(activity).clickMenuItem(R.id.rule_new);
        Activity editor = started();
        ((EditText) editor.findViewById(R.id.txtRuleName)).setText("Door opened");
        // a second condition without a device of its type cannot be saved, and says so
        editor.findViewById(R.id.buttonDownRuleCondition).performClick();
        // With a second condition added but no device of its type, the save shows NEW_ERROR and
        // the dialog must be closed again.
        save(editor);
        assertEquals(ApkInfo.NEW_ERROR[0], StandIn.snackbar(editor));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Removing the second condition lets the rule save; criteria position 1 gives a stored
        // value of "1".
        editor.findViewById(R.id.buttonUpRuleCondition).performClick();
        select(editor, R.id.spRuleEditCriteria, 1);
        save(editor);
        assertEquals("1", stored("Door opened").getString("value"));
    }

    @Test
    public void editsARuleWithACo2SecondCondition() throws Exception {
        openRules("admin", "pw1");
        menu("CO2 and warm", 0);
        Activity editor = started();
        assertEquals("CO2 and warm", ((EditText) editor.findViewById(R.id.txtRuleName)).getText().toString());
        // The second condition's type spinner loads at position 2 for the co2 condition.
        assertEquals(2, ((Spinner) editor.findViewById(R.id.spRuleEditType2)).getSelectedItemPosition());
        assertEquals("800", ((EditText) editor.findViewById(R.id.txtRuleEditValue2)).getText().toString());
        ((EditText) editor.findViewById(R.id.txtRuleName)).setText("CO2 and hot");
        ((EditText) editor.findViewById(R.id.txtRuleEditValue)).setText("30");
        // The local editor shadows the field, so this.editor names the controller; leaving and
        // returning must keep the typed 30.
        StandIn.leaveAndReturn(this.editor);
        assertEquals("30", ((EditText) editor.findViewById(R.id.txtRuleEditValue)).getText().toString());
        save(editor);
        JSONObject rule = stored("CO2 and hot");
        assertEquals("30", rule.getString("value"));
        // The edit keeps the and-condition and the action unchanged.
        assertEquals("c", rule.getString("andSt"));
        assertEquals("co2", rule.getString("andUid"));
        assertEquals("plug2", rule.getString("actionUid"));
    }

    @Test
    public void editsAPushMessageRule() throws Exception {
        openRules("admin", "pw1");
        menu("Too warm", 0);
        Activity editor = started();
        assertEquals("28", ((EditText) editor.findViewById(R.id.txtRuleEditValue)).getText().toString());
        ((EditText) editor.findViewById(R.id.txtRuleEditValue)).setText("27");
        save(editor);
        JSONObject rule = stored("Too warm");
        assertEquals("27", rule.getString("value"));
        // actionType stays "1" when only the value changes.
        assertEquals("1", rule.getString("actionType"));
    }

    @Test
    public void savesTheSecondConditionDeviceThatIsShown() throws Exception {
        openRules("admin", "pw1");
        shadowOf(activity).clickMenuItem(R.id.rule_new);
        Activity editor = started();
        ((EditText) editor.findViewById(R.id.txtRuleName)).setText("Both warm");
        ((EditText) editor.findViewById(R.id.txtRuleEditValue)).setText("24");
        editor.findViewById(R.id.buttonDownRuleCondition).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(R.id.txtRuleEditValue2)).setText("23");
        // the thermometer of the second gateway
        select(editor, R.id.spRuleEditDevice, 1);
        // The second device is read after the first device changed, so the saved andUid is checked
        // against what the spinner shows at save time.
        Object shown = ((Spinner) editor.findViewById(R.id.spRuleEditDevice2)).getSelectedItem();
        save(editor);
        JSONObject rule = stored("Both warm");
        assertEquals("temp2", rule.getString("uid"));
        assertEquals(String.valueOf(shown).trim(), rule.getString("andUid"));
        // andMac must follow the shown device to mac2.
        assertEquals(mac2, rule.getString("andMac"));
    }

    @Test
    public void aViewerSeesARuleAsSaved() {
        openRules("viewer", "pw2");
        menu("CO2 and warm", 0);
        // For a viewer, entry 0 opens a read-only view, read through TextViews.
        Activity viewer = started();
        // Here editor is the field set by started(); the view must stay open after leaving and
        // returning.
        StandIn.leaveAndReturn(editor);
        assertFalse(viewer.isFinishing());
        assertEquals("CO2 and warm", ((TextView) viewer.findViewById(R.id.tvRuleName)).getText().toString());
        assertEquals("25", ((TextView) viewer.findViewById(R.id.tvRuleValueData)).getText().toString());
        assertEquals("800", ((TextView) viewer.findViewById(R.id.tvRuleViewValue2)).getText().toString());
        // The action device row is shown because this rule switches plug2.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.layoutRuleActionDevice).getVisibility());
    }

    @Test
    public void deletesRulesToTheLast() throws Exception {
        openRules("admin", "pw1");
        menu("Too warm", 3);
        StandIn.yes();
        // After confirming, the rule is gone from the server and from the list.
        assertNull(stored("Too warm"));
        assertEquals(1, list().getAdapter().getCount());
        menu("CO2 and warm", 3);
        StandIn.yes();
        // Deleting the last rule sets the count label to "0".
        assertEquals("0", ((TextView) activity.findViewById(R.id.tvRuleCount)).getText().toString());
    }

    @Test
    public void disablesAndEnablesARule() throws Exception {
        openRules("admin", "pw1");
        menu("Too warm", 1);
        assertEquals("disable", stored("Too warm").getString("status"));
        // Entry 1 on an enabled rule disables it and says so in a snackbar; the same entry enables
        // it again.
        assertEquals("disable rule success", StandIn.snackbar(activity));
        menu("Too warm", 1);
        assertEquals("enable", stored("Too warm").getString("status"));
        // The row's enable button toggles the status as well, without the menu.
        row("Too warm").findViewById(R.id.buttonRuleEnable).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("disable", stored("Too warm").getString("status"));
    }

    @Test
    public void aCameraActionSendsTheCameraAction() throws Exception {
        // The camera on mac1 is reported before the list opens, so the editor can offer it as an
        // action device.
        StandIn.report(mac1, "cam1", "1", "1d", "1", "0", null);
        openRules("admin", "pw1");
        shadowOf(activity).clickMenuItem(R.id.rule_new);
        Activity editor = started();
        ((EditText) editor.findViewById(R.id.txtRuleName)).setText("Snap when warm");
        ((EditText) editor.findViewById(R.id.txtRuleEditValue)).setText("30");
        select(editor, R.id.spRuleEditAction, 1);
        select(editor, R.id.spRuleEditActionValue, 1);
        // cam1 is chosen by its label rather than by position.
        StandIn.select((Spinner) editor.findViewById(R.id.spRuleEditActionDevice), "cam1");
        save(editor);
        assertEquals("cam1", stored("Snap when warm").getString("actionUid"));
        assertEquals("1", stored("Snap when warm").getString("actionValue"));
    }

    @Test
    public void turnsARulesNotificationOnAndOff() throws Exception {
        openRules("admin", "pw1");
        menu("Too warm", 2);
        // Entry 2 toggles notify between "Y" and "N".
        assertEquals("Y", stored("Too warm").getString("notify"));
        menu("Too warm", 2);
        assertEquals("N", stored("Too warm").getString("notify"));
    }

    @Test
    public void disablesAllRules() throws Exception {
        openRules("admin", "pw1");
        // One menu item disables every rule of the home.
        shadowOf(activity).clickMenuItem(R.id.rule_disable);
        ShadowLooper.idleMainLooper();
        assertEquals("disable", stored("Too warm").getString("status"));
        assertEquals("disable", stored("CO2 and warm").getString("status"));
    }
}
