/*
 * A fragment that lists the zones and sensors of the home stored in the shared preferences,
 * optionally narrowed to the zone id passed in its arguments, and lets the user map a sensor to a
 * zone by dragging the sensor row onto a zone row. onActivityCreated reads the zone id, then
 * onResume checks the network and the stored home and loads the list through ShowList, which shows
 * a spinner dialog and hands the list to an asynchronous REST task. spSetting and listMapView are
 * assigned in onResume and reused by the drop listener and the refresh menu item. A valid drop
 * starts a mapping request; any other drop, and the refresh item, reload the list.
 */
package com.torletec.iot.ehome.zone;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.MenuText;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class ZoneMapMng extends Fragment {

    private View view;
    private SharedPreferences spSetting;
    private DragListView listMapView;

    /**
     * Zone filter sent with every list request. It is reset to an empty string in
     * onActivityCreated, and it becomes null if arguments exist but lack the "eHomeZoneID" key,
     * because Bundle.getString returns null for a missing key.
     */
    private String ZoneID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.zone_map_sensor_layout, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reset before reading the arguments so a recreated fragment starts from an empty filter
        // when it has no arguments.
        ZoneID = "";
        Bundle bundle = null;

        try {
            bundle = getArguments();
        } catch (Exception ex) {

        }

        if (bundle != null) {
            ZoneID = bundle.getString("eHomeZoneID");
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // getNetState yields "OK" when the network can be used; any other value is itself the
        // message shown in the Snackbar, and nothing is loaded.
        String NETSTATUS = Utility.getNetState(getView().getContext());

        if (!NETSTATUS.equals("OK")) {
            Snackbar.make(getView(), NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else {
            spSetting = getActivity().getSharedPreferences("ECSeHome", getActivity().MODE_PRIVATE);

            // If the stored home fails the check, the user goes back to MainActivity with
            // CLEAR_TOP and this activity is finished instead of loading the list.
            if (Utility.homeID_Check(spSetting)) {
                listMapView = (DragListView) getView().findViewById(R.id.listMapView);
                // The home id comes from preferences with an empty default, and ZoneID is passed
                // along as the zone filter.
                ShowList(getView(), getActivity(), listMapView, spSetting.getString("ECSHomeID", ""), ZoneID);

                listMapView.setDropListener(mDropListener);

            } else {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Static so other screens can reload a list they hold. The adapter is cleared first so old
     * rows are not shown during the reload, and the progress dialog cannot be dismissed by
     * touching outside it; the dialog, list and preferences all go to the task with HomeID and
     * Zone as its parameters.
     */
    public static void ShowList(View view, Activity activity, ListView lv1, String HomeID, String Zone) {

        String NETSTATUS = Utility.getNetState(view.getContext());

        if (!NETSTATUS.equals("OK")) {
            Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else {
            lv1.setAdapter(null);

            SharedPreferences sp = activity.getSharedPreferences("ECSeHome", activity.MODE_PRIVATE);

            ProgressDialog pBar = new ProgressDialog(activity);
            // The language index stored under "ECSLanID", 0 by default, picks the localized
            // message from the array.
            pBar.setMessage(ApkInfo.ZONE_LIST_PROCESS[sp.getInt("ECSLanID", 0)]);
            pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pBar.setCanceledOnTouchOutside(false);
            pBar.show();

            new ZoneUtility.RESTful_GetZoneList2(view, activity, pBar, lv1, sp).execute(HomeID, Zone);
        }
    }

    /**
     * Called by DragListView with the row positions where the drag started and ended. Each row is
     * a HashMap with the keys mapType, zoneId, homeId, mac and uid.
     */
    private DragListView.DropListener mDropListener = new DragListView.DropListener() {

        @Override
        public void drop(int dragPosition, int dropPosition) {

            // Uses the view kept from onCreateView, so a network failure is reported on this
            // fragment's layout.
            String NETSTATUS = Utility.getNetState(view.getContext());

            if (!NETSTATUS.equals("OK")) {
                Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {

                HashMap<String, Object> dropMap = (HashMap<String, Object>) listMapView.getItemAtPosition(dropPosition);
                HashMap<String, Object> dragMap = (HashMap<String, Object>) listMapView.getItemAtPosition(dragPosition);

                // 拖曳型態為Sensor , 目標型態為Zone 目標區域不給空 且拖曳位置須在目標之下
                if (dragMap.get("mapType").toString().equals("S") && dropMap.get("mapType").toString().equals("Z")
                        && !dropMap.get("zoneId").toString().equals("") && dragPosition > dropPosition) {

                    // Example: a sensor row at position 5 dropped on a zone row at position 2
                    // passes because 5 > 2, but the same sensor dropped on a zone at position 7
                    // fails the check and only reloads the list.
                    String HomeID = (String) dropMap.get("homeId");
                    // Home and zone are taken from the target zone row; the sensor's mac and uid
                    // come from the dragged row.
                    String fromZoneID = (String) dropMap.get("zoneId");
                    String MAC = (String) dragMap.get("mac");
                    String UID = (String) dragMap.get("uid");

                    // Request body for the mapping. A failure while building it is swallowed and
                    // the request is still sent with whatever fields were added.
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.accumulate("homeId", HomeID);
                        jsonObject.accumulate("mac", MAC);
                        jsonObject.accumulate("zoneId", fromZoneID);
                        jsonObject.accumulate("uid", UID);

                        // Timestamp in the device's local time, formatted as year-month-day and
                        // 24-hour time.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        jsonObject.accumulate("date", sdf.format(new Date()));

                    } catch (Exception ex) {

                    }

                    //執行更新
                    listMapView.setAdapter(null);
                    // The fragment's own ZoneID goes to the task along with the JSON body and the
                    // preferences; the task's parameters are the home, the target zone and "1".
                    new ZoneUtility.RESTful_MapZone(getView(), getActivity(), listMapView, jsonObject, spSetting, ZoneID).execute(HomeID, fromZoneID, "1");

                } else {
                    // Any drop that is not a sensor moved below a non-empty zone sends nothing and
                    // reloads the list from the server.
                    ShowList(getView(), getActivity(), listMapView, spSetting.getString("ECSHomeID", ""), ZoneID);
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.sensor_view_menu, menu);

        //Menu字串
        MenuItem sensor_refresh = menu.findItem(R.id.sensor_refresh);
        // The refresh title is localized with the same language index used for the other texts.
        sensor_refresh.setTitle(MenuText.Refresh[spSetting.getInt("ECSLanID", 0)]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        switch (item.getItemId()) {
            // 重新整理
            case R.id.sensor_refresh:
                // Refresh reloads with the stored home id and the current zone filter, like
                // onResume.
                ShowList(getView(), getActivity(), listMapView, spSetting.getString("ECSHomeID", ""), ZoneID);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
