/*
 * Runs the scenario screens' server calls as Android AsyncTasks. Each nested task reads its IDs
 * from the execute() arguments in doInBackground, posts a JSON body over HTTPS to a path under the
 * region URL kept in the shared preferences, and reduces the reply to a one-character status
 * string. onPostExecute then runs on the UI thread and does one of three things: shows a localized
 * Snackbar chosen by that status and the ECSLanID index, refreshes a grid through
 * ScenarioMng.ShowList or ScenarioMapMng.ShowList, or installs a new adapter over the list it
 * parsed. The scenario item list task also reads sensor values from a local SQLite table through a
 * static helper, which must be opened before GetDeviceValue runs and closed afterwards.
 */
package com.torletec.iot.ehome.scenario;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.HttpsConnection;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.sensor.SensorDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScenarioUtility
{
    /**
     * Shared by every task in this class. openSensorDatabase replaces it and closeSensorDatabase
     * closes whichever instance was opened last, so GetDeviceValue works only between those two
     * calls.
     */
    static SensorDB dbhelperSensor = null;

    /**
     * Closes the helper created by openSensorDatabase. Because the field starts as null, calling
     * this before any open throws NullPointerException.
     */
    private static void closeSensorDatabase()
    {
        dbhelperSensor.close();
    }

    /**
     * Builds the helper from the application context rather than from the activity passed in.
     */
    private static void openSensorDatabase(Activity activity)  {
        dbhelperSensor = new SensorDB(activity.getApplicationContext());
    }

    // Returns the last value of the given column for the sensor, or "" if none
    private static String GetDeviceValue(String UID, String SID ,String ColumnName)
    {
        // Needs openSensorDatabase to have run first, because dbhelperSensor is null until then.
        SQLiteDatabase db = dbhelperSensor.getWritableDatabase();

        String DeviceName = "";
        // The column name is joined into the SQL text, so callers pass only fixed column names
        // ("VALUE", "GETDATE", "AB"). UID and SID go in as bound ? arguments.
        String selectGWQuery = " select distinct " + ColumnName
                + " from AllSensorList where UID=? and SID=?";
        Cursor cursorGW = db.rawQuery(selectGWQuery, new String[]{UID, SID});

        if (cursorGW != null && cursorGW.getCount()>0) {
            // 從第一個開始
            cursorGW.moveToFirst();

            // Reads every distinct row and overwrites DeviceName each time, so if the UID/SID pair
            // has several distinct values, the result is the one in the last row of the cursor.
            // With zero rows, the "" set above is returned.
            for (int j = 0; j < cursorGW.getCount(); j++) {
                DeviceName = cursorGW.getString(0);

                cursorGW.moveToNext();
            }
        }
        cursorGW.close();

        return DeviceName;
    }

    //Execute Scenario
    public static class RESTful_ExecuteScenarioByID  extends AsyncTask<String, String, String> {
        /**
         * Read for the ECSRegionID, ECSRegionURL and ECSLanID keys, which pick the server and the
         * message language; each key falls back to index 0 or REGION_SERVERIP[0].
         */
        SharedPreferences spSetting;
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        GridView gridView;

        // Http Request Param
        String HomeID;
        String ScenarioID;

        // Display List
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();


        /**
         * Holds the server's "result" field. The parameter of the same name in onPostExecute hides
         * this field there.
         */
        String result;
        /**
         * Gets the reply's fail_count. It stays null when the call throws or no reply is parsed,
         * and it is appended to the error Snackbar text.
         */
        String result_text;

        /**
         * Stores references to the calling screen's views and its preferences only; nothing is
         * sent until execute(homeId, scenarioId) runs.
         */
        public RESTful_ExecuteScenarioByID(View vLayout, Activity RooterActivity, ProgressDialog PB, GridView gVGrid, SharedPreferences setting) {
            context = RooterActivity.getApplicationContext();
            activity = RooterActivity;
            view = vLayout;
            pBar = PB;
            gridView = gVGrid;

            spSetting = setting;
        }

        protected String doInBackground(String... params) {
            // The "2" is replaced by "N" as soon as the try block starts, so this task returns
            // only "Y", "N" or "E".
            String strReturn = "2";

            // Arguments come as homeId first and scenarioId second; other tasks in this class use
            // other orders.
            ScenarioID = params[1];
            HomeID = params[0];
            hm.clear();

            try {
                strReturn = "N";
                JSONObject jsonObj = new JSONObject();
                jsonObj.accumulate("scenarioId", ScenarioID);
                jsonObj.accumulate("homeId", HomeID);
                // Each request carries the device's local time as a 19-character "yyyy-MM-dd
                // HH:mm:ss" string.
                SimpleDateFormat dtNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObj.accumulate("date", dtNow.format(new Date()));
                // The URL is the ECSRegionURL preference plus the API path, and the ECSRegionID
                // preference indexes the per-region array passed as the second argument. A reply
                // of exactly "N" skips parsing and leaves the status at "N".
                String strGetHTTPS = HttpsConnection.GetHttpsContent("POST" , ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)] , activity , spSetting.getString("ECSRegionURL",ApkInfo.REGION_SERVERIP[0]) + "/api/excute-scenario" ,jsonObj);
                if (!strGetHTTPS.equals("N"))
                {
                    // The reply must be a JSON object; any other text throws here and the status
                    // becomes "E".
                    JSONObject jsonRObject = new JSONObject(strGetHTTPS);
                    result = jsonRObject.optString("result");
                    // Only the exact string "true" in the result field gives "Y". optString
                    // returns "" for a missing field, which counts as failure.
                    if (result.toString().equals("true"))
                        strReturn = "Y";
                    // Read on success and failure alike, so a later "N" message can show the count
                    // of failed steps.
                    result_text = jsonRObject.optString("fail_count");
                }
            } catch (Exception ex) {
                strReturn = "E";
            }

            return strReturn;
        }

        protected void onPreExecute() {
        }

        /**
         * "N" shows the execute error with fail_count appended, "E" shows the API error, and any
         * other status, meaning "Y", shows success.
         */
        protected void onPostExecute(final String result) {
            if (result.equals("N")) {
                Snackbar.make(view, ApkInfo.SCENARIO_EXECUTE_ERROR[spSetting.getInt("ECSLanID",0)] + result_text, BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else if (result.equals("E"))
            {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else {
                Snackbar.make(view, ApkInfo.SCENARIO_EXECUTE_SUCCESS[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            // The dialog passed in may be null. When it is present it is cancelled on every
            // outcome, so the screen is never left blocked.
            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }

        protected void onCancelled() {
        }
    }

    //Add device to scenario
    public static class RESTful_AddScenarioItem extends AsyncTask<String, String, String> {
        SharedPreferences spSetting;
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        GridView gridView;
        /**
         * Passed on to ScenarioMapMng.ShowList after a success, so the reloaded item grid can
         * control the execute button.
         */
        ImageView imageExecute;
        JSONObject jsonObj;

        // Http Request Param
        String ScenarioID;
        String HomeID;

        // Display List
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        /**
         * The request body is built by the caller and sent unchanged; this task adds no date or
         * IDs to it.
         */
        public RESTful_AddScenarioItem(View vLayout, Activity RooterActivity, ProgressDialog PB, GridView gVGrid,
                                       JSONObject tjsonObj ,
                                       SharedPreferences setting ,
                                       ImageView ExecuteImage) {
            context = RooterActivity.getApplicationContext();
            activity = RooterActivity;
            view = vLayout;
            gridView = gVGrid;

            pBar = PB;
            jsonObj = tjsonObj;
            imageExecute = ExecuteImage;
            spSetting = setting;
        }

        protected String doInBackground(String... params) {
            String strReturn = "E";

            // Arguments come as scenarioId first and homeId second. They are used only to reload
            // the grid, not in the request.
            ScenarioID = params[0];
            HomeID = params[1];
            hm.clear();

            try {
                strReturn = "N";
                // Posts the caller's JSON to the add-device path of the selected region's server.
                String strGetHTTPS = HttpsConnection.GetHttpsContent("POST" , ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)] , activity , spSetting.getString("ECSRegionURL",ApkInfo.REGION_SERVERIP[0]) + "/api/add-device-to-scenario" ,jsonObj);
                if (!strGetHTTPS.equals("N")) {
                    // The whole reply body must be exactly "true"; any other text, including
                    // "false", gives "N".
                    if (strGetHTTPS.equals("true"))
                        strReturn = "Y";
                }
            } catch (Exception ex) {
                strReturn = "E";
            }

            return strReturn;
        }

        protected void onPreExecute() {
        }

        /**
         * "N" shows UPDATE_ERROR and "E" shows the API error. "Y" reloads the scenario's item grid
         * with the same scenario and home IDs.
         */
        protected void onPostExecute(final String result) {
            if (result.equals("N")) {
                Snackbar.make(view, ApkInfo.UPDATE_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else if (result.equals("E"))
            {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else {
                ScenarioMapMng.ShowList(view, activity, gridView, ScenarioID, imageExecute, HomeID);
            }

            if (pBar != null) {
                // The dialog is cancelled whether or not the grid is reloaded.
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }

        protected void onCancelled() {
        }
    }

    //Update scenario info
    public static class RESTful_UpdateScenarioInfo extends AsyncTask<String, String, String> {
        SharedPreferences spSetting;
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        GridView gridView;
        JSONObject jsonObj;

        // Http Request Param
        String HomeID;
        String ZoneID;

        // Display List
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        /**
         * Same pattern as the add-item task: the caller supplies the complete JSON body, and this
         * task only sends it and reloads the list.
         */
        public RESTful_UpdateScenarioInfo(View vLayout, Activity RooterActivity
                , ProgressDialog PB , GridView gVGrid ,
                                 JSONObject tjsonObj ,
                                  SharedPreferences setting) {
            context = RooterActivity.getApplicationContext();
            activity = RooterActivity;
            view = vLayout;
            gridView = gVGrid;

            pBar = PB;
            jsonObj = tjsonObj;
            spSetting = setting;
        }

        protected String doInBackground(String... params) {
            String strReturn = "E";

            // The first argument is the home whose scenario list is reloaded after a success.
            HomeID = params[0];
            ZoneID = params[1];
            hm.clear();

            try {
                strReturn = "N";
                // Sends jsonObj to the update path; the reply body must be exactly "true" to count
                // as success.
                String strGetHTTPS = HttpsConnection.GetHttpsContent("POST" , ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)] , activity , spSetting.getString("ECSRegionURL",ApkInfo.REGION_SERVERIP[0]) + "/api/update-scenario-info" ,jsonObj);
                if (!strGetHTTPS.equals("N")) {
                    if (strGetHTTPS.equals("true"))
                        strReturn = "Y";
                }
            } catch (Exception ex) {
                strReturn = "E";
            }

            return strReturn;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(final String result) {
            if (result.equals("N")) {
                Snackbar.make(view, ApkInfo.UPDATE_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else if (result.equals("E"))
            {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else {
                // On success, the home's scenario list is rebuilt by ScenarioMng.ShowList instead
                // of editing the current grid in place.
                ScenarioMng.ShowList( view, activity, gridView, HomeID);
            }

            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }

        protected void onCancelled() {
        }
    }

    //Add scenario
    public static class RESTful_AddScenario extends AsyncTask<String, String, String> {
        SharedPreferences spSetting;
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        GridView gridView;
        String HomeID;
        String ScenarioName;
        String ScenarioImage;

        // Display List
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        /**
         * Takes no JSON from the caller; the body is built in doInBackground from the three
         * execute() arguments.
         */
        public RESTful_AddScenario(View vLayout, Activity RooterActivity, ProgressDialog PB, GridView gVGrid , SharedPreferences setting) {
            context = RooterActivity.getApplicationContext();
            activity = RooterActivity;
            view = vLayout;
            gridView = gVGrid;
            spSetting = setting;
            pBar = PB;
        }

        protected String doInBackground(String... params) {
            String strReturn = "E";

            // Arguments come as homeId, scenario name, then image value. Fewer than three throws
            // ArrayIndexOutOfBoundsException outside the try block, so it is not turned into a
            // status.
            HomeID = params[0];
            ScenarioName = params[1];
            ScenarioImage = params[2];
            hm.clear();

            try {
                strReturn = "N";
                JSONObject jsonObj = new JSONObject();
                jsonObj.accumulate("homeId", HomeID);
                jsonObj.accumulate("scenarioName", ScenarioName);
                // Sent as given. RESTful_GetScenarioList later parses this value with
                // Integer.valueOf to index ApkInfo.SCENARIO_IMAGE, so it has to be a digit string
                // within that array's range.
                jsonObj.accumulate("scenarioImage", ScenarioImage);
                SimpleDateFormat dtNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObj.accumulate("date", dtNow.format(new Date()));

                String strGetHTTPS = HttpsConnection.GetHttpsContent("POST" , ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)] , activity , spSetting.getString("ECSRegionURL",ApkInfo.REGION_SERVERIP[0]) + "/api/add-scenario" ,jsonObj);
                if (!strGetHTTPS.equals("N")) {
                    // Unlike the other tasks, any reply other than "N" or "false" counts as
                    // success, including an empty body.
                    if (!strGetHTTPS.equals("false"))
                        strReturn = "Y";
                }
            } catch (Exception ex) {
                strReturn = "E";
            }

            return strReturn;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(final String result) {
            if (result.equals("N")) {
                // Creation failure uses NEW_ERROR; thrown exceptions use the shared API error
                // text.
                Snackbar.make(view, ApkInfo.NEW_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else if (result.equals("E"))
            {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else {
                // On success, the home's scenario list is reloaded so the new scenario appears.
                ScenarioMng.ShowList( view, activity, gridView, HomeID);
            }

            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }

        protected void onCancelled() {
        }
    }

    //Delete scenario item
    public static class RESTful_DeleteScenarioItem extends AsyncTask<String, String, String> {
        SharedPreferences spSetting;
        Context context;
        Activity activity;
        View view;
        GridView gridView;
        ImageView imageExecute;

        // Http Request Param
        String Scenario_ID;
        String ScenarioID;
        String HomeID;

        // Display List
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        /**
         * No progress dialog is passed in, so onPostExecute has nothing to cancel.
         */
        public RESTful_DeleteScenarioItem(View vLayout, Activity RooterActivity, GridView gVGrid , SharedPreferences setting ,ImageView ExecuteImage) {
            context = RooterActivity.getApplicationContext();
            activity = RooterActivity;
            view = vLayout;
            gridView = gVGrid;
            imageExecute = ExecuteImage;

            spSetting = setting;
        }

        protected String doInBackground(String... params) {
            String strReturn = "E";

            // Arguments come as scenarioId, item id, then homeId. Scenario_ID is the item's own id
            // and is sent as "id"; ScenarioID and HomeID are used only to reload the grid.
            ScenarioID = params[0];
            Scenario_ID = params[1];
            HomeID = params[2];

            hm.clear();

            try {
                strReturn = "N";
                JSONObject jsonObj = new JSONObject();
                // The body holds only the item id and the local time.
                jsonObj.accumulate("id", Scenario_ID);
                SimpleDateFormat dtNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObj.accumulate("date", dtNow.format(new Date()));
                String strGetHTTPS = HttpsConnection.GetHttpsContent("POST" , ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)] , activity , spSetting.getString("ECSRegionURL",ApkInfo.REGION_SERVERIP[0]) + "/api/delete-device-scenario" ,jsonObj);
                if (!strGetHTTPS.equals("N")) {
                    // The reply must be exactly "true"; "false" or any other text gives
                    // DELETE_ERROR.
                    if (strGetHTTPS.equals("true"))
                        strReturn = "Y";
                }
            } catch (Exception ex) {
                strReturn = "E";
            }

            return strReturn;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(final String result) {
            if (result.equals("N")) {
                Snackbar.make(view, ApkInfo.DELETE_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else if (result.equals("E"))
            {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else {
                // On success, the same scenario's item grid is reloaded, so the deleted entry
                // disappears.
                ScenarioMapMng.ShowList( view, activity, gridView, ScenarioID, imageExecute, HomeID);
            }
        }

        protected void onCancelled() {
        }
    }

    // Delete scenario
    public static class RESTful_DeleteScenario extends AsyncTask<String, String, String> {
        SharedPreferences spSetting;
        Context context;
        Activity activity;
        View view;
        GridView gridView;

        // Http Request Param
        String ScenarioID;
        String HomeID;

        // Display List
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        /**
         * Like the item delete task, this one takes no progress dialog.
         */
        public RESTful_DeleteScenario(View vLayout, Activity RooterActivity, GridView gVGrid , SharedPreferences setting ) {
            context = RooterActivity.getApplicationContext();
            activity = RooterActivity;
            view = vLayout;
            gridView = gVGrid;
            spSetting = setting;
        }

        protected String doInBackground(String... params) {
            String strReturn = "E";

            // Arguments come as homeId, then scenarioId; both are sent in the body.
            HomeID = params[0];
            ScenarioID = params[1];

            hm.clear();

            try {
                strReturn = "N";
                JSONObject jsonObj = new JSONObject();
                jsonObj.accumulate("homeId", HomeID);
                jsonObj.accumulate("scenarioId", ScenarioID);
                SimpleDateFormat dtNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObj.accumulate("date", dtNow.format(new Date()));
                String strGetHTTPS = HttpsConnection.GetHttpsContent("POST" , ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)] , activity , spSetting.getString("ECSRegionURL",ApkInfo.REGION_SERVERIP[0]) + "/api/delete-scenario" ,jsonObj);
                if (!strGetHTTPS.equals("N")) {
                    // Success needs the reply body to be exactly "true".
                    if (strGetHTTPS.equals("true"))
                        strReturn = "Y";
                }
            } catch (Exception ex) {
                strReturn = "E";
            }

            return strReturn;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(final String result) {
            if (result.equals("N")) {
                Snackbar.make(view, ApkInfo.DELETE_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }
            else if (result.equals("E"))
            {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else {
                // On success, the home's scenario list is rebuilt without the deleted scenario.
                ScenarioMng.ShowList(view, activity, gridView, HomeID);
            }
        }

        protected void onCancelled() {
        }
    }

    //Get the items of a scenario
    public static class RESTful_GetScenarioIDList extends AsyncTask<String, String, String> {
        SharedPreferences spSetting;
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        GridView gridView;
        SwipeRefreshLayout refreshSensorLayout;
        ImageView imageExecute;

        // Http Request Param
        String ScenarioID;

        // Display List
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        /**
         * The swipe layout may be null, for example when the load was not started by a pull
         * gesture; it is null-checked before use.
         */
        public RESTful_GetScenarioIDList(View vLayout, Activity RooterActivity, ProgressDialog PB, GridView gVGrid,
                                         SwipeRefreshLayout sensorSwipeRefreshLayout ,
                                         SharedPreferences setting,
                                         ImageView ExecuteImage) {
            context = RooterActivity.getApplicationContext();
            activity = RooterActivity;
            view = vLayout;
            pBar = PB;
            refreshSensorLayout = sensorSwipeRefreshLayout;
            gridView = gVGrid;
            imageExecute = ExecuteImage;
            spSetting = setting;
        }

        protected String doInBackground(String... params) {
            // "2" is overwritten by "N" when the try block begins, so "2" is returned only from
            // the catch below.
            String strReturn = "2";

            // Only one argument is read, the scenario whose items are listed.
            ScenarioID = params[0];

            hm.clear();

            try {
                strReturn = "N";
                
                JSONObject jsonObj = new JSONObject();
                jsonObj.accumulate("scenarioId", ScenarioID);
                SimpleDateFormat dtNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObj.accumulate("date", dtNow.format(new Date()));

                // Fetches every item of the scenario; the reply is expected to be a JSON array.
                String strGetHTTPS = HttpsConnection.GetHttpsContent("POST" , ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)] , activity , spSetting.getString("ECSRegionURL",ApkInfo.REGION_SERVERIP[0]) + "/api/get-scenario-value-all-byId" ,jsonObj);
                if (!strGetHTTPS.equals("N")) {
                    // "false" skips parsing and leaves "N", which onPostExecute shows as
                    // GET_DATA_ERROR. "[]" is turned into "0", shown as no data.
                    if (!strGetHTTPS.toString().equals("false") && !strGetHTTPS.toString().equals("[]")) {

                        // Opened only on this branch, because it is the only one that calls
                        // GetDeviceValue.
                        openSensorDatabase(activity);

                        JSONArray jsonArray = new JSONArray(strGetHTTPS);
                        //Server time comes in the last array element
                        String serverTime = "";

                        if (jsonArray.length() > 0) {
                            // The server may append an extra last element that carries only
                            // serverTime; it is checked here before the item loop.
                            JSONObject ts_json_data = jsonArray.getJSONObject(jsonArray.length() - 1);
                            // substring(0, 19) keeps the "yyyy-MM-dd HH:mm:ss" part and drops
                            // anything after it. A shorter serverTime throws, giving "2". Without
                            // the field, the device's local time is used.
                            if (ts_json_data.has("serverTime"))
                                serverTime = ts_json_data.getString("serverTime").substring(0, 19);
                            else {
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                serverTime = df.format(new Date());
                            }
                        }

                        // The bound drops the last element when it carries serverTime. A 4-element
                        // array whose last element has serverTime yields items at i = 0..2. An
                        // array holding only the timestamp yields none, leaving "N", which becomes
                        // "0" below.
                        for (int i = 0; i < jsonArray.length() - (jsonArray.getJSONObject(jsonArray.length() - 1).has("serverTime") ? 1 : 0); i++) {
                            // Set on each pass, so any single item that builds without throwing
                            // makes the status "Y".
                            strReturn = "Y";
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            HashMap<String, Object> hmJsonData = new HashMap<String, Object>();
                            // Every item gets type, _id and scenarioId; items of an unknown type
                            // get only these keys plus date.
                            hmJsonData.put("type", json_data.getString("type"));
                            hmJsonData.put("_id", json_data.getString("_id"));
                            hmJsonData.put("scenarioId", json_data.getString("scenarioId"));

                            //sensornotify
                            if (json_data.getString("type").equals("sensornotify")) {

                                // A sensor notification takes its state from the local
                                // AllSensorList row matching the item's uid and sid, not from the
                                // reply.
                                String Value = GetDeviceValue(json_data.getString("uid") , json_data.getString("sid") , "VALUE");

                                // An empty VALUE means no local row was found or the column is
                                // empty. The icon is then drawn with state "0", "A" in place of
                                // the date column, and the AB column.
                                if (Value.equals("")) {
                                    hmJsonData.put("scenarioImage", Utility.Get_SensorIcon(json_data.getString("st"), "0", "A",
                                            GetDeviceValue(json_data.getString("uid") , json_data.getString("sid") , "AB"),serverTime));
                                    hmJsonData.put("value", "");
                                }
                                else
                                {
                                    int iValue = 0;

                                    // iValue becomes 1 only when VALUE equals one of two
                                    // CRITERIA_TYPE entries for the current ECSLanID, [2][0] or
                                    // [1][1]; any other text gives 0. The icon then also gets the
                                    // GETDATE and AB columns of the same sensor.
                                    if (Value.equals(ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID",0)][2][0]) || Value.equals(ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID",0)][1][1]))
                                        iValue = 1;

                                    hmJsonData.put("scenarioImage", Utility.Get_SensorIcon(json_data.getString("st"), String.valueOf(iValue),
                                            GetDeviceValue(json_data.getString("uid") , json_data.getString("sid") , "GETDATE") ,
                                            GetDeviceValue(json_data.getString("uid") , json_data.getString("sid") , "AB"),serverTime));

                                    hmJsonData.put("value", String.valueOf(iValue));
                                }

                                // Unlike the other types, notify, uid, sid and st for sensor items
                                // are copied straight from the reply.
                                hmJsonData.put("notify", json_data.getString("notify"));
                                hmJsonData.put("uid", json_data.getString("uid"));
                                hmJsonData.put("sid", json_data.getString("sid"));
                                hmJsonData.put("st", json_data.getString("st"));
                                // The name is "deviceName serviceName" when serviceName exists,
                                // otherwise deviceName alone. deviceName itself is required, and a
                                // missing one throws.
                                if (json_data.has("serviceName"))
                                    hmJsonData.put("Name", json_data.getString("deviceName") + " " + json_data.getString("serviceName"));
                                else
                                    hmJsonData.put("Name", json_data.getString("deviceName"));
                            }
                            else if (json_data.getString("type").equals("rulenotify")) {
                                // Rule items use a fixed drawable and set uid, sid and st to "",
                                // so every built item has those keys.
                                hmJsonData.put("scenarioImage", R.drawable.rule2);
                                hmJsonData.put("notify", json_data.getString("notify"));
                                hmJsonData.put("ruleId", json_data.getString("ruleId"));
                                // A missing ruleName shows as "0" rather than throwing.
                                if (json_data.has("ruleName"))
                                    hmJsonData.put("Name", json_data.getString("ruleName"));
                                else
                                    hmJsonData.put("Name", "0");
                                hmJsonData.put("uid", "");
                                hmJsonData.put("sid", "");
                                hmJsonData.put("st", "");
                            } else if (json_data.getString("type").equals("eventnotify")) {
                                hmJsonData.put("scenarioImage", R.drawable.schedule);
                                hmJsonData.put("notify", json_data.getString("notify"));
                                // The event id is stored under the "ruleId" key, so rule and event
                                // items keep their id in the same map slot.
                                hmJsonData.put("ruleId", json_data.getString("eventId"));
                                if (json_data.has("eventName"))
                                    hmJsonData.put("Name", json_data.getString("eventName"));
                                else
                                    hmJsonData.put("Name", "0");
                                hmJsonData.put("uid", "");
                                hmJsonData.put("sid", "");
                                hmJsonData.put("st", "");
                            }
                            else if (json_data.getString("type").equals("io")) {
                                // The io icon and value come from the reply's own value field,
                                // with fixed "0" and "9" for the date and AB arguments; the local
                                // database is not read.
                                hmJsonData.put("scenarioImage", Utility.Get_SensorIcon(json_data.getString("st"), json_data.getString("value"), "0", "9", serverTime));
                                hmJsonData.put("notify", "");
                                hmJsonData.put("value", json_data.getString("value"));
                                hmJsonData.put("uid", json_data.getString("uid"));
                                hmJsonData.put("sid", json_data.getString("sid"));
                                hmJsonData.put("st", json_data.getString("st"));
                                if (json_data.has("serviceName"))
                                    hmJsonData.put("Name", json_data.getString("deviceName") + " " + json_data.getString("serviceName"));
                                else
                                    hmJsonData.put("Name", json_data.getString("deviceName"));
                            }

                            // Every item, of any type, must have a date field; a missing one
                            // throws and the whole load returns "2".
                            hmJsonData.put("date", json_data.getString("date"));
                            hm.add(hmJsonData);
                        }

                        // "N" at this point means the array held no items, so it becomes "0" and
                        // onPostExecute shows no data instead of a fetch error.
                        if (strReturn.equals("N"))
                            strReturn = "0";

                        // Closed after the loop, on this same branch where the helper was opened.
                        closeSensorDatabase();
                    } else if (strGetHTTPS.toString().equals("[]"))
                        strReturn = "0";
                }

            } catch (Exception ex) {
                strReturn = "2";
            }

            return strReturn;
        }

        protected void onPreExecute() {
        }

        /**
         * Status mapping: "Y" fills the grid, "0" shows no data, "2" shows the API error, and "N"
         * shows the fetch error.
         */
        protected void onPostExecute(final String result) {

            //Check User Type，if Admin user can execute the scenario

            if (spSetting.getString("ECSUserType","").equals("admin")) {
                // Only the "admin" user type sees the execute button; a missing ECSUserType reads
                // as "" and hides it.
                imageExecute.setVisibility(View.VISIBLE);

            } else {
                imageExecute.setVisibility(View.GONE);
            }

            if (result.equals("Y")) {
                // The key array and the view id array pair up by position, ten entries each.
                // Adding or moving a key needs the same change in the other array.
                ScenarioMapAdapter scenarioMapAdapter = new ScenarioMapAdapter(activity, context, view, gridView, imageExecute, hm, R.layout.scenario_data,
                        new String[]{"scenarioImage", "_id", "Name", "notify", "value", null, null, null, "type", "scenarioId"},
                        new int[]{R.id.imageScenarioType, R.id.tvScenario_ID, R.id.tvScenarioName, R.id.tvScenarioNotify, R.id.tvScenarioValue, R.id.imageScenarioNotify, R.id.buttonDeleteScenarioItem, R.id.tvScenarioNotifyName, R.id.tvScenarioType, R.id.tvScenarioID});

                gridView.setAdapter(scenarioMapAdapter);
            } else if (result.equals("0")) {
                // An empty scenario hides the execute button even for admin users, overriding the
                // visibility set above.
                imageExecute.setVisibility(View.GONE);
                Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else if (result.equals("2")) {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else
                Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();

            if (pBar != null) {
                // The dialog is cancelled after every outcome, including errors.
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }

            // Stops the pull-to-refresh spinner whatever the result.
            if (refreshSensorLayout != null)
                refreshSensorLayout.setRefreshing(false);
        }

        protected void onCancelled() {
        }
    }

    //Get the scenarios of a home
    public static class RESTful_GetScenarioList extends AsyncTask<String, String, String> {
        SharedPreferences spSetting;
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        GridView gridView;
        SwipeRefreshLayout refreshSensorLayout;

        // Http Request Param
        String HomeID;

        // Display List
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        public RESTful_GetScenarioList(View vLayout, Activity RooterActivity, ProgressDialog PB, GridView gVGrid,
                                      SwipeRefreshLayout sensorSwipeRefreshLayout,
                                        SharedPreferences setting) {
            context = RooterActivity.getApplicationContext();
            activity = RooterActivity;
            view = vLayout;
            pBar = PB;
            refreshSensorLayout = sensorSwipeRefreshLayout;
            gridView = gVGrid;
            spSetting = setting;
        }

        protected String doInBackground(String... params) {
            // As in the item list, "2" remains only when an exception reaches the catch block.
            String strReturn = "2";
            // The single argument is the home whose scenarios are listed.
            HomeID = params[0];
            hm.clear();

            try {
                strReturn = "N";
                JSONObject jsonObj = new JSONObject();
                jsonObj.accumulate("homeId", HomeID);
                SimpleDateFormat dtNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObj.accumulate("date", dtNow.format(new Date()));
                String strGetHTTPS = HttpsConnection.GetHttpsContent("POST" , ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)] , activity , spSetting.getString("ECSRegionURL",ApkInfo.REGION_SERVERIP[0]) + "/api/get-scenarios" ,jsonObj);
                if (!strGetHTTPS.equals("N")) {
                    // "[]" becomes "0" (no data). "false" leaves "N" and is shown as a fetch
                    // error.
                    if (!strGetHTTPS.toString().equals("false") && !strGetHTTPS.toString().equals("[]")) {
                        JSONArray jsonArray = new JSONArray(strGetHTTPS);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            strReturn = "Y";
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            HashMap<String, Object> hmJsonData = new HashMap<String, Object>();
                            // The scenarioImage text is parsed as an index into SCENARIO_IMAGE, so
                            // "3" selects SCENARIO_IMAGE[3]. A non-numeric or out-of-range value
                            // throws, and the whole load returns "2" with no list shown.
                            hmJsonData.put("imageScenario", ApkInfo.SCENARIO_IMAGE[Integer.valueOf(json_data.getString("scenarioImage"))]);
                            // The raw index text is kept as well and bound to tvShowZoneImageValue
                            // by the adapter arrays.
                            hmJsonData.put("scenarioImage", json_data.getString("scenarioImage"));
                            hmJsonData.put("homeId", json_data.getString("homeId"));
                            hmJsonData.put("scenarioId", json_data.getString("scenarioId"));
                            hmJsonData.put("Name", json_data.getString("scenarioName"));
                            hmJsonData.put("count", json_data.getString("count"));
                            // Every row gets the same dot icon for its more button.
                            hmJsonData.put("More", R.drawable.icon_dot);

                            hm.add(hmJsonData);
                        }
                    } else if (strGetHTTPS.toString().equals("[]"))
                        strReturn = "0";
                }
            } catch (Exception ex) {
                strReturn = "2";
            }

            return strReturn;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(final String result) {
            if (result.equals("Y")) {
                // Reuses the zone_data layout. The nine keys and nine view ids pair up by
                // position, so both arrays have to change together.
                ScenarioBtnAdapter scenarioBtnAdapter = new ScenarioBtnAdapter(activity, context, view, gridView, hm, R.layout.zone_data,
                        new String[]{"imageScenario", "homeId", "scenarioId", "Name", "scenarioImage", "More", null, "count", null},
                        new int[]{R.id.imageZone, R.id.tvShowZoneHomeID, R.id.tvShowZoneID, R.id.tvShowZoneName, R.id.tvShowZoneImageValue, R.id.imageZoneMore, R.id.layoutZoneBottom, R.id.tvShowZoneCount, R.id.layoutZoneImage});

                gridView.setAdapter(scenarioBtnAdapter);
            } else if (result.equals("0"))
                Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            else if (result.equals("2"))
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            else
                Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID",0)], BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();

            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }

            // As in the item list, the swipe spinner stops after any outcome.
            if (refreshSensorLayout != null)
                refreshSensorLayout.setRefreshing(false);
        }

        protected void onCancelled() {
        }
    }
}
