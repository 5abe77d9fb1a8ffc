/*
 * Fetches a home's notifications from the region server on a background thread, turns each JSON
 * record into a map of display strings and icons, and binds the maps to a ListView. A second task
 * posts a delete request and then calls NotificationMng.ShowList. The list task reads its language
 * and region settings from the SharedPreferences it is given. It opens the static SensorDB helper
 * before converting records, so GetDeviceName can turn uid/sid pairs into device names, and closes
 * the helper after the loop. Each doInBackground reports its outcome as a short code string, and
 * onPostExecute maps that code on the UI thread to an adapter or a Snackbar message.
 */
package com.torletec.iot.ehome.notification;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.HttpsConnection;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.sensor.SensorDB;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds static database helpers plus the two AsyncTasks; the helper field is class-wide state
 * shared by every task instance.
 */
public class NotificationUtility {
    /**
     * Null until openDatabase runs, and GetDeviceName dereferences it, so any name lookup must
     * come after openDatabase.
     */
    static SensorDB dbhelper = null;

    /**
     * Releases the helper built by openDatabase; the list task calls this once, after every record
     * has been converted.
     */
    private static void closeDatabase() {
        dbhelper.close();
    }

    /**
     * Builds a fresh SensorDB on the application context rather than the activity, replacing
     * whatever helper the static field held before.
     */
    private static void openDatabase(Activity activity) {
        dbhelper = new SensorDB(activity.getApplicationContext());
    }

    /**
     * Reads DEVICENAME from AllSensorList for a UID and SID bound as query arguments. If several
     * distinct names match, the loop overwrites the result each time, so the last row the cursor
     * returns wins; for example, rows "Lamp" then "Door" give "Door". With no matching row it
     * returns the empty string.
     */
    private static String GetDeviceName(String UID, String SID) {
        SQLiteDatabase db = dbhelper.getWritableDatabase();

        String DeviceName = "";
        String selectGWQuery = " select distinct DEVICENAME from AllSensorList where "
                + "UID=? "
                + "and SID=?";

        Cursor cursorGW = db.rawQuery(selectGWQuery, new String[]{UID, SID});

        if (cursorGW != null && cursorGW.getCount() > 0) {
            cursorGW.moveToFirst();
            for (int j = 0; j < cursorGW.getCount(); j++) {
                DeviceName = cursorGW.getString(0);
                cursorGW.moveToNext();
            }
        }
        cursorGW.close();

        return DeviceName;
    }


    /**
     * Takes a service type and a home ID. doInBackground fills hm from the server reply, and
     * onPostExecute hands hm to NotificationBtnAdapter.
     */
    public static class RESTful_NotificationList extends AsyncTask<String, String, String> {
        Context context;
        Activity activity;
        View view;
        ListView listView;
        ProgressDialog pBar;
        SharedPreferences spSetting;
        /**
         * Adapter rows, cleared at the start of each doInBackground and built on the worker
         * thread; onPostExecute reads them only after doInBackground has returned.
         */
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        String HomeID;
        String ServiceType;

        /**
         * The view anchors the Snackbars, and the settings supply ECSLanID, ECSRegionID and
         * ECSRegionURL; pb may be null because onPostExecute checks it.
         */
        public RESTful_NotificationList(View v, Activity a, ProgressDialog pb, ListView lv, SharedPreferences sp) {
            context = a.getApplicationContext();
            activity = a;
            view = v;
            pBar = pb;
            listView = lv;
            spSetting = sp;
        }// RESTful_NotificationList

        @Override
        protected void onPreExecute() {}

