/*
 * Drives the zone grid of MainActivity and the drag-to-map ZoneMapSensorActivity under
 * Robolectric, against a home with one gateway reporting three sensors. setUp creates Kitchen with
 * image 2 and Study with image 3 on the server and maps temp1 into Kitchen. Only then does it open
 * the app on the zone menu, so the grid starts with two tiles and Kitchen counts one sensor. The
 * helpers read zones back through /api/get-zones and find a tile by its Name key. Each test acts
 * on the screen, then checks what the server stores.
 */
package com.torletec.iot.ehome.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.StandIn;
import com.torletec.iot.ehome.sensor.SensorMng2;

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
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZoneMngTest {
    private String home, mac;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        home = StandIn.newHome();
        mac = "AA" + System.nanoTime();
        StandIn.report(mac, "temp1", "1", "1", "1", "21.5", null);
        StandIn.report(mac, "door1", "1", "3", "4", "0", null);
        StandIn.report(mac, "plug1", "1", "17", "6", "1", null);
        StandIn.bind(home, mac);
        addZone("Kitchen", 2);
        addZone("Study", 3);
        // The Kitchen id exists only once the server has created the zone, so it is read back
        // before the mapping call.
        String kitchen = zoneId("Kitchen");
        StandIn.post("/api/map-device-zone", new JSONObject().put("homeId", home).put("mac", mac).put("uid", "temp1").put("zoneId", kitchen).toString());
        activity = StandIn.open(home, "admin", "pw1", R.id.menu_zone);
    }

    /**
     * image is the index of the zone picture; the tile is expected to carry ApkInfo.ZONE_IMAGE at
     * that index.
     */
    private void addZone(String name, int image) throws Exception {
        StandIn.post("/api/add-zone", new JSONObject().put("homeId", home).put("zoneName", name).put("zoneImage", image).toString());
    }

    private JSONArray zones() throws Exception {
        return new JSONArray(StandIn.post("/api/get-zones", new JSONObject().put("homeId", home).toString()));
    }

    /**
     * Returns the zone with this name from a fresh /api/get-zones reply. deletesAZone expects null
     * when none matches.
     */
    private JSONObject zone(String name) throws Exception {
        return StandIn.find(zones(), "zoneName", name);
    }

    private String zoneId(String name) throws Exception {
        return zone(name).getString("zoneId");
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.gridZoneView);
    }

    private View tile(String name) {
        // The grid's Name key holds the zone name, so the tile is found by it.
        return StandIn.row(grid(), "Name", name);
    }

    private View zoneForm() {
        // The dialog's fields are found through its window's decor view.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void listsTheZonesWithImageAndSensorCount() {
        assertEquals(2, grid().getAdapter().getCount());
        HashMap<?, ?> kitchen = (HashMap<?, ?>) grid().getAdapter().getItem(0);
        assertEquals("Kitchen", kitchen.get("Name"));
        // count is a string: one sensor, temp1, mapped in setUp.
        assertEquals("1", kitchen.get("count"));
        assertEquals(ApkInfo.ZONE_IMAGE[2], kitchen.get("imageZone"));
    }

    @Test
    public void addsAZoneWithANameOnly() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.zone_add);
        ((EditText) zoneForm().findViewById(R.id.txtAddZone)).setText("  ");
        zoneForm().findViewById(R.id.buttonAddZoneData).performClick();
        assertEquals(ApkInfo.ZONE_EMPTY[0], StandIn.snackbar(zoneForm()));
        ((EditText) zoneForm().findViewById(R.id.txtAddZone)).setText("Garage");
        ((Spinner) zoneForm().findViewById(R.id.spZone)).setSelection(7);
        zoneForm().findViewById(R.id.buttonAddZoneData).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("7", zone("Garage").getString("zoneImage"));
        // Once the looper has run, the grid shows the new zone: 2 tiles become 3.
        assertEquals(3, grid().getAdapter().getCount());
    }

    @Test
    public void editsAZone() throws Exception {
        tile("Study").findViewById(R.id.imageZoneMore).performClick();
        // Row 2 of a tile's menu opens the same form used for adding, now to edit Study.
        StandIn.pick(2);
        ((EditText) zoneForm().findViewById(R.id.txtAddZone)).setText("Office");
        ((Spinner) zoneForm().findViewById(R.id.spZone)).setSelection(1);
        zoneForm().findViewById(R.id.buttonAddZoneData).performClick();
        ShadowLooper.idleMainLooper();
        // The lookup by the new name only succeeds if the rename was stored, and image position 1
        // must be stored with it.
        assertEquals("1", zone("Office").getString("zoneImage"));
    }

    @Test
    public void deletesAZone() throws Exception {
        tile("Kitchen").findViewById(R.id.imageZoneMore).performClick();
        // Row 3 deletes after confirmation, even though Kitchen still has temp1 mapped.
        StandIn.pick(3);
        StandIn.yes();
        assertEquals(null, zone("Kitchen"));
        assertEquals(1, grid().getAdapter().getCount());
    }

    @Test
    public void opensAZonesSensors() {
        // Tapping the zone image swaps the content fragment for SensorMng2, which lists only the
        // zone's sensor temp1.
        tile("Kitchen").findViewById(R.id.imageZone).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frameContent) instanceof SensorMng2);
        GridView sensors = (GridView) activity.findViewById(R.id.gridSensorView);
        assertEquals(1, sensors.getAdapter().getCount());
        assertEquals("temp1", ((HashMap<?, ?>) sensors.getAdapter().getItem(0)).get("uid"));
    }

    @Test
    public void mapsASensorByDraggingItOntoAZoneAndTakesItOut() throws Exception {
        // Builds the mapping activity on its own, started by an intent from the main activity.
        ZoneMapSensorActivity map = Robolectric.buildActivity(ZoneMapSensorActivity.class, new Intent(activity, ZoneMapSensorActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        DragListView list = (DragListView) map.findViewById(R.id.listMapView);
        // Study's row position is taken from its zoneId so its view can be found as the drop
        // target.
        int study = StandIn.position(list, "zoneId", zoneId("Study"));
        View name = StandIn.row(list, "uid", "door1").findViewById(R.id.tvMapName);
        // The touch point starts at the middle of the name view. The left and top of each view up
        // to the list are then added, giving list coordinates.
        float x = name.getWidth() / 2f, y = name.getHeight() / 2f;
        for (View v = name; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long down = SystemClock.uptimeMillis();
        // Presses, then runs the looper past the tap timeout plus the long-press timeout, so a
        // long press is recognised before the release.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // getChildAt counts only visible rows, so the first visible position is subtracted.
        View target = list.getChildAt(study - list.getFirstVisiblePosition());
        long now = SystemClock.uptimeMillis();
        // Releases at the same x, over the vertical middle of Study's row.
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, target.getTop() + target.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
        // Study now counts one sensor on the server.
        assertEquals("1", zone("Study").getString("count"));

        list = (DragListView) map.findViewById(R.id.listMapView);
        study = StandIn.position(list, "zoneId", zoneId("Study"));
        // Builds Study's row afresh and taps its zone image, which opens a dialog listing the
        // sensors in that zone.
        list.getAdapter().getView(study, null, list).findViewById(R.id.imageMapZone).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView inZone = (ListView) dialog.findViewById(R.id.listMapView2);
        assertEquals(1, inZone.getAdapter().getCount());
        // Deleting the only row unmaps door1, so Study's count returns to 0.
        inZone.getAdapter().getView(0, null, inZone).findViewById(R.id.buttonDeleteMap).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", zone("Study").getString("count"));
    }
}
