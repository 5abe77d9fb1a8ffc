/*
 * Background tasks that post JSON to the region server's zone endpoints over HTTPS and turn each
 * reply into list rows or a screen refresh. Each task reads the base URL and region index from the
 * shared settings, posts its body in doInBackground, and reduces the reply to a short status
 * string. onPostExecute then binds an adapter, shows a localized Snackbar, or starts a follow-up.
 * RESTful_GetZoneList2 and the two mapping tasks can start RESTful_SensorGetValue2, which appends
 * sensor rows to a list it may share with its caller. Add, update and delete reload the grid
 * through ZoneMng.ShowList on success.
 */
package com.torletec.iot.ehome.zone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.HttpsConnection;
import com.torletec.iot.ehome.common.Utility;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static nested AsyncTask classes and no state of its own, so each task instance
 * carries the views, dialog and settings it needs.
 */
public class ZoneUtility {
    /**
     * Loads every zone of one home into the zone grid; run with execute(homeId). The status passed
     * from doInBackground to onPostExecute is "Y" when at least one row was built, "0" for an
     * empty array reply, "2" when anything threw, and "N" otherwise.
     */
    public static class RESTful_GetZoneList extends AsyncTask<String, String, String> {
        String HomeID;
        /**
         * One map per zone, filled on the worker thread and read in onPostExecute, which AsyncTask
         * runs afterwards on the UI thread.
         */
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        SwipeRefreshLayout refreshSensorLayout;
        GridView gridView;
        SharedPreferences spSetting;

