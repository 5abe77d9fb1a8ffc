/*
 * Runs the create, update, delete, notify, status, disable-all and query calls for schedule events
 * against a REST service, and keeps a small local cache of events. Each nested AsyncTask builds or
 * receives a JSON body and posts it from doInBackground to a path appended to the base URL stored
 * under "ECSRegionURL". It reduces the reply to a one-letter status string, and onPostExecute on
 * the UI thread turns that status into a Snackbar, finishes the activity, fills a form or redraws
 * the list through EventMng.ShowList. The static helpers dbhelper and dbhelperSensor are shared by
 * every task, so the open calls must come before any query and the close calls after the last one,
 * as RESTful_QueryEvent does.
 */
package com.torletec.iot.ehome.event;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventUtility {
    /**
     * Shared by every task in this class; it stays null until openDatabase runs, so closeDatabase
     * and any query need that call first.
     */
    static EventDB dbhelper = null;
    /**
     * Sensor-side helper used only by GetDeviceName; it is set by openSensorDatabase and released
     * by closeSensorDatabase.
     */
    static SensorDB dbhelperSensor = null;

    /**
     * Closes whichever EventDB was created last; call it only after openDatabase, because the
     * field is dereferenced with no null check.
     */
    public static void closeDatabase(){
        dbhelper.close();
    }
    /**
     * Builds the helper on the application context so it does not hold on to the activity; each
     * call replaces the static reference with a fresh EventDB.
     */
    public static void openDatabase(Activity activity) {
        dbhelper = new EventDB(activity.getApplicationContext());
    }

    /**
     * Pairs with openSensorDatabase; RESTful_QueryEvent calls it once it has finished all
     * device-name lookups for a reply.
     */
    private static void closeSensorDatabase(){
        dbhelperSensor.close();
    }

    /**
     * Must run before GetDeviceName, which reads dbhelperSensor directly.
     */
    private static void openSensorDatabase(Activity activity){
        dbhelperSensor = new SensorDB(activity.getApplicationContext());
    }

    /**
     * Looks up the DEVICENAME stored in the AllSensorList table for one UID and SID pair. The loop
     * walks every returned row and overwrites DeviceName each time, so when several distinct names
     * match, the last row read wins. With no rows the result stays the empty string. The cursor is
     * closed here, but the database stays open for the caller to close.
     */
    private static String GetDeviceName(String UID,String SID){
        SQLiteDatabase db = dbhelperSensor.getWritableDatabase();
        String DeviceName="";
        String selectGWQuery = " select distinct DEVICENAME from AllSensorList where UID=? and SID=?";
        // The ? placeholders bind UID and SID as arguments, so their values are never spliced into
        // the SQL text.
        Cursor cursorGW = db.rawQuery(selectGWQuery, new String[]{UID, SID});
        if (cursorGW != null && cursorGW.getCount() > 0) {
            cursorGW.moveToFirst();
            for (int j = 0; j < cursorGW.getCount(); j++) {
                //取得資料
                DeviceName = cursorGW.getString(0);
                cursorGW.moveToNext();
            }
        }
        cursorGW.close();
        return DeviceName;
    }

    /**
     * Posts a new schedule event, built by the caller as jsonObject, to the insert endpoint. On
     * success it finishes the calling activity, so the user returns to the previous screen; on
     * failure the screen stays open and a Snackbar explains why.
     */
    public static class RESTful_EventInsert extends AsyncTask<String, String, String> {
        Context context ;
        Activity activity;
        View view;
        ProgressDialog pBar;
        JSONObject jsonObject;
        SharedPreferences spSetting;
        String result = "";
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        public RESTful_EventInsert(View view, Activity activity, ProgressDialog pBar, JSONObject jObject, SharedPreferences sp) {
            this.context = activity.getApplicationContext();  //使用getApplicationContext()取得public的context，若給this(Context)，會給自己的private Context
            this.activity = activity;
            this.view = view;
            this.jsonObject = jObject;
            this.pBar = pBar;
            this.spSetting = sp;
        }

        protected void onPreExecute() {
        }

        /**
         * Status codes: "Y" when the reply parses and its "result" is the string "true"; "N" when
         * there is no reply or "result" is missing or not "true"; "0" when any exception is
         * thrown, including a JSON parse failure. The varargs params are not read.
         */
        protected String doInBackground(String... params) {
            String strReturn="";
            hm.clear();

            try {
                // Set before the request so that every path that is not an exception falls back to
                // "N" unless success is proven below.
                strReturn = "N";

                // ECSRegionID (default 0) picks the entry of REGION_Https_Certificate_TrustAll
                // passed to GetHttpsContent, and ECSRegionURL, falling back to REGION_SERVERIP[0],
                // is the base to which the endpoint path is appended. A reply equal to "N" is
                // treated as a failed request.
                String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)], activity,
                        spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/insert-schedule-event", jsonObject);

                if (!result.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(result);
                    // A missing or JSON-null "result" key leaves the status at "N" instead of
                    // throwing.
                    if (!jsonRObject.isNull("result")){
                        if (jsonRObject.optString("result").equals("true")){
                            strReturn="Y";
                        }
                    }
                }
            } catch (Exception e) {
                strReturn="0";
            }
            return strReturn;
        }

        /**
         * The status selects a localized message: "N" shows NEW_ERROR and "0" shows
         * CALL_API_ERROR, each indexed by the ECSLanID language setting (default 0). Any other
         * value, which can only be "Y", closes the activity.
         */
        protected void onPostExecute(String strReturn) {
            if (strReturn.equals("N")) {
                Snackbar.make(view, ApkInfo.NEW_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else if(strReturn.equals("0")){
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }else{
                activity.finish();
            }

            // The progress dialog is optional; it is dismissed after the outcome is shown,
            // whatever the result.
            if(pBar != null){
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }

        protected void onCancelled() {
        }
    }

    /**
     * Sends an edited event to the update endpoint. It differs from the insert task in reporting
     * failure with the server's own "text" field, mapped through Utility.Get_ErrorMSG, rather than
     * a fixed message.
     */
    public static class RESTful_EventUpdate extends AsyncTask<String, String, String> {
        Context context ;
        Activity activity;
        View view;
        ProgressDialog pBar;
        JSONObject jsonObject;
        ListView listView;
        SharedPreferences spSetting;

        String result = "";
        String result_text = "";
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        public RESTful_EventUpdate(View view, Activity activity, ProgressDialog pBar, JSONObject jObject, SharedPreferences sp) {
            this.context = activity.getApplicationContext();  //使用getApplicationContext()取得public的context，若給this(Context)，會給自己的private Context
            this.activity = activity;
            this.view = view;
            this.jsonObject = jObject;
            this.pBar = pBar;
            this.spSetting = sp;
        }

        protected void onPreExecute() {
        }

        /**
         * Returns "Y" on a "true" result, "N" on no reply or any other result, and "0" on any
         * exception. The field result_text is filled only on the failure path.
         */
        protected String doInBackground(String... params) {
            String strReturn="";

            hm.clear();

            try {
                strReturn = "N";

                // This local variable shadows the field named result, so the raw reply lives here
                // while this.result receives only the parsed "result" value.
                String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)], activity,
                        spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/update-schedule-event", jsonObject);

                if (!result.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(result);

                    // optString yields an empty string for a missing key, so an absent result
                    // simply falls to the else branch and records the "text" value.
                    this.result = jsonRObject.optString("result");
                    if (this.result.toString().equals("true")) {
                        strReturn="Y";
                    }else{
                        this.result_text=jsonRObject.optString("text");
                    }
                }
            } catch (Exception e) {
                strReturn = "0";   //0 : 呼叫API有錯
            }
            return strReturn;
        }

        /**
         * "N" shows the server-supplied reason from result_text, "0" a generic call error, and
         * success closes the activity before the dialog is released.
         */
        protected void onPostExecute(String strReturn) {
            if (strReturn.equals("N")) {
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID", 0), result_text), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }else if(strReturn.equals("0")){
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }else{
                activity.finish();
            }

            if(pBar != null){
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }

        protected void onCancelled() {
        }
    }

    /**
     * Deletes one event and, on success, redraws the event list for the same home. No progress
     * dialog is involved, and exceptions are reported with the code "E" rather than "0".
     */
    public static class RESTful_EventDelete extends AsyncTask<String, String, String> {
        Context context ;
        Activity activity;
        View view;
        String result;
        String result_text;
        String HomeID="";
        JSONObject jsonObject;
        SharedPreferences spSetting;
        TextView tvCount;
        ListView listView;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        public RESTful_EventDelete(View view, Activity activity, ListView listView, TextView tvCount, JSONObject jObject,SharedPreferences sp) {
            this.context = activity.getApplicationContext();  //使用getApplicationContext()取得public的context，若給this(Context)，會給自己的private Context
            this.activity = activity;
            this.view = view;
            this.listView = listView;
            this.jsonObject = jObject;
            this.spSetting = sp;
            this.tvCount = tvCount;
        }

        protected void onPreExecute() {
        }


        /**
         * Resets the result field and the list before each run. The status is "Y" only when the
         * parsed "result" equals "true", "N" otherwise, and "E" on any exception.
         */
        protected String doInBackground(String... params) {
            String strReturn = "";
            result="";
            hm.clear();

            try {
                strReturn = "N";
                // The home id is read from the request body before the call, so the refresh after
                // success uses the same home the delete targeted.
                HomeID=jsonObject.optString("homeId");

                String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)], activity,
                        spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/delete-schedule-event", jsonObject);

                if (!result.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(result);
                    this.result = jsonRObject.optString("result");
                    if (this.result.toString().equals("true")) {
                        strReturn="Y";
                    }
                    // Unlike the update task, "text" is stored whether or not the delete
                    // succeeded; it is shown only on "N".
                    this.result_text=jsonRObject.optString("text");
                }
            } catch (Exception e) {
                strReturn="E";
            }
            return strReturn;
        }

        /**
         * Only success triggers EventMng.ShowList; both failure paths leave the list as it is.
         */
        protected void onPostExecute(String strReturn) {
            if (strReturn.equals("N")) {
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID", 0), result_text), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }else if(strReturn.equals("E")){
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }else{
                EventMng.ShowList(view, activity, listView, tvCount, HomeID);
            }
        }


        protected void onCancelled() {
        }
    }