        /**
         * params[0] is the service type and params[1] the home ID; both are kept in fields because
         * every row records them as searchSt and homeID. The result is "Y" once at least one
         * record has been converted, "0" when the server answers "false" or "[]", and "1" when
         * anything throws, such as a network error or a missing JSON key. Otherwise it stays "N",
         * as with a reply of "N" or an array that parses with no elements.
         */
        @Override
        protected String doInBackground(String... params) {
            String strReturn = "";
            ServiceType = params[0];
            HomeID = params[1];
            hm.clear();

            try {
                strReturn = "N";

                // The request body carries the home ID, a date window, the service type and the
                // current timestamp.
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("homeId", HomeID);

                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                Date date = new Date();

                // Today's date in yyyy-MM-dd form is passed to Utility.getSpecifiedDay with offset
                // -1 for start_date and offset 1 for end_date.
                jsonObject.accumulate("start_date", Utility.getSpecifiedDay(dateFormat.format(date), -1));
                jsonObject.accumulate("end_date", Utility.getSpecifiedDay(dateFormat.format(date), 1));
                jsonObject.accumulate("serviceType", ServiceType);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The device's local time when the request is built, in yyyy-MM-dd HH:mm:ss form.
                jsonObject.accumulate("date", sdf.format(new Date()));

                // ECSRegionID (default 0) selects the entry of REGION_Https_Certificate_TrustAll
                // passed to the connection. ECSRegionURL, falling back to the first
                // REGION_SERVERIP entry, is the base that /api/get-notification is appended to.
                String text = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])
                        + "/api/get-notification", jsonObject);
                // A reply of "N" skips all processing and leaves the result "N"; the literal texts
                // "false" and "[]" mean no data.
                if (!text.equals("N")) {
                    if (!text.toString().equals("false") && !text.toString().equals("[]")) {
                        // Opened only when there are records to convert, because the rule, alarm
                        // and event branches all call GetDeviceName.
                        openDatabase(activity);

                        JSONArray jsonArray = new JSONArray(text);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Set inside the loop, so an array with no elements never produces
                            // "Y".
                            strReturn = "Y";

                            JSONObject json_data = jsonArray.getJSONObject(i);

                            HashMap<String, Object> item = new HashMap<String, Object>();

                            //====判斷rule or alarm
                            if (json_data.getString("alarm_type").equals("rule")) {
                                // Rule records put the rule icon in imageSensor and the sensor's
                                // icon in imageNotiSensor, the reverse of the alarm branch. Only
                                // element 1 of Get_SensorValue's result is used, as the date, and
                                // value shows the translated action type instead.
                                item.put("imageSensor", R.drawable.rule2);
                                item.put("imageNotiSensor", Utility.Get_SensorIcon(json_data.getString("st"), json_data.getString("value"), "0", "9", ""));
                                item.put("ruleId", json_data.getString("ruleId"));
                                item.put("name", json_data.getString("ruleName"));

                                String[] sValue = Utility.Get_SensorValue(spSetting.getInt("ECSLanID", 0), json_data.getString("st"), json_data.getString("value"), json_data.getString("date"));

                                item.put("value", Utility.Get_SensorActionType(spSetting.getInt("ECSLanID", 0), json_data.getString("actionType")));
                                item.put("date", sValue[1]);
                                item.put("ruleValue", json_data.getString("ruleValue"));
                                item.put("actionDeviceName", "");
                                item.put("deviceName", GetDeviceName(json_data.getString("uid"), json_data.getString("sid")));
                                // Checks whether st is in the list by wrapping it in commas and
                                // searching; the leading "." lets the first code also follow a
                                // comma. For st "1d" the probe ",1d," is found, so set_t comes
                                // from ruleValue. For st "1" the probe ",1," matches nothing,
                                // since ",17," and ",1d," differ, so set_t comes from the record's
                                // own set_t.
                                if (".,3,4,5,17,18,6,1d,d,".indexOf("," + json_data.getString("st") + ",") >= 0) {
                                    item.put("set_t", Utility.Get_Value(spSetting.getInt("ECSLanID", 0), json_data.getString("st"), json_data.getString("ruleValue")));
                                } else {
                                    item.put("set_t", Utility.Get_Value(spSetting.getInt("ECSLanID", 0), json_data.getString("st"), json_data.getString("set_t")));
                                }
                                // st holds the display text from Get_SensorST; the raw code is
                                // stored separately as st_o after the branch.
                                item.put("st", Utility.Get_SensorST(spSetting.getInt("ECSLanID", 0), json_data.getString("st")));
                                item.put("actionType", Utility.Get_SensorActionType(spSetting.getInt("ECSLanID", 0), json_data.getString("actionType")));
                                item.put("actionValue", "");

                                // Only action type "2" names a target device. For any other type,
                                // actionDeviceName and actionValue keep the empty strings set
                                // above.
                                if (json_data.getString("actionType").equals("2")) {
                                    item.put("actionDeviceName", GetDeviceName(json_data.getString("actionUid"), json_data.getString("actionSid")));
                                    item.put("actionValue", Utility.Get_ActionValue(spSetting.getInt("ECSLanID", 0), json_data.getString("actionSt"), json_data.getString("actionValue")));

                                }
                                // Rules, device changes and events use the first NOTI_LEVEL entry;
                                // alarms take level from the record.
                                item.put("level", ApkInfo.NOTI_LEVEL[0]);
                                // A missing andUid key and an empty andUid both blank the four
                                // and-fields. Otherwise andSid, andSt, andSet_t and ruleandValue
                                // must all be present, or getString throws and the whole call
                                // returns "1".
                                if (json_data.has("andUid")) {
                                    if (json_data.getString("andUid").equals("")) {
                                        item.put("andSet_t", "");
                                        item.put("andSt", "");
                                        item.put("andValue", "");
                                        item.put("andDeviceName", "");
                                    } else {
                                        item.put("andDeviceName", GetDeviceName(json_data.getString("andUid"), json_data.getString("andSid")));
                                        item.put("andSet_t", Utility.Get_Value(spSetting.getInt("ECSLanID", 0), json_data.getString("andSt"), json_data.getString("andSet_t")));
                                        item.put("andSt", Utility.Get_SensorST(spSetting.getInt("ECSLanID", 0), json_data.getString("andSt")));
                                        item.put("andValue", json_data.getString("ruleandValue"));
                                    }
                                } else {
                                    item.put("andSet_t", "");
                                    item.put("andSt", "");
                                    item.put("andValue", "");
                                    item.put("andDeviceName", "");
                                }

                                // The event keys are blanked so a rule row holds every key the
                                // adapter's from array names.
                                item.put("eventDate", "");
                                item.put("startdate", "");
                                item.put("enddate", "");
                                item.put("day", "");
                                item.put("time", "");
                                item.put("type", "");
                            } else if (json_data.getString("alarm_type").equals("alarm")) {
                                // Uses the same comma-wrapped membership test, for example ",c,"
                                // is found. Only listed sensor types get an icon, value, date,
                                // name and level. For any other st those keys are left out of the
                                // map, while the blank keys below are still filled.
                                if (".,1,2,3,4,5,6,17,18,c,d,1d,".indexOf("," + json_data.getString("st") + ",") >= 0) {
                                    item.put("imageSensor", Utility.Get_SensorIcon(json_data.getString("st"), json_data.getString("value"), "0", "9", ""));
                                    item.put("imageNotiSensor", R.drawable.icon_co2);
                                    item.put("ruleId", "");

                                    String[] sValue = Utility.Get_SensorValue(spSetting.getInt("ECSLanID", 0), json_data.getString("st"), json_data.getString("value"), json_data.getString("date"));

                                    item.put("value", sValue[0]);
                                    item.put("date", sValue[1]);
                                    item.put("name", GetDeviceName(json_data.getString("uid"), json_data.getString("sid")));
                                    // Unlike the other branches, level is taken from the record.
                                    item.put("level", json_data.getString("level"));


                                }

                                // The null ruleInto is replaced by the link drawable after the
                                // branch, as it is for every row.
                                item.put("ruleInto", null);
                                item.put("ruleValue", "");
                                item.put("actionDeviceName", "");
                                item.put("deviceName", "");
                                item.put("set_t", "");
                                item.put("st", "");
                                item.put("actionType", "");
                                item.put("actionValue", "");

                                item.put("andSet_t", "");
                                item.put("andSt", "");
                                item.put("andValue", "");
                                item.put("andDeviceName", "");

                                item.put("eventDate", "");
                                item.put("startdate", "");
                                item.put("enddate", "");
                                item.put("day", "");
                                item.put("time", "");
                                item.put("type", "");
                            } else if (json_data.getString("alarm_type").equals("device change")) {
                                // Device-change records use the join drawable for both images and
                                // keep the raw record date without Get_SensorValue formatting. The
                                // uid itself serves as the name instead of a looked-up device
                                // name, and neither st nor value is read.
                                item.put("imageSensor", R.drawable.join2);
                                item.put("imageNotiSensor", R.drawable.join2);
                                item.put("ruleId", "");
                                item.put("value", "");
                                item.put("date", json_data.getString("date"));
                                item.put("name", json_data.getString("uid"));
                                item.put("level", ApkInfo.NOTI_LEVEL[0]);

                                item.put("ruleInto", null);
                                item.put("ruleValue", "");
                                item.put("actionDeviceName", "");
                                item.put("deviceName", "");
                                item.put("set_t", "");
                                item.put("st", "");
                                item.put("actionType", "");
                                item.put("actionValue", "");

                                item.put("andSet_t", "");
                                item.put("andSt", "");
                                item.put("andValue", "");
                                item.put("andDeviceName", "");

                                item.put("eventDate", "");
                                item.put("startdate", "");
                                item.put("enddate", "");
                                item.put("day", "");
                                item.put("time", "");
                                item.put("type", "");
                            } else {
                                // Any other alarm_type is handled as a scheduled event. eventId
                                // and eventName fill ruleId and name, the raw value goes to
                                // actionValue, and the device name found from uid/sid goes to
                                // actionDeviceName.
                                item.put("type", json_data.getString("type"));
                                item.put("actionValue", json_data.getString("value"));
                                item.put("imageSensor", R.drawable.schedule);
                                item.put("imageNotiSensor", Utility.Get_SensorIcon(json_data.getString("st"), json_data.getString("value"), "0", "9", ""));
                                item.put("ruleId", json_data.getString("eventId"));
                                item.put("name", json_data.getString("eventName"));
                                item.put("value", "");
                                item.put("date", json_data.getString("date"));
                                item.put("actionDeviceName", GetDeviceName(json_data.getString("uid"), json_data.getString("sid")));
                                // Unlike the rule branch, st here is the raw code, not
                                // Get_SensorST text.
                                item.put("st", json_data.getString("st"));
                                // Type "2" events carry a start date, end date, day and time; any
                                // other type carries a single eventDate instead, and the unused
                                // group of fields is blanked.
                                if (json_data.getString("type").equals("2")) {
                                    item.put("eventDate", "");
                                    item.put("startdate", json_data.getString("startdate"));
                                    item.put("enddate", json_data.getString("enddate"));
                                    item.put("day", json_data.getString("day"));
                                    item.put("time", json_data.getString("time"));
                                } else {
                                    item.put("eventDate", json_data.getString("eventDate"));
                                    item.put("startdate", "");
                                    item.put("enddate", "");
                                    item.put("day", "");
                                    item.put("time", "");
                                }
                                item.put("actionType", "");
                                item.put("ruleValue", "");
                                item.put("set_t", "");
                                item.put("level", ApkInfo.NOTI_LEVEL[0]);


                                item.put("andSet_t", "");
                                item.put("andSt", "");
                                item.put("andValue", "");
                                item.put("andDeviceName", "");
                            }

                            // action_rc defaults to "0" when absent. Both "0" and "" leave
                            // processResult empty, and any other code is turned into a message by
                            // Utility.Get_ErrorMSG in the current language.
                            String ActionRC = "0";
                            if (json_data.has("action_rc")) {
                                ActionRC = json_data.getString("action_rc");
                            }
                            item.put("processResult", ((ActionRC.equals("0") || ActionRC.equals("")) ? "" : Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID", 0), ActionRC)));
                            // These keys are set for every alarm_type after the branch.
                            item.put("ruleInto", R.drawable.link);
                            item.put("homeID", HomeID);
                            item.put("alertType", json_data.getString("alarm_type"));
                            item.put("_id", json_data.getString("_id"));
                            item.put("searchSt", ServiceType);
                            // st_o and value_o keep the raw st and value next to the translated
                            // fields. Device-change rows get empty strings because that branch
                            // reads neither field.
                            if (!json_data.getString("alarm_type").equals("device change")) {
                                item.put("st_o", json_data.getString("st"));
                                item.put("value_o", json_data.getString("value"));
                            } else {
                                item.put("st_o", "");
                                item.put("value_o", "");
                            }
                            hm.add(item);
                        }   // for

                        // Closes the helper after all records have been converted.
                        closeDatabase();
                    } else {
                        strReturn = "0";
                    }
                }
            } catch (Exception e) {
                strReturn = "1";
            }

