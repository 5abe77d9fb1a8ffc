/*
 * Tests MainActivity's gateway screen as admin against StandIn. Each test binds two new gateways
 * to a new home: mac1's sensor is reported with no time and mac2's with a time in 2020. The tests
 * cover the list's online and offline icons, binding from a QR scan result, renaming, unbinding,
 * the join and scan actions, and opening a gateway's sensors. They also open the two database
 * helpers in either order. Server-side results are read back from the getGatewaylist API.
 */
package com.torletec.iot.ehome.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.StandIn;
import com.torletec.iot.ehome.sensor.SensorDB;
import com.torletec.iot.ehome.sensor.SensorMng2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GatewayMngTest {
    private String home;
    private String mac1, mac2;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        home = StandIn.newHome();
        mac1 = "AA" + System.nanoTime();
        mac2 = "BB" + System.nanoTime();
        StandIn.report(mac1, "u1", "1", "1", "1", "21.5", null);
        // This report is dated 2020, so mac2 is the gateway the list shows offline, while mac1,
        // reported with no time, shows online.
        StandIn.report(mac2, "u2", "1", "17", "6", "0", "2020-01-01 08:00:00");
        StandIn.bind(home, mac1);
        StandIn.bind(home, mac2);
        activity = StandIn.open(home, "admin", "pw1", R.id.menu_gateway);
    }

    private ListView gateways() {
        return (ListView) activity.findViewById(R.id.listGWView);
    }

    /**
     * Clicks the more-icon of the row whose gwMac matches; callers then pick a menu position: 0
     * sensors, 1 rename, 2 unbind, 3 join mode, 4 scan.
     */
    private void menuOf(String mac) {
        StandIn.row(gateways(), "gwMac", mac).findViewById(R.id.imageGWMore).performClick();
    }

    private JSONObject listed(String mac) throws Exception {
        // The gateway list answer keeps its entries in the mac array, and find returns null when
        // the mac is absent.
        return StandIn.find(new JSONObject(StandIn.post("/api/getGatewaylist", new JSONObject().put("homeId", home).toString())).getJSONArray("mac"), "mac", mac);
    }

    @Test
    public void listsTheGatewaysOnlineOrOffline() {
        assertEquals(2, gateways().getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            HashMap<?, ?> row = (HashMap<?, ?>) gateways().getAdapter().getItem(i);
            int icon = row.get("gwMac").equals(mac1) ? R.drawable.icon_gateway : R.drawable.icon_gateway_off;
            assertEquals(icon, row.get("imageGW"));
        }
    }

    /**
     * Registers a resolver for the zxing SCAN intent, clicks gateway_new, grants the camera
     * permission and passes the grant to the activity with ApkInfo's request code. It then answers
     * the scan activity the app started with RESULT_OK and the given contents as a QR_CODE result.
     */
    private void scan(String contents) {
        PackageManager pm = activity.getPackageManager();
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(pm).addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        shadowOf(activity).clickMenuItem(R.id.gateway_new);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(ApkInfo.REQUEST_PERMISSION_CODE, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Confirms that the permission grant led to a startActivityForResult with the scan action.
        assertEquals("com.google.zxing.client.android.SCAN", started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bindsAGatewayByQrScan() throws Exception {
        String mac3 = "CC" + System.nanoTime();
        // A gateway must report before a scan can bind it; the never-reported mac below is refused
        // and stays off the list.
        StandIn.report(mac3, "u3", "1", "6", "4", "1", null);
        scan(mac3);
        assertEquals(3, gateways().getAdapter().getCount());

        scan("never-reported");
        assertEquals("gateway is not connect to cloud or this gateway is already registry", StandIn.snackbar(activity));
        assertEquals(null, listed("never-reported"));
    }

    @Test
    public void theGatewayAndSensorTablesShareOneFileWhicheverOpensFirst() {
        // GatewayDB and SensorDB are opened in turn on the same context; each delete needs its
        // table to exist, and execSQL throws if it does not, whichever helper created the file.
        new GatewayDB(activity).getWritableDatabase().close();
        new SensorDB(activity).getWritableDatabase().execSQL("delete from AllSensorList");
        new GatewayDB(activity).getWritableDatabase().execSQL("delete from GWList");
    }

    @Test
    public void renamesAGatewayWithinFortyBytes() throws Exception {
        menuOf(mac1);
        StandIn.pick(1);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.txtEditGWName)).setText("0123456789012345678901234567890123456789x");
        form.findViewById(R.id.buttonEditGWName).performClick();
        assertEquals(ApkInfo.gw_name[0] + ApkInfo.LENGTH_CONDITION[0] + "40", StandIn.snackbar(form));
        ((EditText) form.findViewById(R.id.txtEditGWName)).setText("Hall gateway");
        form.findViewById(R.id.buttonEditGWName).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Hall gateway", listed(mac1).getString("name"));

        // unbound meanwhile: the screen says the rename failed
        StandIn.post("/api/Gw_unbind_HomeId", new JSONObject().put("homeId", home).put("mac", mac1).toString());
        menuOf(mac1);
        StandIn.pick(1);
        // The button is pressed without typing anything, and the server refuses the rename because
        // mac1 is no longer in this home.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonEditGWName).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("gateway rename fail", StandIn.snackbar(activity));
    }

    @Test
    public void unbindsAGateway() throws Exception {
        menuOf(mac2);
        // Entry 2 unbinds the gateway after confirmation, leaving mac1 as the only row.
        StandIn.pick(2);
        StandIn.yes();
        assertEquals(null, listed(mac2));
        assertEquals(1, gateways().getAdapter().getCount());
    }

    @Test
    public void opensJoinModeAndScansForSensors() {
        menuOf(mac1);
        // Entry 3, once confirmed, leaves a dialog showing; entry 4, once confirmed, reports the
        // first SCAN_SUCCESS text.
        StandIn.pick(3);
        StandIn.yes();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        menuOf(mac1);
        StandIn.pick(4);
        StandIn.yes();
        assertEquals(ApkInfo.SCAN_SUCCESS[0], StandIn.snackbar(activity));
    }

    @Test
    public void opensTheSensorsOfOneGateway() {
        menuOf(mac2);
        StandIn.pick(0);
        // Entry 0 replaces the content frame with SensorMng2, whose grid holds mac2's single
        // sensor.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frameContent) instanceof SensorMng2);
        assertEquals(1, ((android.widget.GridView) activity.findViewById(R.id.gridSensorView)).getAdapter().getCount());
    }

    @Test
    public void aRowsListButtonOpensItsSensorsToo() {
        // The row's own list button opens the same SensorMng2 without going through the menu.
        StandIn.row(gateways(), "gwMac", mac2).findViewById(R.id.buttonGW).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frameContent) instanceof SensorMng2);
    }
}