        /**
         * Keeps the application context apart from the activity; pb and rf may be null, because
         * onPostExecute checks both before touching them.
         */
        public RESTful_GetZoneList(View v, Activity a, ProgressDialog pb, GridView gv, SwipeRefreshLayout rf, SharedPreferences sp) {
            context = a.getApplicationContext();
            activity = a;
            view = v;
            pBar = pb;
            refreshSensorLayout = rf;
            gridView = gv;
            spSetting = sp;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... param) {
            String strReturn;
            // param[0] must be present; this line sits outside the try block, so a call with no
            // arguments throws instead of returning "2".
            HomeID = param[0];
            hm.clear();
            try {

                // Stays "N" unless a branch below sets it, which also covers a reply that parses
                // to a zero-length array without being exactly "[]".
                strReturn = "N";

                JSONObject jsonObject = new JSONObject();

                jsonObject.accumulate("homeId", HomeID);

                // The date is the device's current local time; a new SimpleDateFormat per call
                // avoids sharing one, since that class is not thread-safe.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));

                // Falls back to the first REGION_SERVERIP entry when ECSRegionURL was never stored
                // in settings.
                String wsURL = spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/get-zones";

                // The second argument is the ApkInfo.REGION_Https_Certificate_TrustAll entry at
                // the ECSRegionID index, default 0, so a stored region id must stay within that
                // array.
                String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, wsURL, jsonObject);
                // The literal replies "N" and "false" are checked before parsing because neither
                // is a JSON array, and both count as failure.
                if (result.equals("N")) {
                    strReturn = "N";
                } else if (result.toString().equals("false")) {
                    strReturn = "N";
                } else if (result.toString().equals("[]")) {
                    strReturn = "0";
                } else {
                    JSONArray jsonArray = new JSONArray(result);

                    // Setting "Y" inside the loop means only an array with at least one element
                    // reports success.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        strReturn = "Y";
                        JSONObject json_data = jsonArray.getJSONObject(i);

                        HashMap<String, Object> item = new HashMap<String, Object>();

                        // zoneImage arrives as a string and is used as an index: "3" picks
                        // ZONE_IMAGE[3]. A non-numeric or out-of-range value throws, and the catch
                        // turns the whole load into "2".
                        item.put("imageZone", ApkInfo.ZONE_IMAGE[Integer.valueOf(json_data.getString("zoneImage"))]);
                        item.put("zoneImage", json_data.getString("zoneImage"));
                        item.put("homeId", json_data.getString("homeId"));
                        item.put("zoneId", json_data.getString("zoneId"));
                        item.put("Name", json_data.getString("zoneName"));
                        item.put("count", json_data.getString("count"));
                        // Every row gets the same dot icon under "More".
                        item.put("More", R.drawable.icon_dot);

                        hm.add(item);
                    }
                }
            } catch (Exception e) {
                // Any exception, from JSON or the network, gives "2"; rows already added stay in
                // hm but are never shown, because only "Y" builds an adapter.
                strReturn = "2";
            }
            return strReturn;
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Y")) {
                // The key array and the view-id array both hold eight entries in matching order;
                // the null key sits at the same index as R.id.layoutZoneBottom.
                ZoneBtnAdapter zoneBtnAdapter = new ZoneBtnAdapter(activity, context, view, gridView, hm
                        , R.layout.zone_data
                        , new String[]{"imageZone", "homeId", "zoneId", "Name", "zoneImage", "More", null, "count"}
                        , new int[]{R.id.imageZone, R.id.tvShowZoneHomeID, R.id.tvShowZoneID, R.id.tvShowZoneName, R.id.tvShowZoneImageValue, R.id.imageZoneMore, R.id.layoutZoneBottom, R.id.tvShowZoneCount});
                gridView.setAdapter(zoneBtnAdapter);
            } else if (result.equals("0")) {
                // Each message is picked from a per-index ApkInfo array using ECSLanID from
                // settings, default 0.
                Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else if (result.equals("2")) {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                // Reached for "N": the reply was "N" or "false", or it was an array with no
                // elements that was not exactly "[]".
                Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

            // The dialog and the swipe spinner are both ended on every outcome, success or
            // failure.
            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }

            if (refreshSensorLayout != null) {
                refreshSensorLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Builds the zone-map list for one home. It adds zone rows first, then a final row for devices
     * without a zone, then hands the list to RESTful_SensorGetValue2 to append sensor rows. Run
     * with execute(homeId, zoneId); an empty zoneId keeps every zone.
     */
    public static class RESTful_GetZoneList2 extends AsyncTask<String, String, String> {
        String HomeID, ZoneID;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        ListView listView;
        SharedPreferences spSetting;

        /**
         * There is no refresh layout here; on success pb is passed on to the sensor task, so the
         * dialog stays open across both requests.
         */
        public RESTful_GetZoneList2(View v, Activity a, ProgressDialog pb, ListView lv, SharedPreferences sp) {
            context = a.getApplicationContext();
            activity = a;
            view = v;
            pBar = pb;
            listView = lv;
            spSetting = sp;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... param) {
            String strReturn;
            HomeID = param[0];
            // param[1] must be present, even if empty, or the task fails before reaching the try
            // block.
            ZoneID = param[1];
            hm.clear();
            try {

                strReturn = "N";

                JSONObject jsonObject = new JSONObject();

                jsonObject.accumulate("homeId", HomeID);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));

                // Same endpoint as RESTful_GetZoneList; the zone filter below is applied on the
                // device and is not sent in the request body.
                String wsURL = spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/get-zones";

                String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, wsURL, jsonObject);
                if (result.equals("N")) {
                    strReturn = "N";
                } else if (result.toString().equals("false")) {
                    strReturn = "N";
                } else {
                    JSONArray jsonArray = new JSONArray(result);

                    strReturn = "Y";

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);

                        // Keeps a zone when ZoneID is empty or equals the zone's id: with ZoneID
                        // "5" only the zone whose zoneId is "5" is added, and with "" all zones
                        // are added.
                        if ((json_data.getString("zoneId").equals(ZoneID) && !ZoneID.equals("")) || (ZoneID.equals(""))) {
                            HashMap<String, Object> item = new HashMap<String, Object>();

                            item.put("imageZone", ApkInfo.ZONE_IMAGE[Integer.valueOf(json_data.getString("zoneImage"))]);
                            item.put("homeId", json_data.getString("homeId"));
                            item.put("zoneId", json_data.getString("zoneId"));
                            item.put("Name", json_data.getString("zoneName"));
                            item.put("imageSensor", null);
                            // mapType "Z" marks zone rows and sensor rows later use "S";
                            // imageSensor, uid and mac stay blank here so both kinds of row share
                            // one key set.
                            item.put("mapType", "Z");
                            item.put("uid", "");
                            item.put("mac", "");
                            item.put("count", json_data.getString("count"));

                            hm.add(item);
                        }
                    }

                    // Always appended after the zone rows, with an empty zoneId and count "0". The
                    // sensor task is then run with an empty zone id, so its sensor rows carry the
                    // same empty zoneId.
                    HashMap<String, Object> item = new HashMap<String, Object>();

                    item.put("imageZone", R.drawable.icon_unbound);
                    item.put("homeId", HomeID);
                    item.put("zoneId", "");
                    // The row title comes from ApkInfo.NON_MAP_TITLE at the ECSLanID index.
                    item.put("Name", ApkInfo.NON_MAP_TITLE[spSetting.getInt("ECSLanID", 0)]);
                    item.put("imageSensor", null);
                    item.put("mapType", "Z");
                    item.put("uid", "");
                    item.put("mac", "");
                    item.put("count", "0");

                    hm.add(item);
                }
            } catch (Exception e) {
                // Exceptions give "E", which onPostExecute maps to the CALL_API_ERROR message.
                strReturn = "E";
            }
            return strReturn;
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(String result) {
            // the sensor list goes on with the same progress dialog; a failure ends it here
            if (!result.equals("Y") && pBar != null) {
                pBar.cancel();
            }
            if (result.equals("Y")) {
                // The body asks for devices of zone "" with searchType "2". A JSONException while
                // building it is swallowed, and the sensor task still runs with whatever keys were
                // added.
                JSONObject jsonTmp = new JSONObject();
                try {
                    jsonTmp.accumulate("homeId", HomeID);

                    JSONArray jsonINArray = new JSONArray();
                    jsonINArray.put("");
                    jsonTmp.accumulate("zonearray", jsonINArray);

                    //尋找未分配區域
                    jsonTmp.accumulate("searchType", "2");
                } catch (Exception ex) {
                }
                // hm is passed by reference, so the sensor task appends to these same zone rows.
                // FromType "1" selects the layout without the delete column, and ZoneID is
                // forwarded as the queried zone.
                new RESTful_SensorGetValue2(view, activity, pBar, listView, hm, "1", spSetting, jsonTmp, ZoneID).execute(HomeID, "");
            } else if (result.equals("0")) {
                Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else if (result.equals("E")) {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }
    }

    /**
     * Fetches device values for the zones named in the caller's request body, appends one row per
     * listed sensor type to hm, and binds the list to a ZoneAdapter. Run with execute(homeId,
     * zoneId); zoneId is written into every sensor row. Status: "Y" parsed, "0" empty array, "1"
     * reply "false", "2" exception, "N" transport failure.
     */
    public static class RESTful_SensorGetValue2 extends AsyncTask<String, String, String> {
        String HomeID, ZoneID;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        ListView listView;
        /**
         * FromType "1" picks the zone_map_sensor_data layout; any other value picks
         * zone_map_sensor_data2, which adds a delete button column.
         */
        String FromType;
        SharedPreferences spSetting;
        JSONObject jsonObject;
        /**
         * Only forwarded to ZoneAdapter; the ZoneID given to execute is what goes into the rows.
         */
        String QueryZoneID;

        public RESTful_SensorGetValue2(View v, Activity a, ProgressDialog pb, ListView lv, ArrayList<HashMap<String, Object>> al, String type, SharedPreferences sp, JSONObject jo, String Zone) {
            context = a.getApplicationContext();
            activity = a;
            view = v;
            pBar = pb;
            // al may be the caller's own list, in which case rows are added to it directly, or
            // null, in which case doInBackground creates a new list.
            hm = al;
            listView = lv;
            FromType = type;
            spSetting = sp;
            jsonObject = jo;
            QueryZoneID = Zone;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... param) {
            String strReturn;
            HomeID = param[0];
            ZoneID = param[1];
            if (hm == null) {
                hm = new ArrayList<HashMap<String, Object>>();
                hm.clear();
            }

            try {

                strReturn = "N";

                String wsURL = spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/get-device-value-all";

                // The constructor's JSONObject is sent as the body; no date is added here, unlike
                // the zone tasks.
                String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, wsURL, jsonObject);
                if (result.equals("N")) {
                    strReturn = "N";
                } else {
                    // A "false" reply becomes "1", which shows the DO_GW_BIND message rather than
                    // an error.
                    if (result.toString().equals("false")) {
                        strReturn = "1";
                    } else if (result.toString().equals("[]")) {
                        // "[]" gives "0", which onPostExecute handles like success, so rows the
                        // caller already put in hm are still shown.
                        strReturn = "0";
                    } else {
                        JSONArray jsonArray = new JSONArray(result);

                        String serverTime = "";
                        strReturn = "Y";
                        // The last array element carries the server time
                        if (jsonArray.length() > 0) {
                            JSONObject json_data = jsonArray.getJSONObject(jsonArray.length() - 1);
                            if (json_data.has("serverTime")) {
                                serverTime = json_data.getString("serverTime");
                            } else {
                                // Without serverTime, the device's current time is used, in the
                                // same yyyy-MM-dd HH:mm:ss form.
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date nowTime = new Date();
                                serverTime = df.format(nowTime);
                            }
                        }
                        // Stops before the final element. With five elements, only indexes 0 to 3
                        // are treated as sensors, and a one-element reply adds no rows yet still
                        // returns "Y".
                        for (int i = 0; i < jsonArray.length() - 1; i++) {
                            strReturn = "Y";
                            JSONObject json_data = jsonArray.getJSONObject(i);

                            // Only sensor types in this list are shown
                            if (".,1,2,3,4,5,6,17,18,c,d,1d,".indexOf("," + json_data.getString("st") + ",") >= 0) {
                                HashMap<String, Object> item = new HashMap<String, Object>();

                                String sensorDate;

                                // sensorDate takes the later of registrytime and date. Both must
                                // be in Timestamp.valueOf form, yyyy-mm-dd hh:mm:ss with an
                                // optional fraction, or the IllegalArgumentException lands in the
                                // catch and the task returns "2".
                                if (json_data.has("date")) {
                                    Date dt1 = Timestamp.valueOf(json_data.getString("registrytime"));
                                    Date dt2 = Timestamp.valueOf(json_data.getString("date"));

                                    // Equal times keep registrytime, because after is strict.
                                    if (dt2.after(dt1)) {
                                        sensorDate = json_data.getString("date");
                                    } else {
                                        sensorDate = json_data.getString("registrytime");
                                    }
                                } else {
                                    sensorDate = json_data.getString("registrytime");
                                }

                                // Use the battery status change time when it is newer
                                if (json_data.has("battery_status_change_time") && !json_data.getString("battery_status_change_time").equals("")) {
                                    // The empty-string check above matters: Timestamp.valueOf("")
                                    // would throw and fail the whole load.
                                    Date dt1 = Timestamp.valueOf(sensorDate);
                                    Date dt2 = Timestamp.valueOf(json_data.getString("battery_status_change_time"));

                                    if (dt2.after(dt1)) {
                                        sensorDate = json_data.getString("battery_status_change_time");
                                    }
                                }

                                item.put("imageZone", null);
                                item.put("homeId", HomeID);
                                // Every sensor row gets the zone id given to execute, not one from
                                // the reply; after RESTful_GetZoneList2 this is empty.
                                item.put("zoneId", ZoneID);

                                // With serviceName present, the label is deviceName, a space, then
                                // serviceName; for example "Sensor" and "A" give "Sensor A".
                                if (json_data.has("serviceName"))
                                    item.put("Name", json_data.getString("deviceName") + " " + json_data.getString("serviceName") );
                                else
                                    item.put("Name", json_data.getString("deviceName"));

                                // Without a value field, Get_SensorIcon receives "0" and "A" in
                                // the value and date places instead of the reading and sensorDate.
                                if (json_data.has("value"))
                                    item.put("imageSensor", Utility.Get_SensorIcon(json_data.getString("st"), json_data.getString("value"), sensorDate, json_data.getString("ab"), serverTime));
                                else
                                    item.put("imageSensor", Utility.Get_SensorIcon(json_data.getString("st"), "0", "A", json_data.getString("ab"), serverTime));

                                item.put("mapType", "S");
                                item.put("uid", json_data.getString("uid"));
                                item.put("mac", json_data.getString("mac"));
                                item.put("count", "0");
                                // The delete icon is stored on every row, but only the FromType
                                // "2" key list maps "del" to a view.
                                item.put("del", R.drawable.i_delete2);

                                hm.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Rows added before the failure stay in hm, but "2" skips the adapter, so none of
                // them are shown.
                strReturn = "2";
            }
            return strReturn;
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(String result) {
            // "0" shares the success path, so the zone rows from RESTful_GetZoneList2 still appear
            // when no device comes back.
            if (result.equals("Y") || result.equals("0")) {
                ZoneAdapter zoneAdapter;
                if (FromType.equals("1")) {
                    zoneAdapter = new ZoneAdapter(activity, view, context, listView, hm
                            , "1"
                            , QueryZoneID
                            , R.layout.zone_map_sensor_data
                            , new String[]{"imageZone", "homeId", "zoneId", "Name", "mapType", "uid", "imageSensor", "mac", "count"}
                            , new int[]{R.id.imageMapZone, R.id.tvMapHomeID, R.id.tvMapZoneID, R.id.tvMapName, R.id.tvMapType, R.id.tvMapUID, R.id.imageMapSensor, R.id.tvMapMac, R.id.tvMapCount});
                } else {
                    zoneAdapter = new ZoneAdapter(activity, view, context, listView, hm
                            , "2"
                            , QueryZoneID
                            , R.layout.zone_map_sensor_data2
                            , new String[]{"imageZone", "homeId", "zoneId", "Name", "mapType", "uid", "imageSensor", "mac", "count", "del"}
                            , new int[]{R.id.imageMapZone, R.id.tvMapHomeID, R.id.tvMapZoneID, R.id.tvMapName, R.id.tvMapType, R.id.tvMapUID, R.id.imageMapSensor, R.id.tvMapMac, R.id.tvMapCount, R.id.buttonDeleteMap});
                }

                listView.setAdapter(zoneAdapter);
            } else if (result.equals("1")) {
                // Shown when the device query replied "false".
                Snackbar.make(view, ApkInfo.DO_GW_BIND[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else if (result.equals("2")) {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

            // Ends the dialog that RESTful_GetZoneList2 left open; pBar is null when the task was
            // started by the mapping tasks.
            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }
    }

        /**
         * Creates a zone from execute(homeId, zoneName, zoneImage) and, on success, hands the same
         * view, activity, grid and home to ZoneMng.ShowList. Any reply other than "N" or "false"
         * counts as success.
         */
        public static class RESTful_AddZone extends
                AsyncTask<String, String, String> {
            String HomeID, ZoneName, ZoneImage;
            ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
            Context context;
            Activity activity;
            View view;
            GridView gridView;
            SharedPreferences spSetting;
            ProgressDialog pBar;

            public RESTful_AddZone(View v, Activity a, ProgressDialog pb, GridView gv, SharedPreferences sp) {
                context = a.getApplicationContext();
                activity = a;
                view = v;
                gridView = gv;
                spSetting = sp;
                pBar = pb;
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... param) {
                String strReturn;
                HomeID = param[0];
                ZoneName = param[1];
                ZoneImage = param[2];
                hm.clear();
                try {

                    strReturn = "N";

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.accumulate("homeId", HomeID);
                    jsonObject.accumulate("zoneName", ZoneName);
                    jsonObject.accumulate("zoneImage", ZoneImage);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date Now = new Date();
                    jsonObject.accumulate("date", sdf.format(Now));
                    String wsURL = spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/add-zone";

                    String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, wsURL, jsonObject);
                    if (result.equals("N")) {
                        strReturn = "N";
                    } else if (result.equals("false")) {
                        strReturn = "N";
                    } else {
                        // The reply is not parsed, so any other text is taken as "Y".
                        strReturn = "Y";
                    }
                } catch (Exception e) {
                    strReturn = "E";
                }
                return strReturn;
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            protected void onPostExecute(String result) {
                // "N" shows NEW_ERROR, "E" shows CALL_API_ERROR, and "Y" falls through to the
                // reload.
                if (result.equals("N")) {
                    Snackbar.make(view, ApkInfo.NEW_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else if (result.equals("E")) {
                    Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    ZoneMng.ShowList(view, activity, gridView, HomeID);
                }
                if (pBar != null) {
                    pBar.cancel();
                    pBar.setCanceledOnTouchOutside(true);
                }
            }
        }

        /**
         * Posts an update body built by the caller and reloads the grid on success. Run with
         * execute(homeId, zoneId); HomeID selects the home for the reload, while ZoneID is stored
         * but only jsonObject is sent.
         */
        public static class RESTful_UpdateZone extends
                AsyncTask<String, String, String> {
            String HomeID, ZoneID;
            ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
            Context context;
            Activity activity;
            View view;
            GridView gridView;
            ProgressDialog pBar;
            JSONObject jsonObject;
            SharedPreferences spSetting;

            public RESTful_UpdateZone(View v, Activity a, ProgressDialog pb, GridView gv, JSONObject json, SharedPreferences sp) {
                context = a.getApplicationContext();
                activity = a;
                view = v;
                gridView = gv;
                pBar = pb;
                jsonObject = json;
                spSetting = sp;
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... param) {
                String strReturn;
                HomeID = param[0];
                ZoneID = param[1];
                hm.clear();
                try {

                    strReturn = "N";

                    String wsURL = spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/update-zone";

                    String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, wsURL, jsonObject);
                    if (result.equals("N")) {
                        strReturn = "N";
                    } else {
                        // Only the exact reply "true" sets "Y"; anything else leaves "N" and shows
                        // UPDATE_ERROR.
                        if (result.equals("true")) {
                            strReturn = "Y";
                        }
                    }
                } catch (Exception e) {
                    strReturn = "E";
                }
                return strReturn;
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            protected void onPostExecute(String result) {
                if (result.equals("N")) {
                    Snackbar.make(view, ApkInfo.UPDATE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else if (result.equals("E")) {
                    Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    ZoneMng.ShowList(view, activity, gridView, HomeID);
                }

                if (pBar != null) {
                    pBar.cancel();
                    pBar.setCanceledOnTouchOutside(true);
                }
            }
        }

        /**
         * Deletes the zone given by execute(homeId, zoneId) and reloads the grid on success. It
         * has no progress dialog, so it closes none.
         */
        public static class RESTful_DeleteZone extends
                AsyncTask<String, String, String> {
            String HomeID, ZoneID;
            ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
            Context context;
            Activity activity;
            View view;
            GridView gridView;
            SharedPreferences spSetting;

            public RESTful_DeleteZone(View v, Activity a, GridView gv, SharedPreferences sp) {
                context = a.getApplicationContext();
                activity = a;
                view = v;
                gridView = gv;
                spSetting = sp;
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... param) {
                String strReturn;
                HomeID = param[0];
                ZoneID = param[1];
                hm.clear();
                try {

                    strReturn = "N";

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.accumulate("homeId", HomeID);
                    jsonObject.accumulate("zoneId", ZoneID);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date Now = new Date();
                    jsonObject.accumulate("date", sdf.format(Now));

                    String wsURL = spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/delete-zone";

                    String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, wsURL, jsonObject);
                    if (result.equals("N")) {
                        strReturn = "N";
                    } else {
                        // As with update, only the exact reply "true" means success.
                        if (result.equals("true")) {
                            strReturn = "Y";
                        }
                    }
                } catch (Exception e) {
                    strReturn = "E";
                }
                return strReturn;
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            protected void onPostExecute(String result) {
                if (result.equals("N")) {
                    Snackbar.make(view, ApkInfo.DELETE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else if (result.equals("E")) {
                    Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    ZoneMng.ShowList(view, activity, gridView, HomeID);
                }
            }
        }

    /**
     * Posts a device-to-zone mapping body built by the caller. Run with execute(homeId, zoneId,
     * searchType). After an exact "true", searchType "1" reloads the whole map through
     * ZoneMapMng.ShowList, and any other value reloads only the sensors of zoneId with
     * RESTful_SensorGetValue2.
     */
    public static class RESTful_MapZone extends AsyncTask<String, String, String> {
        String HomeID, ZoneID, SearchType, QueryZoneID;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        Context context;
        Activity activity;
        View view;
        JSONObject jsonObject;
        SharedPreferences spSetting;
        ListView listView;

        public RESTful_MapZone(View v, Activity a, ListView lv, JSONObject json, SharedPreferences sp, String Zone) {
            context = a.getApplicationContext();
            activity = a;
            view = v;
            listView = lv;
            spSetting = sp;
            jsonObject = json;
            QueryZoneID = Zone;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... param) {
            String strReturn;
            HomeID = param[0];
            ZoneID = param[1];
            // param[2] is required; SearchType is read in onPostExecute, which AsyncTask runs
            // after this method has set it.
            SearchType = param[2];
            hm.clear();
            try {
                strReturn = "N";

                String wsURL = spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/map-device-zone";

                String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, wsURL, jsonObject);
                if (result.equals("N")) {
                    strReturn = "N";
                } else {
                    if (result.equals("true")) {
                        strReturn = "Y";
                    }
                }
            } catch (Exception ex) {
                strReturn = "E";
            }
            return strReturn;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("N")) {
                Snackbar.make(view, ApkInfo.DELETE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else if (result.equals("E")) {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                if (SearchType.equals("1")) {
                    ZoneMapMng.ShowList(view, activity, listView, HomeID, QueryZoneID);
                } else {
                    JSONObject jsonTmp = new JSONObject();
                    try {
                        jsonTmp.accumulate("homeId", HomeID);

                        JSONArray jsonINArray = new JSONArray();
                        // Unlike RESTful_GetZoneList2, which sends [""], the zonearray here holds
                        // the ZoneID given to execute.
                        jsonINArray.put(ZoneID);
                        jsonTmp.accumulate("zonearray", jsonINArray);

                        jsonTmp.accumulate("searchType", "2");
                    } catch (Exception ex) {
                    }

                    // A null dialog and a null row list are passed, so the sensor task makes its
                    // own list, and FromType "2" gives the layout with the delete column.
                    new RESTful_SensorGetValue2(view, activity, null, listView, null, "2", spSetting, jsonTmp, QueryZoneID).execute(HomeID, ZoneID);
                }
            }
        }
    }

    /**
     * Posts a body built by the caller to reset-device-zone and, after an exact "true", reloads
     * the sensors of the given zone. SearchType is read from param[2] but does not affect the
     * follow-up.
     */
    public static class RESTful_MapZone_Reset extends AsyncTask<String, String, String> {
        String HomeID, ZoneID, SearchType, QueryZoneID;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        Context context;
        Activity activity;
        View view;
        JSONObject jsonObject;
        SharedPreferences spSetting;
        ListView listView;

        public RESTful_MapZone_Reset(View v, Activity a, ListView lv, JSONObject json, SharedPreferences sp, String Zone) {
            context = a.getApplicationContext();
            activity = a;
            view = v;
            listView = lv;
            spSetting = sp;
            jsonObject = json;
            QueryZoneID = Zone;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... param) {
            String strReturn;
            HomeID = param[0];
            ZoneID = param[1];
            SearchType = param[2];
            hm.clear();
            try {
                strReturn = "N";

                String wsURL = spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/reset-device-zone";

                String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, wsURL, jsonObject);
                if (result.equals("N")) {
                    strReturn = "N";
                } else {
                    if (result.equals("true")) {
                        // Only "true" reaches the reload; any other reply keeps "N" and shows the
                        // DELETE_ERROR message.
                        strReturn = "Y";
                    }
                }
            } catch (Exception ex) {
                strReturn = "E";
            }
            return strReturn;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("N")) {
                Snackbar.make(view, ApkInfo.DELETE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else if (result.equals("E")) {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                JSONObject jsonTmp = new JSONObject();
                try {
                    jsonTmp.accumulate("homeId", HomeID);

                    JSONArray jsonINArray = new JSONArray();
                    jsonINArray.put(ZoneID);
                    jsonTmp.accumulate("zonearray", jsonINArray);

                    jsonTmp.accumulate("searchType", "2");
                } catch (Exception ex) {
                }

                // Same follow-up as the non-"1" branch of RESTful_MapZone: the delete-column
                // layout over a fresh row list, with no dialog to close.
                new RESTful_SensorGetValue2(view, activity, null, listView, null, "2", spSetting, jsonTmp, QueryZoneID).execute(HomeID, ZoneID);
            }
        }
    }
}