//--------Enable/disable tap and Change the status on image------------------------------------------------
    public static class RESTful_EventNotify extends AsyncTask<String, String, String> {
        Context context ;
        Activity activity;
        View view;
        ProgressDialog pBar;
        SimpleAdapter ad;
        ListView listView;
        TextView tvStatus;
        ImageButton ibEnable;
        ImageView ivDisable;
        SharedPreferences spSetting;
        TextView tvCount;
        String Notify;
        String HomeID;

        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        public RESTful_EventNotify(View view, Activity activity, ListView listView, ProgressDialog pBar,TextView tvStatus, TextView tvCount, ImageButton ibEnable, ImageView ivDisable, SharedPreferences sp) {
            this.context=activity.getApplicationContext();
            this.activity = activity;
            this.view = view;
            this.listView = listView;
            this.tvStatus = tvStatus;
            this.ivDisable = ivDisable;
            this.ibEnable = ibEnable;
            this.pBar = pBar;
            this.spSetting = sp;
            this.tvCount=tvCount;
        }

        protected void onPreExecute() {}

        /**
         * Stores the flag and home id in fields before the request because onPostExecute needs
         * HomeID for the refresh even when the call fails.
         */
        protected String doInBackground(String... params) {
            String strReturn;

            hm.clear();
            Notify = params[2];  //Y or N
            HomeID = params[0];

            try {
                strReturn = "N";
                JSONObject jsonObject = new JSONObject();
                // accumulate adds each key once here, because the object is new, so each value is
                // a plain string and not an array.
                jsonObject.accumulate("homeId", params[0]);
                jsonObject.accumulate("eventId", params[1]);
                jsonObject.accumulate("notify", params[2]);
                // Formats the current time in the device's default time zone as yyyy-MM-dd
                // HH:mm:ss; the server receives this as the request "date".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));

                String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)], activity,
                        spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/notify-schedule-event", jsonObject);

                if (!result.equals("N")) {
                    // Unlike the other tasks, the reply is not parsed as JSON: only a body that is
                    // exactly the text "true" gives "Y", and any other text leaves "N".
                    if(result.equals("true")){
                        strReturn = "Y";
                    }
                }
            } catch (Exception e) {
                strReturn="0";
            }
            return strReturn;
        }

        /**
         * "N" shows UPDATE_ERROR and "0" shows CALL_API_ERROR. "Y" shows nothing, and every
         * outcome falls through to the list refresh and dialog release below.
         */
        protected void onPostExecute(String strReturn) {
            if (strReturn.equals("N")) {
                Snackbar.make(view, ApkInfo.UPDATE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else {
                if(strReturn.equals("0")){
                    Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
            EventMng.ShowList(view, activity, listView, tvCount, HomeID);

            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }

        protected void onCancelled() {
        }
    }
//---------------------------------------------------------------------

//--------Enable/disable tap and Change the status on image------------------------------------------------
    public static class RESTful_SetEventStatus extends AsyncTask<String, String, String> {
        Context context ;
        Activity activity;
        View view;
        ProgressDialog pBar;
        ListView listView;
        TextView tvStatus;
        SharedPreferences spSetting;
        TextView tvCount;
        String APIName;
        String HomeID;
        String result = "";
        String result_text = "";

        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        public RESTful_SetEventStatus(View view, Activity activity, ListView listView, ProgressDialog pBar,TextView tvCount, SharedPreferences sp) {
            this.context=activity.getApplicationContext();
            this.activity = activity;
            this.view = view;
            this.listView = listView;
            this.tvStatus = tvCount;
            this.pBar = pBar;
            this.spSetting = sp;
            this.tvCount=tvCount;
        }

        protected void onPreExecute() {}

        protected String doInBackground(String... params) {
            String strReturn;
            hm.clear();

            // APIName is kept in a field, but only params[0] itself is used to build the URL.
            APIName = params[0];
            HomeID  = params[1];

            try {
                strReturn = "N";
                JSONObject jsonObject = new JSONObject();

                jsonObject.accumulate("homeId", HomeID);
                jsonObject.accumulate("eventId", params[2]);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));

                // The path in params[0] is concatenated straight onto the base URL, so it must
                // carry its own leading slash.
                String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)], activity,
                        spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + params[0], jsonObject);

                if (!result.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(result);

                    this.result = jsonRObject.optString("result");
                    if (this.result.toString().equals("true")) {
                        strReturn="Y";
                    }
                    // result_text is captured even on success, but it is shown only when the
                    // status is "N".
                    this.result_text=jsonRObject.optString("text");
                }

            } catch (Exception e) {
                strReturn="0";
            }
            return strReturn;
        }

        /**
         * "N" shows the server reason and still refreshes the list with the task's own HomeID, so
         * a rejected toggle is redrawn from server state. "Y" refreshes using the ECSHomeID
         * preference (default empty string) instead. "0" shows CALL_API_ERROR with no refresh.
         */
        protected void onPostExecute(String strReturn) {
            if (strReturn.equals("N")) {
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID", 0), result_text), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                EventMng.ShowList(view, activity, listView, tvCount, HomeID);
            } else {
                if(strReturn.equals("0")){
                    Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }else{
                    EventMng.ShowList(view, activity, listView, tvCount, spSetting.getString("ECSHomeID", ""));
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
//---------------------------------------------------------------------

    //--------Disable All Event------------------------------------------------
    public static class RESTful_EventDisableAll extends AsyncTask<String, String, String> {
        Context context ;
        Activity activity;
        View view;
        String result;
        String result_text;
        String HomeID="";
        JSONObject jsonObject;
        SharedPreferences spSetting;
        TextView tvCount;
        ListView listView;
        ProgressDialog pDialog;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        public RESTful_EventDisableAll(View view, Activity activity, ListView listView, TextView tvCount, JSONObject jObject, ProgressDialog pDialog, SharedPreferences sp) {
            this.context = activity.getApplicationContext();  //使用getApplicationContext()取得public的context，若給this(Context)，會給自己的private Context
            this.activity = activity;
            this.view = view;
            this.listView = listView;
            this.jsonObject = jObject;
            this.pDialog = pDialog;
            this.spSetting = sp;
            this.tvCount = tvCount;
        }

        protected void onPreExecute() {
        }


        /**
         * Same status scheme as the delete task: "Y" on result "true", "N" otherwise, "E" on
         * exception. The home id is taken from the body before the call so the refresh can reuse
         * it.
         */
        protected String doInBackground(String... params) {
            String strReturn = "";
            result="";
            hm.clear();

            try {
                strReturn = "N";
                HomeID=jsonObject.optString("homeId");

                String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)], activity,
                        spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/disable-all-schedule-event", jsonObject);

                if (!result.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(result);
                    this.result = jsonRObject.optString("result");
                    if (this.result.toString().equals("true")) {
                        strReturn="Y";
                    }
                    // Here result_text holds the reply's "fail_count", not a message; optString
                    // gives an empty string if the key is absent.
                    this.result_text=jsonRObject.optString("fail_count");
                }
            } catch (Exception e) {
                strReturn="E";
            }
            return strReturn;
        }

        protected void onPostExecute(String strReturn) {
            // The failure count is appended to the localized EVENT_DISABLE_ERROR prefix, so a
            // fail_count of 3 shows that prefix followed by "3".
            if (strReturn.equals("N")) {
                Snackbar.make(view, ApkInfo.EVENT_DISABLE_ERROR[spSetting.getInt("ECSLanID", 0)] + this.result_text, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }else if(strReturn.equals("E")){
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }else {
                //刷新List
                EventMng.ShowList(view, activity, listView, tvCount, HomeID);
            }

            // The dialog is dismissed on every outcome, after the list refresh or message.
            if (pDialog != null) {
                pDialog.cancel();
                pDialog.setCanceledOnTouchOutside(true);
            }
        }


        protected void onCancelled() {
        }
    }
    //---------------------------------------------------------------------

//取得單個排程資料
public static class RESTful_QueryEventID extends AsyncTask<String, String, String> {
    Context context ;
    Activity activity;
    View view;
    String HomeID;
    String EventID;
    ProgressDialog pBar;

    /**
     * Filled by doInBackground from the last array element and read by onPostExecute. They stay
     * null unless the status is "Y", which is the only case in which they are read.
     */
    String value,type,uid,sid,eventName,eventDate,startDate,day,endDate,time,status,st;
    TextView tvEventDTSingle,tvEventTMSingle,tvEventSDT,tvEventEDT,tvEventTM,tvEventStatus;
    EditText txtEventName;
    RadioButton rbEventSingle,rbEventSchedule;
    LinearLayout layoutEventSingle,layoutEventSchedule;
    Spinner spEventEditActionDevice,spEventEditActionValue,spEventEditActionValueIPCam;
    CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5,checkBox6,checkBox7;
    SharedPreferences spSetting;

    String[] deviceList;

    public RESTful_QueryEventID(View view, Activity activity, ProgressDialog pBar, LinearLayout layoutEventSingle, LinearLayout layoutEventSchedule,
                                EditText txtEventName, RadioButton rbEventSingle, RadioButton rbEventSchedule,
                                TextView tvEventDTSingle, TextView tvEventTMSingle, TextView tvEventSDT, TextView tvEventEDT, TextView tvEventTM, TextView tvEventStatus,
                                Spinner spEventEditActionDevice, Spinner spEventEditActionValue, Spinner spEventEditActionValueIPCam,
                                String[] deviceList,
                                CheckBox checkBox1,CheckBox checkBox2,CheckBox checkBox3,CheckBox checkBox4,CheckBox checkBox5,CheckBox checkBox6,CheckBox checkBox7) {
        this.context = activity.getApplicationContext();  //使用getApplicationContext()取得public的context，若給this(Context)，會給自己的private Context
        this.activity = activity;
        this.view = view;
        this.tvEventDTSingle=tvEventDTSingle;
        this.tvEventTMSingle=tvEventTMSingle;
        this.tvEventSDT=tvEventSDT;
        this.tvEventEDT=tvEventEDT;
        this.tvEventTM=tvEventTM;
        this.tvEventStatus=tvEventStatus;
        this.txtEventName=txtEventName;
        this.spEventEditActionDevice=spEventEditActionDevice;
        this.spEventEditActionValue=spEventEditActionValue;
        this.spEventEditActionValueIPCam=spEventEditActionValueIPCam;

        this.rbEventSingle=rbEventSingle;
        this.rbEventSchedule=rbEventSchedule;
        this.layoutEventSingle=layoutEventSingle;
        this.layoutEventSchedule=layoutEventSchedule;

        this.deviceList=deviceList;

        this.pBar=pBar;

        this.checkBox1=checkBox1;
        this.checkBox2=checkBox2;
        this.checkBox3=checkBox3;
        this.checkBox4=checkBox4;
        this.checkBox5=checkBox5;
        this.checkBox6=checkBox6;
        this.checkBox7=checkBox7;
        // Reads the "ECSeHome" private preferences for region, URL and language lookups.
        spSetting = activity.getSharedPreferences("ECSeHome", Activity.MODE_PRIVATE);
    }
    protected void onPreExecute() {
    }

    protected String doInBackground(String... params) {
        String strReturn;

        HomeID  =  params[0];
        EventID = params[1];
        try {
            strReturn = "N";
            JSONObject jsonObject = new JSONObject();

            jsonObject.accumulate("homeId", HomeID);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            jsonObject.accumulate("date", sdf.format(new Date()));

            // An empty event id is left out of the body, so the request then carries only homeId
            // and date.
            if (!EventID.equals("")) jsonObject.accumulate("eventId", EventID);

            String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)], activity,
                    spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/query-schedule-event", jsonObject);

            if (!result.equals("N")) {
                // A reply of "false" leaves "N" and a reply of "[]" gives "0"; only other text is
                // parsed as a JSON array.
                if(result.toString().equals("false") || result.toString().equals("[]")) {
                    if(result.toString().equals("[]")) strReturn = "0";
                }else{
                    // "Y" is set before parsing, but any JSONException from the parsing or from a
                    // missing key below replaces it with "1" in the catch.
                    strReturn = "Y";

                    JSONArray jsonArray = new JSONArray(result);

                    // Each element overwrites the same fields, so if the server returns several
                    // events, the form shows the last one.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);

                        eventName=json_data.getString("eventName");
                        eventDate=json_data.getString("eventDate");
                        type=json_data.getString("type");
                        sid=json_data.getString("sid");
                        uid=json_data.getString("uid");
                        value=json_data.getString("value");
                        startDate=json_data.getString("startdate");
                        day=json_data.getString("day");
                        time=json_data.getString("time");
                        endDate=json_data.getString("enddate");
                        status=json_data.getString("status");
                        st=json_data.getString("st");
                    }
                }
            }
        } catch (Exception e) {
            strReturn = "1";
        }

        return strReturn;
    }

    /**
     * Every view update runs only on "Y", when all twelve fields were read without an exception.
     */
    protected void onPostExecute(String strReturn) {

        if(strReturn.equals("Y")) {

            // Only a "disable" status changes the name color to red; any other status leaves the
            // color as it was.
            if(status.equals("disable")){
                txtEventName.setTextColor(txtEventName.getResources().getColor(R.color.colorRed));
            }

            // Type "1" is a single event: the date view gets the first ten characters of eventDate
            // and the time view gets characters 11 to 15. For a value in the yyyy-MM-dd HH:mm:ss
            // shape, those are the date part and HH:mm, so eventDate must be at least 16
            // characters long.
            if(type.equals("1")){
                tvEventDTSingle.setText(eventDate.substring(0,10));
                tvEventTMSingle.setText(eventDate.substring(11,16));
                layoutEventSingle.setVisibility(View.VISIBLE);
                layoutEventSchedule.setVisibility(View.GONE);
                rbEventSingle.setChecked(true);
                rbEventSchedule.setChecked(false);
            }else{  //2
                // The schedule branch likewise cuts ten-character start and end dates and the
                // first five characters of time, so each string must be at least that long.
                tvEventSDT.setText(startDate.substring(0,10));
                tvEventEDT.setText(endDate.substring(0,10));
                tvEventTM.setText(time.substring(0,5));
                // The day string is split on commas, and each piece "1" to "7" checks the box with
                // the same number. For example, "1,3,5" checks boxes 1, 3 and 5, while empty
                // pieces and other values are ignored. Boxes are only ever checked here, never
                // cleared.
                String[] Days = day.split(",");
                for (int i=0;i<Days.length;i++){
                    if(Days[i].length()>0) {
                        if (Days[i].equals("1")) {
                            checkBox1.setChecked(true);
                        } else if (Days[i].equals("2")) {
                            checkBox2.setChecked(true);
                        } else if (Days[i].equals("3")) {
                            checkBox3.setChecked(true);
                        } else if (Days[i].equals("4")) {
                            checkBox4.setChecked(true);
                        } else if (Days[i].equals("5")) {
                            checkBox5.setChecked(true);
                        } else if (Days[i].equals("6")) {
                            checkBox6.setChecked(true);
                        } else if (Days[i].equals("7")) {
                            checkBox7.setChecked(true);
                        }
                    }
                }

                // The single and schedule layouts and their radio buttons are switched as a pair,
                // so exactly one section is visible and selected.
                layoutEventSingle.setVisibility(View.GONE);
                layoutEventSchedule.setVisibility(View.VISIBLE);
                rbEventSingle.setChecked(false);
                rbEventSchedule.setChecked(true);
            }

            tvEventStatus.setText(status);
            txtEventName.setText(eventName);
            //動作

            int iActionDevice = Utility.Get_Strings_Position(deviceList,uid);
            // The device spinner is positioned at the index that Utility.Get_Strings_Position
            // gives for the event's uid within deviceList.
            spEventEditActionDevice.setSelection(iActionDevice);

            //攝影機只有drvierbroken=1d
            if(st.equals("1d")){
                // For this sensor type the IPCam value spinner is shown and reset to its first
                // entry, and the value field from the server is not used.
                spEventEditActionValueIPCam.setVisibility(View.VISIBLE);
                spEventEditActionValueIPCam.setSelection(0);
                spEventEditActionValue.setVisibility(View.GONE);
            }else {
                // Other sensor types select the entry whose id in ApkInfo.ACTION_VALUE_ID matches
                // the stored value, and show the general value spinner in place of the IPCam one.
                int ActionValue = Utility.Get_Strings_Position(ApkInfo.ACTION_VALUE_ID, value);
                spEventEditActionValue.setVisibility(View.VISIBLE);
                spEventEditActionValueIPCam.setVisibility(View.GONE);
                spEventEditActionValue.setSelection(ActionValue);
            }

        } else {
            // "0" means the server returned an empty array, "1" means an exception occurred, and
            // anything else, in practice "N", means a false or failed reply.
            if(strReturn.equals("0")){
                Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }else if(strReturn.equals("1")){
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }else{
                Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }
        if(pBar != null){
            pBar.cancel();
            pBar.setCanceledOnTouchOutside(true);
        }
    }

    protected void onCancelled() {
    }
}
//---------------------------------------------------------------------

    public static class RESTful_QueryEvent extends AsyncTask<String, String, String> {
        Context context ;
        Activity activity;
        View view;
        String HomeID;
        String disPlay;
        int EventCount;
        ProgressDialog pBar;
        ListView listView;
        TextView tvCount;
        SwipeRefreshLayout refreshLayout;
        SharedPreferences spSetting;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        public RESTful_QueryEvent(View view, Activity activity,ProgressDialog pBar, ListView listView,TextView tvCount, SwipeRefreshLayout refreshLayout, SharedPreferences sp) {
            this.context = activity.getApplicationContext();  //使用getApplicationContext()取得public的context，若給this(Context)，會給自己的private Context
            this.activity = activity;
            this.view = view;
            this.pBar=pBar;
            this.listView = listView;
            this.refreshLayout = refreshLayout;
            this.spSetting = sp;
            this.tvCount=tvCount;
        }

        protected void onPreExecute() {
        }

        /**
         * Returns "Y" once at least one event has been processed, "0" for an empty array, "N" for
         * no reply or a "false" reply, and "1" for any exception.
         */
        protected String doInBackground(String... params) {
            String strReturn;

            HomeID  =  params[0];
            disPlay = params[1];
            hm.clear();
            try {
                strReturn = "N";
                JSONObject jsonObject = new JSONObject();

                jsonObject.accumulate("homeId", HomeID);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));

                String result = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)], activity,
                        spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/query-schedule-event", jsonObject);

                if (!result.equals("N")) {
                    // The event database is opened only once a reply exists, so a failed request
                    // leaves the static helper untouched.
                    openDatabase(activity);
                    SQLiteDatabase db = dbhelper.getWritableDatabase();
                    if (disPlay.equals("0")) {
                        try {
                            // Mode "0" clears every cached row before re-inserting the rows from
                            // the reply, so the table mirrors the latest response. A failed delete
                            // is ignored and the sync carries on.
                            db.delete("EventList", null, null);
                        } catch (Exception e) {
                        }
                    }

                    // A "false" or "[]" reply skips the sensor database and the rows, but the
                    // event database is still closed below. With mode "0" the table is then left
                    // empty.
                    if (result.toString().equals("false") || result.toString().equals("[]")) {
                        if (result.toString().equals("[]")) strReturn = "0";
                    } else {
                        openSensorDatabase(activity);
                        EventCount = 0;
                        JSONArray jsonArray = new JSONArray(result);
                        // EventCount takes the array length, and onPostExecute shows that number
                        // in tvCount.
                        EventCount=jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // "Y" is set inside the loop, so it is reached only for a non-empty
                            // array.
                            strReturn = "Y";

                            // A missing key throws and jumps to the catch with "1". Rows inserted
                            // into EventList before that point remain in the table.
                            JSONObject json_data = jsonArray.getJSONObject(i);

                            HashMap<String, Object> item = new HashMap<String, Object>();

                            item.put("imageEventSensor", Utility.Get_SensorIcon(json_data.getString("st"), json_data.getString("value"), "0","9",""));
                            item.put("eventId", json_data.getString("eventId"));
                            item.put("homeId", json_data.getString("homeId"));
                            item.put("mac", json_data.getString("mac"));  //mac
                            item.put("eventName", json_data.getString("eventName"));  //eventName
                            // Looks up the device name with one query per event, through the
                            // sensor database opened just before the loop.
                            item.put("deviceName", GetDeviceName(json_data.getString("uid"),json_data.getString("sid")));  //deviceName
                            item.put("type", json_data.getString("type")); //type  (1:單次/2:排程)
                            item.put("st", json_data.getString("st")); //st
                            // st_o and value_o keep the raw server values beside the display
                            // forms: value is replaced by the localized text from
                            // Utility.Get_Value.
                            item.put("st_o", json_data.getString("st")); //st
                            item.put("eventStatus", Utility.Get_StatusIcon(json_data.getString("status")));      //status icon
                            item.put("status", json_data.getString("status")); //enable/disable
                            item.put("value", Utility.Get_Value(spSetting.getInt("ECSLanID", 0), json_data.getString("st"),json_data.getString("value")));      //value
                            item.put("value_o", json_data.getString("value")); //value_original
                            // Keeps the first ten characters, then a space, then characters 11 to
                            // 18 with every "-" changed to ":". For example, a time part
                            // "12-30-45" becomes "12:30:45". The date must be at least 19
                            // characters long.
                            item.put("date",json_data.getString("date").substring(0,10) + " "+json_data.getString("date").substring(11,19).replaceAll("-",":")); //date
                            item.put("Edit", R.drawable.edit);    //edit button
                            item.put("Del", R.drawable.delete);    //delete button
                            item.put("notify", json_data.getString("notify"));
                            // A notify flag of "Y" selects icon_noti_disable, and any other value
                            // selects icon_noti.
                            if(json_data.getString("notify").equals("Y")){
                                item.put("Noti", R.drawable.icon_noti_disable);    //更換通知icon
                            }else{
                                item.put("Noti", R.drawable.icon_noti);    //更換通知icon
                            }
                            hm.add(item);

                            // Only the gateway MAC, event id and event name are cached; the other
                            // fields exist only in the in-memory rows.
                            if (disPlay.equals("0")) {
                                ContentValues values = new ContentValues();
                                values.put("GWMac", json_data.getString("mac"));
                                values.put("EventID", json_data.getString("eventId"));
                                values.put("EventName", json_data.getString("eventName"));
                                db.insert("EventList", null, values);
                            }
                        }
                        closeSensorDatabase();
                    }
                    closeDatabase();
                }
            } catch (Exception e) {
                strReturn = "1";
            }
            return strReturn;
        }

        /**
         * All UI work, including dismissing the dialog and stopping the refresh spinner, happens
         * only in mode "1". Mode "0" completes silently.
         */
        protected void onPostExecute(String strReturn) {
            if (disPlay.equals("1")) {
                // On success the EventBtnAdapter is given hm with row layout rule_data. Its key
                // array and view-id array line up by index, with 23 entries each, and some keys
                // are null.
                if(strReturn.equals("Y")) {
                    //進行List資料顯示
                    EventBtnAdapter eventAd= new EventBtnAdapter(
                            activity,
                            activity.getApplicationContext(),
                            view,
                            listView,
                            tvCount,
                            hm,
                            R.layout.rule_data,
                            new String[]{"imageEventSensor","eventId","eventName","value","date","Edit","eventStatus","status","homeId",null,"Del",  "mac","deviceName","st",null,"notify","Noti",  null, null, "st_o","value_o","type",null},
                            new int[] {R.id.imageRule,    R.id.tvShowRuleID,R.id.tvShowRuleName,R.id.tvShowRuleValue,R.id.tvShowRuleDate,R.id.buttonRuleEdit,R.id.buttonRuleEnable,R.id.tvShowRuleStatus,R.id.tvShowRuleHomeID,R.id.notiDataLeft,R.id.buttonDeleteRule,R.id.tvShowRuleMAC,R.id.tvRuleShowDeviceName,R.id.tvRuleShowST,R.id.imageRuleDisable,R.id.tvShowRuleNotify,R.id.buttonNotiRule, R.id.imageRuleAlarm, R.id.imageRuleMore,R.id.tvRuleShowST_O, R.id.tvRuleShowValue_O,R.id.tvShowEventType,R.id.imageEventSchedule}
                    );
                    tvCount.setText(String.valueOf(EventCount));
                    listView.setAdapter(eventAd);
                    listView.setTextFilterEnabled(true);
                    // The layout animation plays list_anim on each row. A delay of 0.4 staggers
                    // each row's start by 0.4 of the animation's duration, in normal list order.
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.list_anim);
                    LayoutAnimationController controller = new LayoutAnimationController(animation);
                    controller.setDelay(0.4f);
                    controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
                    listView.setLayoutAnimation(controller);
                } else {
                    if(strReturn.equals("0")){
                        // An empty result sets the count view to zero before the NO_DATA message,
                        // replacing any previous count.
                        tvCount.setText("0");
                        Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }else if(strReturn.equals("1")){
                        Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }else{
                        Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }
                if(pBar != null){
                    pBar.cancel();
                    pBar.setCanceledOnTouchOutside(true);
                }
                // Set only when the task was started from a swipe; this stops that spinner
                // whatever the outcome.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }

        protected void onCancelled() {
        }
    }
}