            return strReturn;
        }   // String doInBackground

        @Override
        protected void onCancelled() {
        }

        /**
         * Runs on the UI thread. "Y" binds hm to the list. "0" shows NO_DATA, "1" shows
         * CALL_API_ERROR, and any other result, such as "N", shows GET_DATA_ERROR, each text
         * chosen by the ECSLanID index.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Y")) {
                // Keys and view ids are paired by position, 33 in each array, so a new field must
                // be inserted into both arrays at the same index. st_o appears twice and feeds two
                // different views.
                NotificationBtnAdapter notificationAd = new NotificationBtnAdapter(
                        activity,
                        context,
                        view,
                        listView,
                        hm,
                        R.layout.notification_data,
                        new String[]{
                                "imageSensor",
                                "homeID",
                                "ruleId",
                                "name",
                                "alertType",
                                "value",
                                "date",
                                "ruleInto",
                                "_id",
                                "imageNotiSensor",
                                "ruleValue",
                                "actionDeviceName",
                                "deviceName",
                                "set_t",
                                "st",
                                "actionType",
                                "st_o",
                                "actionValue",
                                "level",
                                "searchSt",
                                "andDeviceName",
                                "andSet_t",
                                "andSt",
                                "andValue",
                                "st_o",
                                "value_o",
                                "eventDate",
                                "startdate",
                                "enddate",
                                "day",
                                "time",
                                "type",
                                "processResult",
                        },
                        new int[]{
                                R.id.imageNoti,
                                R.id.tvShowNotiHomeID,
                                R.id.tvShowNotiRuleID,
                                R.id.tvShowNotiName,
                                R.id.tvShowNotiAlertType,
                                R.id.tvShowNotiValue,
                                R.id.tvShowNotiDate,
                                R.id.buttonNotiInto,
                                R.id.tvShowNotiID,
                                R.id.imageNotiSensor,
                                R.id.tvShowNotiRuleValue,
                                R.id.tvShowActionDeviceName,
                                R.id.tvShowDeviceName,
                                R.id.tvShowNotiSetType,
                                R.id.tvShowNotiST,
                                R.id.tvShowRuleActionType,
                                R.id.tvShowRuleST_O,
                                R.id.tvShowRuleActionValue,
                                R.id.tvShowNotiLevel,
                                R.id.tvShowNotiSearchST,
                                R.id.tvNotiShowDeviceName2,
                                R.id.tvNotiShowSetType2,
                                R.id.tvNotiShowST2,
                                R.id.tvNotiShowValue2,
                                R.id.tvNotiShowST_O,
                                R.id.tvNotiShowValue_O,
                                R.id.tvNotiShowEventDate2,
                                R.id.tvNotiShowEventSDate2,
                                R.id.tvNotiShowEventEDate2,
                                R.id.tvNotiShowEventDay2,
                                R.id.tvNotiShowEventTime2,
                                R.id.tvNotiShowEventType2,
                                R.id.tvShowNotiResult
                        }
                );

                listView.setAdapter(notificationAd);
                listView.setTextFilterEnabled(true);
                listView.setDividerHeight(32);
                // Rows enter with list_anim, in list order; a delay of 0.4f starts each child 0.4
                // of the animation's duration after the one before it.
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.list_anim);
                LayoutAnimationController lac =
                        new LayoutAnimationController(animation);
                lac.setDelay(0.4f);
                lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
                listView.setLayoutAnimation(lac);
            } else {
                if (result.equals("0")) {
                    Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    if (result.equals("1")) {
                        Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    } else {
                        Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }
            }

            // The progress dialog is optional; when one is given it is dismissed whatever the
            // outcome.
            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }

            // The list is made clickable again on every result, including errors.
            listView.setClickable(true);
        }   // void onPostExecute(String result)
    }

    /**
     * Posts a caller-built JSON body to /api/delete-notification, reports the outcome, and then
     * calls NotificationMng.ShowList with the stored home ID.
     */
    public static class RESTful_NotificationDelete extends AsyncTask<String, String, String> {
        Context context;
        Activity activity;
        View view;
        ListView listView;
        ProgressDialog pbDialog;
        SharedPreferences spSetting;
        /**
         * Request body built by the caller and sent as given.
         */
        JSONObject jsonObject;
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        /**
         * Service type from params[0], passed on to ShowList after the delete.
         */
        String ST = "";

        public RESTful_NotificationDelete(View v, Activity a, ProgressDialog pb, JSONObject jo, ListView lv) {
            context = a.getApplicationContext();
            activity = a;
            view = v;
            listView = lv;
            pbDialog = pb;
            jsonObject = jo;
            // Preferences come from the app's "ECSeHome" file in private mode, rather than
            // being passed in as with the list task.
            spSetting = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        }// RESTful_NotificationDelete

        @Override
        protected void onPreExecute() {}

        /**
         * The result is "Y" only when the reply is exactly "true". Any other reply, including "N",
         * leaves "N", and an exception gives "1".
         */
        @Override
        protected String doInBackground(String... params) {
            String strReturn = "";
            ST = params[0];
            hm.clear();

            try {
                strReturn = "N";

                // The region settings select the certificate entry and the base URL in the same
                // way as the list task.
                String text = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])
                        + "/api/delete-notification", jsonObject);
                if (!text.equals("N")) {
                    if (text.equals("true")) {
                        strReturn = "Y";
                    }
                }
            } catch (Exception e) {
                strReturn = "1";
            }

            return strReturn;
        }   // String doInBackground

        @Override
        protected void onCancelled() {
        }

        /**
         * Shows DELETE_ERROR for "N", CALL_API_ERROR for "1" and nothing for "Y". ShowList is
         * called in all three cases, whether or not the delete succeeded.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("N")) {
                Snackbar.make(view, ApkInfo.DELETE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else {
                if (result.equals("1")) {
                    Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }

            // ECSHomeID defaults to the empty string when it was never stored.
            NotificationMng.ShowList(view, activity, listView, spSetting.getString("ECSHomeID", ""), ST);

            // The dialog may be null, and when present it is dismissed after ShowList has been
            // called.
            if (pbDialog != null) {
                pbDialog.cancel();
                pbDialog.setCanceledOnTouchOutside(true);
            }
        }   // void onPostExecute(String result)
    }

}
