/*
 * Manages a home's automation rules through a set of AsyncTasks. Each task posts a JSON body to a
 * rule endpoint under the region URL stored in SharedPreferences, parses the reply in
 * doInBackground, and in onPostExecute turns a short status code ("Y", "N", "0", "1" or "E") into
 * list updates, form fields or a localized Snackbar. The query task fills a ListView adapter and,
 * when asked, rebuilds the local RuleList table; the edit task loads one rule into spinners and
 * text fields. Update and insert finish the activity on success, while delete, disable-all, status
 * and notify call RuleMng.ShowList. The static database helpers are shared state that must be
 * opened before the lookup helpers run and closed afterwards.
 */
package com.torletec.iot.ehome.rule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.HttpsConnection;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.sensor.SensorDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, and the task classes are static nested classes, so they hold no
 * reference to an outer instance and share only the two helper fields below.
 */
public class RuleUtility {

    /**
     * Shared rule-database helper. It starts null and is replaced on every openDatabase call, so
     * closeDatabase must only be called after an open.
     */
    static RuleDB dbhelper = null;
    /**
     * Sensor-database helper read by GetDeviceName and GetSensorIcon. RESTful_QueryRule opens it
     * before its parsing loop and closes it after the loop.
     */
    static SensorDB dbhelperSensor=null;

    /**
     * Closes whichever RuleDB the last openDatabase created. With dbhelper still null this throws
     * a NullPointerException.
     */
    public static void closeDatabase() {
        dbhelper.close();
    }

    /**
     * Builds the helper on the application context rather than on the Activity itself, and
     * overwrites any earlier helper in the static field.
     */
    public static void openDatabase(Activity activity) {
        dbhelper = new RuleDB(activity.getApplicationContext());
    }

    /**
     * Closes the current sensor helper. It is only valid after openSensorDatabase.
     */
    private static void closeSensorDatabase() {
        dbhelperSensor.close();
    }

    /**
     * Same pattern as openDatabase, for the sensor table used by the name and icon lookups.
     */
    private static void openSensorDatabase(Activity activity) {
        dbhelperSensor = new SensorDB(activity.getApplicationContext());
    }

    /**
     * Looks up DEVICENAME in AllSensorList for a UID/SID pair, using bound arguments. The loop
     * walks every distinct row and keeps the last one, so a pair with several names yields the
     * name the cursor returns last, and a pair with no match yields the empty string.
     */
    private static String GetDeviceName(String UID, String SID){
        SQLiteDatabase db = dbhelperSensor.getWritableDatabase();
        String selectGWQuery="",DeviceName="";

        selectGWQuery=" select distinct DEVICENAME from AllSensorList where UID=? and SID=?";
        Cursor cursorGW = db.rawQuery(selectGWQuery, new String[]{UID, SID});
        if ((cursorGW!=null)&&(cursorGW.getCount()>0)) {
            cursorGW.moveToFirst();
            for (int j = 0; j < cursorGW.getCount(); j++) {
                DeviceName=cursorGW.getString(0);
                cursorGW.moveToNext();
            }
        }
        cursorGW.close();
        return DeviceName;
    }

    /**
     * Reads VALUEID, GETDATE, SERVERDATE and AB for a UID/SID pair, keeping the last row (empty
     * strings when nothing matches), and returns the int that Utility.Get_SensorIcon gives for
     * them. The arguments are passed in the order ST, value, sensorDate, ab, serverDate, so ab
     * comes before serverDate, unlike the column order.
     */
    private static int GetSensorIcon(String UID, String SID, String ST){
        SQLiteDatabase db = dbhelperSensor.getWritableDatabase();
        String selectGWQuery="",value="", sensorDate="", serverDate="", ab="";

        selectGWQuery=" select distinct VALUEID,GETDATE,SERVERDATE,AB from AllSensorList where UID=? and SID=?";
        Cursor cursorGW = db.rawQuery(selectGWQuery, new String[]{UID, SID});
        if ((cursorGW!=null)&&(cursorGW.getCount()>0)) {
            cursorGW.moveToFirst();
            for (int j = 0; j < cursorGW.getCount(); j++) {
                value=cursorGW.getString(0);
                sensorDate=cursorGW.getString(1);
                serverDate=cursorGW.getString(2);
                ab=cursorGW.getString(3);
                cursorGW.moveToNext();
            }
        }
        return Utility.Get_SensorIcon(ST,value, sensorDate, ab, serverDate);
    }

    /**
     * Fetches every rule of a home and builds one HashMap row per rule for RuleBtnAdapter. The
     * params are the home id and a display flag: "0" rebuilds the local RuleList table and does no
     * UI work, while "1" shows the list, the count and any feedback. The result is "Y" when at
     * least one rule was parsed, "0" for a reply of "false" or "[]", "1" on any exception, and "N"
     * when the HTTP helper returned "N".
     */
    public static class RESTful_QueryRule extends AsyncTask<String, String, String> {
        Context context;
        /**
         * Length of the reply array, shown in tvCount when the result is "Y".
         */
        int RuleCount;
        Activity activity;
        View view;
        ProgressDialog pBar;
        SharedPreferences spSetting;
        String disPlay;
        /**
         * Rows for the adapter. The list is cleared at the start of each run, and its keys must
         * match the from-array built in onPostExecute.
         */
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        ListView listView;
        SwipeRefreshLayout refreshLayout;
        TextView tvCount;
        /**
         * Taken from params[0] in doInBackground, not from the constructor.
         */
        String           HomeID;

