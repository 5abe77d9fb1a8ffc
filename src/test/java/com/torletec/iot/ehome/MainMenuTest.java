/*
 * Robolectric tests of navigation. Each main-menu item must put its fragment in R.id.frameContent,
 * and screens opened with no network must show the not-ready message. Each secondary activity,
 * given the extras its callers set, must show its fragment in R.id.frameMapContent. setUp logs in
 * as admin to a fresh home with a gateway and keeps that activity in main; the menu clicks act on
 * it and the intents use it as their Context.
 */
package com.torletec.iot.ehome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.torletec.iot.ehome.account.AccountMng;
import com.torletec.iot.ehome.event.EventMng;
import com.torletec.iot.ehome.gateway.GatewayMng;
import com.torletec.iot.ehome.history.HistoryActivity;
import com.torletec.iot.ehome.history.HistoryMng;
import com.torletec.iot.ehome.ipcam.IPCamActivity;
import com.torletec.iot.ehome.ipcam.IPCamMng;
import com.torletec.iot.ehome.notification.NotificationMng;
import com.torletec.iot.ehome.notification.SettingMng;
import com.torletec.iot.ehome.rule.RuleEditActivity;
import com.torletec.iot.ehome.rule.RuleEditMng;
import com.torletec.iot.ehome.rule.RuleMng;
import com.torletec.iot.ehome.scenario.ScenarioManagementActivity;
import com.torletec.iot.ehome.scenario.ScenarioMapMng;
import com.torletec.iot.ehome.scenario.ScenarioMng;
import com.torletec.iot.ehome.sensor.SensorMng2;
import com.torletec.iot.ehome.system.VersionMng;
import com.torletec.iot.ehome.zone.ZoneMapMng;
import com.torletec.iot.ehome.zone.ZoneMapSensorActivity;
import com.torletec.iot.ehome.zone.ZoneMng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private String home;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        home = StandIn.newHomeWithGateway();
        main = StandIn.logIn(home, "admin", "pw1");
    }

    /**
     * Clicks the item, idles the looper so the fragment transaction runs, and returns the class
     * now in the container; an empty container throws and fails the test.
     */
    private Class<?> open(int menuItem) {
        shadowOf(main).clickMenuItem(menuItem);
        ShadowLooper.idleMainLooper();
        return main.getFragmentManager().findFragmentById(R.id.frameContent).getClass();
    }

    /**
     * All items open in turn on one activity, each replacing the screen the previous one left.
     */
    @Test
    public void eachEntryOpensItsScreen() {
        assertEquals(SensorMng2.class, open(R.id.menu_sensor));
        assertEquals(GatewayMng.class, open(R.id.menu_gateway));
        assertEquals(NotificationMng.class, open(R.id.menu_notification));
        assertEquals(AccountMng.class, open(R.id.menu_account));
        assertEquals(VersionMng.class, open(R.id.menu_system));
        assertEquals(ZoneMng.class, open(R.id.menu_zone));
        assertEquals(ScenarioMng.class, open(R.id.menu_scenario));
        assertEquals(RuleMng.class, open(R.id.menu_rule));
        assertEquals(EventMng.class, open(R.id.menu_event));
    }

    @Test
    public void screensOpenedOfflineSaySoAndTheirMenusWork() {
        // With no active network info, the app sees itself as offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // These screens show the message as soon as they open.
        for (int menuItem : new int[]{R.id.menu_notification, R.id.menu_gateway, R.id.menu_account}) {
            open(menuItem);
            assertEquals(ApkInfo.NET_NOT_PREPARE[0], StandIn.snackbar(main));
        }
        // The event and rule screens show it only when their refresh item is pressed; both use the
        // R.id.rule_refresh item.
        for (int menuItem : new int[]{R.id.menu_event, R.id.menu_rule}) {
            open(menuItem);
            shadowOf(main).clickMenuItem(R.id.rule_refresh);
            assertEquals(ApkInfo.NET_NOT_PREPARE[0], StandIn.snackbar(main));
        }
    }

    /**
     * Builds the activity from an intent carrying the extras, runs it through setup to resumed,
     * and returns the class of the fragment it placed.
     */
    private Class<?> start(Class<? extends Activity> activity, Bundle extras) {
        Activity started = Robolectric.buildActivity(activity, new Intent(main, activity).putExtras(extras)).setup().get();
        ShadowLooper.idleMainLooper();
        return started.getFragmentManager().findFragmentById(R.id.frameMapContent).getClass();
    }

    /**
     * Reads the arguments as key and value pairs: extras("a", "1", "b", "2") gives a=1 and b=2,
     * and an odd count throws on the last key.
     */
    private static Bundle extras(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    @Test
    public void eachActivityOpensWithTheExtrasOfItsCallers() {
        Bundle newRule = extras("eHomeFunctionType", "R", "eHomeEditType", "E", "eHomeHomeID", home);
        // Edit mode, like the scenario image below, is put as an int; all other extras are
        // strings.
        newRule.putInt("eHomeEditMode", 0);
        assertEquals(RuleEditMng.class, start(RuleEditActivity.class, newRule));
        // The same activity shows SettingMng instead when the function type is "N" rather than
        // "R".
        assertEquals(SettingMng.class, start(RuleEditActivity.class, extras("eHomeFunctionType", "N", "eHomeEditType", "E")));
        // The zone activity needs no extras to show its map.
        assertEquals(ZoneMapMng.class, start(ZoneMapSensorActivity.class, new Bundle()));
        Bundle scenario = extras("eHomeScenarioID", "s1", "eHomeScenarioName", "Home");
        scenario.putInt("eHomeScenarioImage", 0);
        assertEquals(ScenarioMapMng.class, start(ScenarioManagementActivity.class, scenario));
        assertEquals(HistoryMng.class, start(HistoryActivity.class, extras("eHomeHistoryType", "day", "eHomeHistoryST", "1",
                "eHomeHistoryMAC", "AA01", "eHomeHistoryUID", "u1", "eHomeHistoryName", "Hall")));
        assertEquals(IPCamMng.class, start(IPCamActivity.class, extras("eHomeSENSORUID", "u9", "eHomeIPCAMMAC", "AA01",
                "eHomeIPCAMUID", "CAM1", "eHomeIPCAMType", "1", "eHomeSENSORNAME", "Door cam")));
    }
}