        /**
         * Stores the application context separately, while the Activity itself is kept for the
         * HTTPS call, the database helpers and loading the list animation.
         */
        public RESTful_QueryRule(View v, Activity activity, ProgressDialog pBar, ListView listView, TextView tvCount, SwipeRefreshLayout refreshLayout, SharedPreferences spSetting) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = v;
            this.pBar = pBar;
            this.listView = listView;
            this.refreshLayout = refreshLayout;
            this.spSetting = spSetting;
            this.tvCount =tvCount;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String strReturn="N";
            // Both params are read outside the try block, so a call with fewer than two arguments
            // throws on the worker thread instead of returning "1".
            HomeID=params[0];
            disPlay=params[1];
            hm.clear();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("homeId", HomeID);

                // The base URL comes from ECSRegionURL, falling back to the first REGION_SERVERIP
                // entry, and ECSRegionID indexes REGION_Https_Certificate_TrustAll for the call. A
                // reply of "N" skips all parsing, and the task then returns "N".
                String Result=HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)],activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/query-rule", jsonObject);
                if (!Result.equals("N")) {
                    // The rule helper is opened only once a usable reply exists, and it is closed
                    // after the reply has been handled.
                    RuleUtility.openDatabase(activity);
                    SQLiteDatabase db = dbhelper.getWritableDatabase();
                    // With display flag "0" the whole RuleList table is emptied so the rows
                    // inserted below mirror the reply. A failing delete is swallowed, and the
                    // inserts still run.
                    if (disPlay.equals("0")) {
                        try {
                            db.delete("RuleList", null, null);
                        } catch (Exception e) {
                        }
                    }
                    // The literal "false" and an empty array both mean no rules and give "0". Any
                    // other text must parse as a JSONArray, or the catch returns "1".
                    if (!Result.toString().equals("false") && !Result.toString().equals("[]")) {
                        // Opened here because GetDeviceName is called up to four times per rule
                        // inside the loop.
                        RuleUtility.openSensorDatabase(activity);
                        RuleCount = 0;
                        JSONArray jsonArray = new JSONArray(Result);
                        RuleCount = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Set inside the loop, so a reply that parses to zero elements without
                            // being exactly "[]" keeps "N".
                            strReturn="Y";
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            // The list icon comes from the rule's own st and value plus fixed
                            // placeholder date and AB arguments, not from live sensor readings.
                            item.put("imageRuleSensor", Utility.Get_SensorIcon(json_data.getString("st"), json_data.getString("value"), "0", "9", ""));
                            item.put("ruleId", json_data.getString("ruleId"));
                            item.put("homeId", json_data.getString("homeId"));
                            item.put("mac", json_data.getString("mac"));
                            item.put("ruleName", json_data.getString("ruleName"));
                            // Device names are resolved locally from AllSensorList. An unknown
                            // uid/sid gives an empty name rather than an error.
                            item.put("deviceName", RuleUtility.GetDeviceName(json_data.getString("uid"),json_data.getString("sid")));
                            // Action fields default to empty strings and are filled only when
                            // actionType is "2".
                            item.put("actionDeviceName", "");
                            item.put("actionValue", "");
                            item.put("actionType", Utility.Get_SensorActionType(spSetting.getInt("ECSLanID", 0),json_data.getString("actionType")));
                            if (json_data.getString("actionType").equals("2")) {
                                item.put("actionDeviceName", RuleUtility.GetDeviceName(json_data.getString("actionUid"),json_data.getString("actionSid")));
                                item.put("actionValue", Utility.Get_Value(spSetting.getInt("ECSLanID", 0),json_data.getString("actionSt"), json_data.getString("actionValue")));
                            }
                            // Comma-delimited membership test: wrapping st as ",st," prevents
                            // partial hits. For example, st "1d" finds ",1d,", but st "1" does not
                            // match inside ",17,". For listed types the displayed criterion comes
                            // from value; for all others it comes from set_t.
                            if (".,3,4,5,17,18,6,1d,d,".indexOf("," + json_data.getString("st") + ",") >= 0) {
                                item.put("set_t", Utility.Get_Value(spSetting.getInt("ECSLanID", 0),json_data.getString("st"), json_data.getString("value")));
                            } else {
                                item.put("set_t", Utility.Get_Value(spSetting.getInt("ECSLanID", 0),json_data.getString("st"), json_data.getString("set_t")));
                            }
                            // st holds the localized type label, while st_o keeps the raw code for
                            // later lookups.
                            item.put("st", Utility.Get_SensorST(spSetting.getInt("ECSLanID", 0),json_data.getString("st")));
                            item.put("st_o", json_data.getString("st"));
                            item.put("ruleStatus", Utility.Get_StatusIcon(json_data.getString("status").toString()));
                            item.put("status", json_data.getString("status"));
                            // The value key carries the localized action-type label, not the
                            // rule's value. The raw value is kept under value_o.
                            item.put("value", Utility.Get_SensorActionType(spSetting.getInt("ECSLanID", 0),json_data.getString("actionType")));
                            item.put("value_o", json_data.getString("value"));
                            // Reformats the date by position: characters 0–9 are kept, then
                            // characters 11–18 with dashes turned into colons, so
                            // yyyy-MM-dd?HH-mm-ss becomes yyyy-MM-dd HH:mm:ss. A string shorter
                            // than 19 characters throws, and the task returns "1".
                            item.put("date", json_data.getString("date").substring(0, 10) + " " + json_data.getString("date").substring(11, 19).replaceAll("-", ":"));
                            item.put("ruleEdit", R.drawable.edit);
                            item.put("ruleDel", R.drawable.delete);
                            item.put("notify", json_data.getString("notify"));
                            // A notify value of "Y" maps to icon_noti_disable, and any other value
                            // maps to icon_noti.
                            if (json_data.getString("notify").equals("Y")) {
                                item.put("ruleNoti", R.drawable.icon_noti_disable);
                            } else {
                                item.put("ruleNoti", R.drawable.icon_noti);
                            }

                            // An empty andUid means the rule has no and-condition, so all four
                            // and-keys are blank for the adapter.
                            if (json_data.getString("andUid").equals("")) {
                                item.put("andSet_t", "");
                                item.put("andSt", "");
                                item.put("andValue", "");
                                item.put("andDeviceName", "");
                            } else {
                                item.put("andDeviceName", RuleUtility.GetDeviceName(json_data.getString("andUid"),json_data.getString("andSid")));
                                item.put("andSet_t", Utility.Get_Value(spSetting.getInt("ECSLanID", 0),json_data.getString("andSt"), json_data.getString("andSet_t")));
                                item.put("andSt", Utility.Get_SensorST(spSetting.getInt("ECSLanID", 0),json_data.getString("andSt")));
                                item.put("andValue", json_data.getString("andValue"));
                            }
                            hm.add(item);

                            // The local cache keeps only the gateway MAC, rule id and rule name of
                            // each rule.
                            if (disPlay.equals("0")) {
                                ContentValues values = new ContentValues();
                                values.put("GAETEWAYMAC", json_data.getString("mac"));
                                values.put("RULEID", json_data.getString("ruleId"));
                                values.put("RULENAME", json_data.getString("ruleName"));
                                db.insert("RuleList", null, values);
                            }
                        }
                        // Closed only on the non-empty path, because the sensor helper is opened
                        // only there.
                        RuleUtility.closeSensorDatabase();
                    } else {
                        strReturn = "0";
                    }
                    RuleUtility.closeDatabase();
                }
            } catch (Exception ex) {
                // Any JSON, lookup or substring failure lands here. Rows already added to hm
                // remain, but onPostExecute shows rows only for "Y".
                strReturn="1";
            }
            return strReturn;
        }
        /**
         * Runs on the UI thread, but only when the display flag is "1", so a "0" run is a silent
         * cache refresh.
         */
        protected void onPostExecute(String result) {
            if (disPlay.equals("1")) {
                if (result.equals("Y")) {
                    // The from-keys and to-ids pair up by position, 29 entries each, so a field
                    // must be added to both arrays at the same index. A null key marks a view that
                    // gets no value from the row map.
                    RuleBtnAdapter ruleAd = new RuleBtnAdapter(activity, context, view, listView, tvCount, hm, R.layout.rule_data, new String[]{"imageRuleSensor","ruleId", "ruleName", "value", "date", "ruleEdit", "ruleStatus", "status", "homeId", null, "ruleDel", "mac", "deviceName","actionDeviceName", "set_t", "st","actionType","actionValue", null, "notify", "ruleNoti", null, null,"andDeviceName", "andSet_t", "andSt", "andValue", "st_o", "value_o"}, new int[]{R.id.imageRule,R.id.tvShowRuleID, R.id.tvShowRuleName, R.id.tvShowRuleValue, R.id.tvShowRuleDate, R.id.buttonRuleEdit, R.id.buttonRuleEnable, R.id.tvShowRuleStatus, R.id.tvShowRuleHomeID, R.id.notiDataLeft, R.id.buttonDeleteRule, R.id.tvShowRuleMAC, R.id.tvRuleShowDeviceName,R.id.tvRuleShowActionDeviceName,R.id.tvRuleShowSetType, R.id.tvRuleShowST,R.id.tvRuleShowActionType,R.id.tvRuleShowActionValue, R.id.imageRuleDisable, R.id.tvShowRuleNotify, R.id.buttonNotiRule, R.id.imageRuleAlarm, R.id.imageRuleMore,R.id.tvRuleShowDeviceName2, R.id.tvRuleShowSetType2, R.id.tvRuleShowST2, R.id.tvRuleShowValue2, R.id.tvRuleShowST_O, R.id.tvRuleShowValue_O});
                    tvCount.setText(String.valueOf(RuleCount));
                    listView.setAdapter(ruleAd);
                    listView.setTextFilterEnabled(true);
                    // Items animate in with a 0.4 delay fraction in normal order; setOrder(0) is
                    // LayoutAnimationController.ORDER_NORMAL.
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.list_anim);
                    LayoutAnimationController lac = new LayoutAnimationController(animation);
                    lac.setDelay(0.4f);
                    lac.setOrder(0);
                    listView.setLayoutAnimation(lac);
                } else {
                    // "0" shows the no-data message and zeroes the count, "1" shows the API error,
                    // and "N" falls through to the get-data error.
                    if (result.equals("0")) {
                        tvCount.setText("0");
                        Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    } else if (result.equals("1")) {
                        Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    } else {
                        Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                }
                // The dialog and the swipe spinner are dismissed only for display "1". A caller
                // that runs with "0" must close them itself.
                if (pBar != null) {
                    pBar.cancel();
                    pBar.setCanceledOnTouchOutside(true);
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }
        protected void onCancelled() {
        }
    }

    /**
     * Loads one rule into the edit form. The params are the home id and the rule id; an empty rule
     * id leaves ruleId out of the request. doInBackground copies the reply into the string fields,
     * and onPostExecute applies them to the spinners and text views.
     */
    public static class RESTful_QueryRuleID extends AsyncTask<String, String, String> {
        Context context;
        /**
         * Written in doInBackground and read only in onPostExecute, which reads them only after a
         * "Y" result.
         */
        String HomeID,RuleID,RuleName,mac,st,sid,uid,set_t,value,andMac,andSt,andSid,andUid,andSet_t,andValue,actionUid,actionType,actionValue,status,actionST,actionSID;
        Activity activity;
        View view;
        TextView tvRuleEditType,tvRuleEditDevice,tvRuleEditActionDevice,tvRuleEditCriteria,tvRuleEditAction,tvRuleEditstatus,tvRuleEditMAC,tvRuleEditSID,tvShowRuleNowValue,tvRuleAndStatus;
        LinearLayout layout,layoutValue,andLayout;
        EditText txtRuleName,txtRuleEditValue,txtRuleEditValue2;
        Spinner spRuleEditType,spRuleEditDevice,spRuleEditActionValue,spRuleEditActionDevice,spRuleEditCriteria,spRuleEditAction,spRuleEditActionValueIPCam;
        ProgressDialog pBar;
        SharedPreferences spSetting;
        /**
         * actionDevice and actionDeviceUID are parallel per-gateway arrays: labels for the
         * action-device spinner and the uids searched for actionUid. Both are indexed by the
         * position found in macList.
         */
        String[][] actionDeviceUID,actionDevice;
        /**
         * strings2 holds sid+uid keys matching the device spinner, strings3 the value shown for
         * each device, and strings4 the entry looked up in macList. All three share the device
         * spinner's positions.
         */
        String[] macList,strings2,strings3,strings4;
        Spinner spRuleEditType2,spRuleEditDevice2,spRuleEditCriteria2;
        TextView tvShowRuleNowValue2;

        /**
         * Only stores references. Many arguments share a type, so swapping two of them still
         * compiles but fills the wrong widgets.
         */
        public RESTful_QueryRuleID(View v, Activity activity, ProgressDialog pBar, TextView tvRuleEditType, TextView tvRuleEditDevice, TextView tvRuleEditCriteria,TextView tvRuleEditActionDevice, TextView tvRuleEditAction, TextView tvRuleEditstatus, TextView tvRuleEditMAC, TextView tvRuleEditSID, TextView tvShowRuleNowValue, EditText txtRuleName, EditText txtRuleEditValue, LinearLayout layout, LinearLayout layoutValue, Spinner spRuleEditType, Spinner spRuleEditDevice, Spinner spRuleEditCriteria, Spinner spRuleEditActionDevice, Spinner spRuleEditAction,Spinner spRuleEditActionValue,Spinner spRuleEditActionValueIPCam, String[][] actionDeviceUID, String[] macList, String[] strings2, String[] strings3, String[] strings4, String[][] actionDevice, SharedPreferences spSetting, LinearLayout andLayout, Spinner spRuleEditType2, Spinner spRuleEditDevice2, Spinner spRuleEditCriteria2, TextView tvShowRuleNowValue2, EditText txtRuleEditValue2, TextView tvRuleAndStatus) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = v;
            this.tvRuleEditType = tvRuleEditType;
            this.tvRuleEditDevice = tvRuleEditDevice;
            this.tvRuleEditCriteria = tvRuleEditCriteria;
            this.tvRuleEditActionDevice = tvRuleEditActionDevice;
            this.tvRuleEditAction = tvRuleEditAction;
            this.tvRuleEditstatus = tvRuleEditstatus;
            this.tvRuleEditMAC = tvRuleEditMAC;
            this.tvRuleEditSID = tvRuleEditSID;
            this.tvShowRuleNowValue = tvShowRuleNowValue;
            this.txtRuleName = txtRuleName;
            this.txtRuleEditValue = txtRuleEditValue;
            this.layout = layout;
            this.layoutValue = layoutValue;
            this.spRuleEditType = spRuleEditType;
            this.spRuleEditDevice = spRuleEditDevice;
            this.spRuleEditCriteria = spRuleEditCriteria;
            this.spRuleEditActionDevice = spRuleEditActionDevice;
            this.spRuleEditAction = spRuleEditAction;
            this.spRuleEditActionValue = spRuleEditActionValue;
            this.spRuleEditActionValueIPCam = spRuleEditActionValueIPCam;
            this.actionDeviceUID = actionDeviceUID;
            this.actionDevice = actionDevice;
            this.macList = macList;
            this.strings2 = strings2;
            this.strings3 = strings3;
            this.strings4 = strings4;
            this.pBar = pBar;
            this.spSetting = spSetting;
            this.andLayout = andLayout;
            this.spRuleEditType2 = spRuleEditType2;
            this.spRuleEditDevice2 = spRuleEditDevice2;
            this.spRuleEditCriteria2 = spRuleEditCriteria2;
            this.tvShowRuleNowValue2 = tvShowRuleNowValue2;
            this.txtRuleEditValue2 = txtRuleEditValue2;
            this.tvRuleAndStatus = tvRuleAndStatus;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String strReturn="N";
            // Both params are read outside the try block, so a missing rule id throws instead of
            // returning "1".
            HomeID=params[0];
            RuleID=params[1];
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("homeId", HomeID);
                if (!RuleID.equals("")) {
                    jsonObject.accumulate("ruleId", RuleID);
                }
                String Result=HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)],activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/query-rule", jsonObject);
                if (!Result.equals("N")) {
                    // Unlike RESTful_QueryRule, a "false" reply keeps "N" here, and only "[]"
                    // gives "0".
                    if (!Result.toString().equals("false") && !Result.toString().equals("[]")) {
                        strReturn="Y";
                        // Every element overwrites the same fields, so with several rules in the
                        // reply the last one wins. A missing key such as andMac throws, and the
                        // task returns "1".
                        JSONArray jsonArray = new JSONArray(Result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            RuleName=json_data.getString("ruleName");
                            mac=json_data.getString("mac");
                            st=json_data.getString("st");
                            sid=json_data.getString("sid");
                            uid=json_data.getString("uid");
                            set_t=json_data.getString("set_t");
                            value=json_data.getString("value");

                            andMac=json_data.getString("andMac");
                            andSt=json_data.getString("andSt");
                            andSid=json_data.getString("andSid");
                            andUid=json_data.getString("andUid");
                            andSet_t=json_data.getString("andSet_t");
                            andValue=json_data.getString("andValue");

                            actionUid=json_data.getString("actionUid");
                            actionType=json_data.getString("actionType");
                            actionValue=json_data.getString("actionValue");
                            actionST=json_data.getString("actionSt");
                            status= json_data.getString("status");
                        }
                    } else {
                        if (Result.toString().equals("[]")) {
                            strReturn="0";
                        }
                    }
                }
            } catch (Exception ex) {
                strReturn="1";
            }
            return strReturn;
        }
        protected void onPostExecute(String result) {
            if (result.equals("Y")) {
                // tvRuleAndStatus holds "1" or "0" as a flag for whether the and-condition exists,
                // set together with the visibility of andLayout.
                if (andUid.equals("")) {
                    tvRuleAndStatus.setText("0");
                    andLayout.setVisibility(View.GONE);
                } else {
                    tvRuleAndStatus.setText("1");
                    andLayout.setVisibility(View.VISIBLE);
                }
                tvRuleEditstatus.setText(status);
                // The rule name is blue for status "enable" and red for any other status.
                if (status.equals("enable")) {
                    txtRuleName.setTextColor(txtRuleName.getResources().getColor(R.color.colorBlue));
                } else {
                    txtRuleName.setTextColor(txtRuleName.getResources().getColor(R.color.colorRed));
                }
                // Raw codes from the reply are written as-is, not localized, unlike the list view.
                tvRuleEditSID.setText(sid);
                tvRuleEditType.setText(st);
                tvRuleEditDevice.setText(uid);
                tvRuleEditMAC.setText(mac);
                tvRuleEditCriteria.setText(set_t);
                tvRuleEditActionDevice.setText(actionUid);
                tvRuleEditAction.setText(actionType);
                txtRuleName.setText(RuleName);
                txtRuleEditValue.setText(value);
                txtRuleEditValue2.setText(andValue);

                // indexOf returns -1 for an actionType missing from ACTION_TYPE_ID, and that value
                // is passed straight to setSelection.
                spRuleEditAction.setSelection(Arrays.asList(ApkInfo.ACTION_TYPE_ID).indexOf(actionType));

                // Device spinners are matched on the concatenated key sid+uid. For example, sid
                // "3" and uid "ab" look for the entry "3ab" in strings2.
                int iDevicePos2=Utility.Get_Strings_Position(strings2,andSid+andUid);
                if (iDevicePos2 > -1) {
                    spRuleEditDevice2.setSelection(iDevicePos2);
                    tvShowRuleNowValue2.setText(strings3[spRuleEditDevice2.getSelectedItemPosition()]);
                }
                // This placeholder stays visible when the primary device is not found in strings2.
                tvShowRuleNowValue.setText("NULL");
                int iDevicePos=Utility.Get_Strings_Position(strings2,sid+uid);
                // The action layout is shown only for actionType "2", matching the list rows,
                // where only that type carries action fields.
                layout.setVisibility(View.GONE);
                if (actionType.equals("2")) {
                    layout.setVisibility(View.VISIBLE);
                }
                spRuleEditType.setSelection(Arrays.asList(ApkInfo.SENSOR_TYPE_ID).indexOf(st));
                // The second type spinner is indexed against SENSOR_TYPE_ID_NON_DETECTOR, a
                // different list from the one used by the first type spinner.
                spRuleEditType2.setSelection(Arrays.asList(ApkInfo.SENSOR_TYPE_ID_NON_DETECTOR).indexOf(andSt));
                layoutValue.setVisibility(View.VISIBLE);
                // iType picks the row of CRITERIA_TYPE and CRITERIA_TYPE_ID used by the main
                // criteria spinner. It is 0 for types outside the comma list; listed types hide
                // the value input and get row 2, 3 or 1.
                int iType=0;
                if (".,3,4,5,17,18,6,1d,d,".indexOf("," + st + ",")>=0) {
                    layoutValue.setVisibility(View.GONE);
                    // Reads the type back from the first spinner's selection set above. For
                    // example, "18" gives 2, "3" gives 3, and "17", being in neither inner list,
                    // gives 1.
                    if (".,4,5,6,18,d,".indexOf("," + ApkInfo.SENSOR_TYPE_ID[spRuleEditType.getSelectedItemPosition()] + ",")>=0) {
                        iType=2;
                    } else {
                        if (".,3,".indexOf("," + ApkInfo.SENSOR_TYPE_ID[spRuleEditType.getSelectedItemPosition()] + ",")>=0) {
                            iType=3;
                        } else {
                            iType=1;
                        }
                    }
                }
                // The and-condition criteria always use row 0, in the language chosen by ECSLanID.
                ArrayAdapter<String> adapter32 = new ArrayAdapter<>(activity, R.layout.spinner_layout3, ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID", 0)][0]);
                adapter32.setDropDownViewResource(R.layout.spinner_layout);
                spRuleEditCriteria2.setAdapter(adapter32);
                spRuleEditCriteria2.setSelection(Arrays.asList(ApkInfo.CRITERIA_TYPE_ID[0]).indexOf(andSet_t));

                ArrayAdapter<String> adapter3 = new ArrayAdapter<>(activity, R.layout.spinner_layout3, ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID", 0)][iType]);
                adapter3.setDropDownViewResource(R.layout.spinner_layout);
                spRuleEditCriteria.setAdapter(adapter3);
                // Row 0 criteria are selected by set_t. The other rows encode the choice in value,
                // matching how the list view derives its criterion text from value for these
                // types.
                if (iType==0) {
                    spRuleEditCriteria.setSelection(Arrays.asList(ApkInfo.CRITERIA_TYPE_ID[iType]).indexOf(set_t));
                } else {
                    spRuleEditCriteria.setSelection(Arrays.asList(ApkInfo.CRITERIA_TYPE_ID[iType]).indexOf(value));
                }

                // Action-device setup happens only when the primary device is found. Otherwise the
                // action spinners keep whatever state they had.
                if (iDevicePos > -1) {
                    spRuleEditDevice.setSelection(iDevicePos);
                    tvShowRuleNowValue.setText(strings3[spRuleEditDevice.getSelectedItemPosition()]);
                    // Disabled first and re-enabled only once the gateway has at least one action
                    // device.
                    spRuleEditAction.setEnabled(false);


                    // The gateway position comes from looking up the device's strings4 entry in
                    // macList. If that lookup gives -1, indexing actionDevice throws on the UI
                    // thread.
                    int iPosition=Utility.Get_Strings_Position(macList,strings4[iDevicePos]);
                    if ((actionDevice[iPosition] == null) || (actionDevice[iPosition].length <= 0)) {
                        spRuleEditActionDevice.setAdapter(null);
                    } else {
                        if (actionDevice[iPosition].length > 0) {
                            ArrayAdapter<String> adapter5 = new ArrayAdapter<>(activity, R.layout.spinner_layout3, actionDevice[iPosition]);
                            adapter5.setDropDownViewResource(R.layout.spinner_layout);
                            spRuleEditActionDevice.setAdapter(adapter5);
                            int iActionPos = Utility.Get_Strings_Position(actionDeviceUID[iPosition], actionUid);
                            if (iActionPos > -1) {
                                spRuleEditActionDevice.setSelection(iActionPos);
                            }
                            spRuleEditAction.setEnabled(true);
                        } else {
                            spRuleEditActionDevice.setAdapter(null);
                        }
                    }
                    spRuleEditActionValueIPCam.setVisibility(View.GONE);
                    spRuleEditActionValue.setVisibility(View.GONE);
                    // An actionST of "1d" shows the separate IPCam value spinner reset to its
                    // first item. Any other type shows the general spinner, selected by
                    // actionValue within ACTION_VALUE_ID.
                    if (actionST.equals("1d")) {
                        spRuleEditActionValueIPCam.setVisibility(View.VISIBLE);
                        spRuleEditActionValueIPCam.setSelection(0);
                    } else {
                        spRuleEditActionValue.setVisibility(View.VISIBLE);
                        spRuleEditActionValue.setSelection(Arrays.asList(ApkInfo.ACTION_VALUE_ID).indexOf(actionValue));
                    }
                }

            } else {
                // "0" means no data, "1" means the call or parse failed, and "N" covers an "N" or
                // "false" reply.
                if (result.equals("0")) {
                    Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    if (result.equals("1")) {
                        Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    } else {
                        Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                }
            }
            // Unlike RESTful_QueryRule, the dialog is dismissed on every outcome.
            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }
        protected void onCancelled() {
        }
    }

    /**
     * Posts a caller-built rule body to /api/update-rule. The result is "Y" when the reply's
     * result is "true", "N" with result_text holding the server's text otherwise, and "0" on any
     * exception. "Y" finishes the activity, and "N" shows result_text mapped through
     * Utility.Get_ErrorMSG.
     */
    public static class RESTful_RuleUpdate extends AsyncTask<String, String, String> {
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        SharedPreferences spSetting;
        /**
         * Set in doInBackground and read on the UI thread. The result parameter of onPostExecute
         * is the status code, not this field.
         */
        String result="",result_text="";
        JSONObject jsonObject;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        ListView listView;


        public RESTful_RuleUpdate(View v, Activity activity, ProgressDialog pb, JSONObject jo, SharedPreferences sp) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = v;
            // The request body is sent exactly as the caller built it; the task adds nothing to
            // it.
            this.jsonObject=jo;
            this.pBar = pb;
            this.spSetting = sp;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String strReturn="";
            hm.clear();
            try {
                strReturn="N";
                String Result=HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)],activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/update-rule", jsonObject);
                if (!Result.equals("N")) {
                    // The reply must be a JSON object. An array or plain-text reply throws, which
                    // maps to "0".
                    JSONObject jsonRObject = new JSONObject(Result);
                    result=jsonRObject.optString("result");
                    if (result.toString().equals("true")) {
                        strReturn="Y";
                    } else {
                        result_text=jsonRObject.optString("text");
                    }
                }
            } catch (Exception ex) {
                strReturn="0";
            }
            return strReturn;
        }
        protected void onPostExecute(String result) {
            // An "N" reply from the HTTP helper also lands here, with an empty result_text.
            if (result.equals("N")) {
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID", 0), result_text), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                if (result.equals("0")) {
                    Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    // Only "Y" reaches here, and it closes the current activity.
                    activity.finish();
                }
            }
            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }
        protected void onCancelled() {
        }
    }

    /**
     * Same flow as RESTful_RuleUpdate, against /api/insert-rule. A rejected insert shows the fixed
     * NEW_ERROR message instead of server text.
     */
    public static class RESTful_RuleInsert extends AsyncTask<String, String, String> {
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        SharedPreferences spSetting;
        String result="";
        JSONObject jsonObject;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        public RESTful_RuleInsert(View v, Activity activity, ProgressDialog pb, JSONObject jo, SharedPreferences sp) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = v;
            this.jsonObject=jo;
            this.pBar = pb;
            this.spSetting = sp;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String strReturn="";
            hm.clear();
            try {
                strReturn="N";
                String Result=HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)],activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/insert-rule", jsonObject);
                if (!Result.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(Result);
                    // isNull covers both a missing key and a JSON null, and both leave "N".
                    if (!jsonRObject.isNull("result")) {
                        if (jsonRObject.optString("result").equals("true")) {
                            strReturn = "Y";
                        }
                    }
                }
            } catch (Exception ex) {
                strReturn="0";
            }
            return strReturn;
        }
        protected void onPostExecute(String result) {
            if (result.equals("N")) {
                Snackbar.make(view, ApkInfo.NEW_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                if (result.equals("0")) {
                    Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    activity.finish();
                }
            }
            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }
        protected void onCancelled() {
        }
    }

    /**
     * Posts a caller-built delete body and, on success, redraws the list through RuleMng.ShowList.
     * Exceptions map to "E" here rather than "0", and the task holds no progress dialog to
     * dismiss.
     */
    public static class RESTful_RuleDelete extends AsyncTask<String, String, String> {
        Context context;
        Activity activity;
        View view;
        SharedPreferences spSetting;
        String result="",result_text="";
        JSONObject jsonObject;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        ListView listView;
        TextView tvCount;
        String           HomeID="";

        public RESTful_RuleDelete(View v, Activity activity, ListView listView, TextView tvCount, JSONObject jo, SharedPreferences sp) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = v;
            this.listView=listView;
            this.jsonObject=jo;
            this.spSetting = sp;
            this.tvCount =tvCount;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String strReturn="";
            result="";
            hm.clear();
            try {
                strReturn="N";
                // The home id is read back from the request body for the reload. optString gives
                // an empty string when the body has no homeId.
                HomeID=jsonObject.optString("homeId");

                String Result=HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)],activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/delete-rule", jsonObject);
                if (!Result.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(Result);
                    result=jsonRObject.optString("result");
                    if (result.toString().equals("true")) {
                        strReturn="Y";
                    }
                    // Read on success as well, but shown only for "N".
                    result_text=jsonRObject.optString("text");
                }
            } catch (Exception ex) {
                strReturn="E";
            }
            return strReturn;
        }
        protected void onPostExecute(String result) {
            if (result.equals("N")) {
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID", 0), result_text), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                if (result.equals("E")) {
                    Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    // Only "Y" reaches here, so the list is redrawn only after a confirmed delete.
                    RuleMng.ShowList(view, activity, listView, tvCount, HomeID);
                }
            }
        }
        protected void onCancelled() {
        }
    }

    /**
     * Posts to /api/disable-all-rule and redraws the list on success. On rejection, the reply's
     * fail_count is appended to RULE_DISABLE_ERROR; for example, a fail_count of "2" shows that
     * message followed by 2.
     */
    public static class RESTful_RuleDisableAll extends AsyncTask<String, String, String> {
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        SharedPreferences spSetting;
        String result="",result_text="";
        JSONObject jsonObject;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        ListView listView;
        TextView tvCount;
        String           HomeID="";

        public RESTful_RuleDisableAll(View v, Activity activity, ListView listView, TextView tvCount, JSONObject jo, ProgressDialog pb, SharedPreferences sp) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = v;
            this.listView=listView;
            this.jsonObject=jo;
            this.pBar = pb;
            this.spSetting = sp;
            this.tvCount =tvCount;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String strReturn="";
            result="";
            hm.clear();
            try {
                strReturn="N";
                HomeID=jsonObject.optString("homeId");

                String Result=HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)],activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/disable-all-rule", jsonObject);
                if (!Result.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(Result);
                    result=jsonRObject.optString("result");
                    if (result.toString().equals("true")) {
                        strReturn="Y";
                    }
                    // optString gives an empty string when fail_count is absent, so the message
                    // then has nothing appended.
                    result_text=jsonRObject.optString("fail_count");
                }
            } catch (Exception ex) {
                strReturn="E";
            }
            return strReturn;
        }
        protected void onPostExecute(String result) {
            if (result.equals("N")) {
                Snackbar.make(view, ApkInfo.RULE_DISABLE_ERROR[spSetting.getInt("ECSLanID", 0)]+result_text, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                if (result.equals("E")) {
                    Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    // Uses the homeId taken from the request body, as the delete task does.
                    RuleMng.ShowList(view, activity, listView, tvCount, HomeID);
                }
            }
            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }
        protected void onCancelled() {
        }
    }

    /**
     * Enables or disables one rule. The params are the API path, the home id and the rule id, and
     * the body also carries the current local time as yyyy-MM-dd HH:mm:ss. On success the row's
     * views are updated in place without a reload; only the path "/api/active-rule" counts as
     * enabling, and any other path marks the row disabled.
     */
    public static class RESTful_SetRuleStatus extends AsyncTask<String, String, String> {
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        SharedPreferences spSetting;
        String result="",result_text="",APIName,HomeID;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        ListView listView;
        SimpleAdapter ad;
        TextView tvStatus,tvCount;
        ImageButton ibEnable;
        RelativeLayout llRule;
        ImageView ivDisable;

        public RESTful_SetRuleStatus(View v, Activity activity, ListView listView, ProgressDialog pb, TextView tvStatus, TextView tvCount, ImageButton ibEnable, RelativeLayout llRule, ImageView ivDisable, SharedPreferences sp) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = v;
            this.listView=listView;
            this.llRule=llRule;
            this.tvStatus=tvStatus;
            this.ivDisable=ivDisable;
            this.ibEnable=ibEnable;
            this.pBar = pb;
            this.spSetting = sp;
            this.tvCount =tvCount;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String strReturn="";
            hm.clear();
            APIName=params[0];
            HomeID=params[1];
            try {
                strReturn="N";
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("homeId", HomeID);
                jsonObject.accumulate("ruleId", params[2]);
                // SimpleDateFormat with only a pattern uses the device's default locale and time
                // zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                jsonObject.accumulate("date", sdf.format(new Date()));

                // params[0] is appended directly to the base URL, so it must start with a slash.
                String Result=HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)],activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+params[0], jsonObject);
                if (!Result.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(Result);
                    result=jsonRObject.optString("result");
                    if (result.toString().equals("true")) {
                        strReturn="Y";
                    }
                    result_text=jsonRObject.optString("text");
                }
            } catch (Exception ex) {
                strReturn="0";
            }
            return strReturn;
        }
        protected void onPostExecute(String result) {
            if (result.equals("N")) {
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID", 0), result_text), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                // On a rejected request the list is redrawn through RuleMng.ShowList instead of
                // editing the row.
                RuleMng.ShowList(view, activity, listView,tvCount,HomeID);
            } else {
                if (result.equals("0")) {
                    Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    // Even on success, the reply's text is passed through Get_ErrorMSG and shown.
                    Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID", 0), result_text), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    if (APIName.equals("/api/active-rule")) {
                        tvStatus.setText("enable");
                        // The background, the icon and the overlay change together with the status
                        // text. Get_StatusIcon receives the text just set, so the icon follows it.
                        llRule.setBackgroundDrawable(llRule.getResources().getDrawable(R.drawable.linear_layout3));
                        ibEnable.setBackgroundDrawable(ibEnable.getResources().getDrawable(Utility.Get_StatusIcon(tvStatus.getText().toString())));
                        ivDisable.setVisibility(View.GONE);
                    } else {
                        tvStatus.setText("disable");
                        llRule.setBackgroundDrawable(llRule.getResources().getDrawable(R.drawable.linear_layout6));
                        ibEnable.setBackgroundDrawable(ibEnable.getResources().getDrawable(Utility.Get_StatusIcon(tvStatus.getText().toString())));
                        ivDisable.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }
        protected void onCancelled() {
        }
    }

    /**
     * Sets a rule's notify flag through /api/notify-rule, with params home id, rule id and flag.
     * Unlike the other tasks, the reply is compared as raw text, and only a body of exactly "true"
     * gives "Y". The list is redrawn through RuleMng.ShowList on every outcome, after any error
     * Snackbar.
     */
    public static class RESTful_RuleNotify extends AsyncTask<String, String, String> {
        Context context;
        Activity activity;
        String Notify,HomeID;
        View view;
        ProgressDialog pBar;
        SharedPreferences spSetting;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        ListView listView;
        SimpleAdapter ad;
        TextView tvStatus,tvCount;
        ImageButton ibEnable;
        ImageView ivDisable;

        public RESTful_RuleNotify(View v, Activity activity, ListView listView, ProgressDialog pb, TextView tvStatus, TextView tvCount, ImageButton ibEnable, ImageView ivDisable, SharedPreferences sp) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = v;
            this.listView=listView;
            this.tvStatus=tvStatus;
            this.ivDisable=ivDisable;
            this.ibEnable=ibEnable;
            this.pBar = pb;
            this.spSetting = sp;
            this.tvCount =tvCount;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String strReturn="N";
            hm.clear();
            Notify=params[2];
            HomeID=params[0];
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("homeId", params[0]);
                jsonObject.accumulate("ruleId", params[1]);
                jsonObject.accumulate("notify", params[2]);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));
                String Result=HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)],activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/notify-rule", jsonObject);
                if (!Result.equals("N")) {
                    // A JSON object such as {"result":"true"} does not equal "true", so it yields
                    // "N".
                    if (Result.equals("true")) {
                        strReturn="Y";
                    }
                }
            } catch (Exception ex) {
                strReturn="0";
            }
            return strReturn;
        }
        protected void onPostExecute(String result) {
            if (result.equals("N")) {
                Snackbar.make(view, ApkInfo.UPDATE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                if (result.equals("0")) {
                    Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }
            // Runs for "Y", "N" and "0" alike, so the row's notify icon always comes from a fresh
            // list.
            RuleMng.ShowList(view, activity, listView,tvCount,HomeID);
            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }
        protected void onCancelled() {
        }
    }

}
