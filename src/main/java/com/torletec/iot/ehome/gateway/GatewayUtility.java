/*
 * Runs the gateway network calls as AsyncTasks that POST JSON to the region server named in
 * preferences, then report back on the UI thread. Each task builds a body with homeId and the
 * device's current time as "date", calls HttpsConnection.GetHttpsContent in doInBackground, and
 * returns a short status string ("Y", "N", "0" or "1") that onPostExecute turns into a list
 * refresh, a snackbar or dialog handling. RESTful_GWList also rewrites the GWList table through
 * the shared static GatewayDB helper and stores the gateway count. The edit and bind tasks reload
 * the list through GatewayMng.ShowList on success, and the join-mode task runs a 60-second
 * countdown in the progress dialog.
 */
package com.torletec.iot.ehome.gateway;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.HttpsConnection;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.sensor.SensorUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GatewayUtility {
    /**
     * Shared by all callers; openDatabase replaces it with a new helper each time, and
     * closeDatabase closes whichever one was opened last.
     */
    static GatewayDB dbhelper=null;
    /**
     * Requires a prior openDatabase call; before that the field is null.
     */
    private static void closeDatabase() {dbhelper.close();}
    private static void openDatabase(Activity activity)
    {
        dbhelper=new GatewayDB(activity);
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    //執行RESTful
    //////////////////////////////////////////////////////////////////////////////////////////////
    //param 0:HomeID  1:UserType
    public static class RESTful_GWList extends AsyncTask<String, String, String> {
        //設定物件
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        SwipeRefreshLayout refreshLayout;
        ListView listView;
        SharedPreferences spSetting;
        String HomeID;
        String UserType;
        TextView tvShowGWMAC;
        /**
         * Counts the array entries that carry a non-null mac. It is written in doInBackground and
         * read in onPostExecute.
         */
        int MacCount = 0;

        //用來儲存顯示的ListView字串用
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        //將要換頁面的物件呼叫過來
        public RESTful_GWList(View v, Activity a, ProgressDialog pb, ListView lv, SwipeRefreshLayout rf, SharedPreferences sp) {
            //init objects
            context = a.getApplicationContext();
            // context holds the application context, which is passed to the adapter together with
            // the activity.
            activity = a;
            view = v;
            pBar = pb;
            listView = lv;
            // May be null, as when called from ShowList; onPostExecute checks it before use.
            refreshLayout = rf;
            spSetting = sp;
        }

        //在doInBackground執行緒中執行post,呼叫RESTful
        @Override
        protected String doInBackground(String... params) {
            // "Y" means a mac array was parsed, "0" means the reply had no mac field, "1" means
            // any exception occurred, and "N" is left when the server replied "N" or "false".
            String strReturn = "N";
            HomeID = params[0];
            UserType = params[1];
            hm.clear();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("homeId", HomeID);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Formatted in the device's default time zone.
                jsonObject.accumulate("date", sdf.format(new Date()));
                //Https呼叫
                String text = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/getGatewaylist", jsonObject);

                // A reply of "N" or "false" counts as no data, so the table and the stored count
                // are left untouched.
                if (!text.equals("N") && !text.toString().equals("false")) {
                    //清空資料庫
                    GatewayUtility.openDatabase(activity);
                    SQLiteDatabase db = dbhelper.getWritableDatabase();
                    try {
                        // Every row is removed before inserting, so the table mirrors only this
                        // response; a failed delete is ignored.
                        db.delete("GWList", null, null);
                    } catch (Exception e) {
                        //沒東西可刪除，不用秀結果
                    }

                    /*取得閘道清單的json資料*/
                    JSONObject jsonRObject = new JSONObject(text);
                    String serverTime;
                    if (jsonRObject.has("serverTime")) {
                        // Keeps the first 19 characters, the length of the "yyyy-MM-dd HH:mm:ss"
                        // pattern, which drops any fraction or zone suffix. A shorter value
                        // throws, and the task returns "1".
                        serverTime = jsonRObject.getString("serverTime").substring(0, 19);
                    } else {
                        // Without a server time, the alive icons are judged against the device
                        // clock instead.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        serverTime = df.format(new Date());
                    }
                    // A missing or null mac field gives "0", which onPostExecute treats like an
                    // empty list.
                    if (!jsonRObject.isNull("mac")) {
                        strReturn = "Y";
                        // The field is read as a string and parsed again, so the array works
                        // whether the server sends it as a JSON array or as a string holding one.
                        JSONArray jsonArray = new JSONArray(jsonRObject.optString("mac"));

                        /*先取出最後一個，取出測試祭之後在把他移掉寫入arraylist中*/
                        if (jsonArray.length() > 0)
                            jsonRObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                        // The count restarts for each response, so it matches only the rows added
                        // below.
                        MacCount = 0;
                        /*將json中含有的資料都讀出來寫到arraylist中*/
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);

                            //API傳回mac時寫入欄位
                            if (!json_data.isNull("mac")) {
                                MacCount++;
                                HashMap<String, Object> item = new HashMap<String, Object>();
                                // The status icon is chosen by comparing the gateway's last-alive
                                // time, cut to 19 characters, with serverTime.
                                item.put("imageGW", Utility.Get_GatewayIcon(json_data.getString("gateway_alive").substring(0, 19), serverTime));
                                item.put("gwHomeID", HomeID);
                                item.put("usertype", UserType);
                                item.put("gwMac", json_data.getString("mac"));
                                // A missing mac or name value throws here, ending the parse with
                                // "1" after earlier rows were already inserted.
                                item.put("gwName", json_data.getString("name"));

                                // These are drawable resource IDs for the row's edit, delete and
                                // enter buttons.
                                item.put("gwEdit", R.drawable.edit);
                                item.put("gwDelete", R.drawable.delete);
                                item.put("gwInto", R.drawable.sensor2);
                                //加入arraylist
                                hm.add(item);

                                ContentValues values = new ContentValues();
                                values.put("GWMAC", json_data.getString("mac"));
                                values.put("GWName", json_data.getString("name"));
                                // Each displayed row is also stored in GWList under GWMAC and
                                // GWName.
                                db.insert("GWList", null, values);
                            }
                        }

                        SharedPreferences.Editor PE = spSetting.edit();
                        // ECSGWCount stores the number of rows with a mac; it is 0 when the array
                        // is empty.
                        PE.putInt("ECSGWCount", MacCount);
                        // commit writes synchronously, which is acceptable here because this runs
                        // off the UI thread.
                        PE.commit();
                        //寫入資料庫
                        GatewayUtility.closeDatabase();

                    } else {
                        // The mac field was null, so nothing is stored and no count is written.
                        strReturn = "0";
                    }

                }
            } catch (Exception e) {
                // Network, JSON and database exceptions all end up here.
                strReturn = "1";
            }
            return strReturn;

        }

        protected void onCancelled() {
        }

        //onPostExecute 將線程請回來，在這秀上結果
        @Override
        protected void onPostExecute(String result) {
            //取得成功，將閘道清單秀出來
            if (result.equals("Y")) {
                // "Y" with zero gateways falls into the same bind prompt and sensor cleanup as a
                // "0" or "N" result.
                if (MacCount > 0) {
                    //呼叫gw自訂Adapter
                    GatewayBtnAdapter gwAd = new GatewayBtnAdapter(activity, context, view, listView, hm, R.layout.gateway_data,
                            new String[]{"gwHomeID", "usertype", "gwName", "gwMac", "gwEdit", "gwDelete", "gwInto", null, null, "imageGW"},
                            new int[]{R.id.tvShowGWHomeID, R.id.tvShowGWUserType, R.id.tvShowGWName, R.id.tvShowGWMAC, R.id.buttonEditGW, R.id.buttonDeleteGW, R.id.buttonGW,R.id.imageGWMore,R.id.layoutGWData,R.id.imageGW}
                    );
                    // The adapter pairs the ten keys with the ten view IDs by position, so both
                    // arrays must keep the same order and length; the two null keys line up with
                    // imageGWMore and layoutGWData.
                    listView.setAdapter(gwAd);

                    //啟用文字過濾
                    listView.setTextFilterEnabled(true);
                    //設定分隔線高度
                    listView.setDividerHeight(32);
                    //出現動畫
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.list_anim);
                    LayoutAnimationController lac = new LayoutAnimationController(animation);
                    // Each row starts its animation 0.4 of the animation's duration after the
                    // previous row.
                    lac.setDelay(0.4f);
                    lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
                    listView.setLayoutAnimation(lac);
                } else {
                    //無閘道設備，請先新增閘道設備
                    Snackbar.make(view, ApkInfo.DO_GW_BIND[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    //清除所綁定的元件(因為控制鈕以閘道群組為主索引鍵，所以只要清除閘道群組就好)
                    SensorUtility.DeleteSensorList_ByGateway(activity, "");
                    //清空資料顯示
                    listView.setAdapter(null);
                }
            }
            //呼叫失敗，將錯誤訊息印出來
            else if (result.equals("1")) {
                // Only "1" shows the API error. "0" and "N" fall through to the bind prompt below,
                // which also calls SensorUtility.DeleteSensorList_ByGateway with an empty gateway
                // MAC and clears the list.
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                //無閘道設備，請先新增閘道設備
                Snackbar.make(view, ApkInfo.DO_GW_BIND[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                //清除所綁定的元件(因為控制鈕以閘道群組為主索引鍵，所以只要清除閘道群組就好)
                SensorUtility.DeleteSensorList_ByGateway(activity, "");
                //清空資料顯示
                listView.setAdapter(null);
            }
            if (pBar != null) {
                // The dialog is closed for every result, and touch dismissal is turned back on.
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
            if (refreshLayout != null) {
                // Stops the pull-to-refresh spinner when a layout was given.
                refreshLayout.setRefreshing(false);
            }
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    //執行RESTful
    //////////////////////////////////////////////////////////////////////////////////////////////
    //param 0:HomeID  1:GatewayMac  2:GatewayName
    public static class RESTful_GWEdit extends AsyncTask<String, String, String> {
        //設定物件
        Context context;
        Activity activity;
        View view;
        ListView listView;
        SharedPreferences spSetting;
        //更新ListView用
        SimpleAdapter ad;
        /**
         * Kept so that onPostExecute can reload the same home's list after a successful rename.
         */
        String HomeID;
        String MAC;
        String NAME;
        //用來存放讀取RESTful的連線字串
        String result;
        String result_text;
        //用來儲存顯示的ListView字串用
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        //將要換頁面的物件呼叫過來
        public RESTful_GWEdit(View v, Activity a, ListView lv, SharedPreferences sp) {
            //init objects
            context = a.getApplicationContext();
            activity = a;
            view = v;
            listView = lv;
            spSetting = sp;
        }

        //在doInBackground執行緒中執行post,呼叫RESTful
        @Override
        protected String doInBackground(String... params) {
            // "Y" only when the server's result is "true"; "0" on any exception; otherwise "N",
            // which includes a raw "N" reply.
            String strReturn = "N";
            HomeID = params[0];
            MAC = params[1];
            NAME = params[2];
            hm.clear();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("homeId", HomeID);
                jsonObject.accumulate("mac", MAC);
                jsonObject.accumulate("gwName", NAME);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));
                //Https呼叫
                String text = HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],activity,spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/Gw-editor-name",jsonObject);
                if (!text.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(text);
                    // optString gives "" when the key is missing, so a reply without "result" ends
                    // as "N".
                    result= jsonRObject.optString("result");
                    if(result.toString().equals("true")) {
                        strReturn="Y";
                    }
                    // This is the server's error key, which onPostExecute turns into a localized
                    // message.
                    result_text=jsonRObject.optString("text");
                }
            } catch (Exception e) {
                strReturn= "0";
            }
            return strReturn;
        }

        protected void onCancelled() {
        }
        //onPostExecute 將線程請回來，在這秀上結果
        @Override
        protected void onPostExecute(String result) {
            //修改成功，重新秀一次清單
            if(result.equals("Y"))
            {
                //重新秀出閘道清單
                GatewayMng.ShowList(view,activity,listView,HomeID,"admin");
            }
            //呼叫失敗，將錯誤訊息印出來
            else if(result.equals("0"))
            {
                // The request or the parsing threw an exception.
                Snackbar.make(view,ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
            else
            {
                // result_text is still null when the reply was a raw "N", because it is set only
                // after parsing.
                Snackbar.make(view,Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID", 0),result_text),Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }

    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    //執行RESTful 執行Gateway的bind與unbind
    //////////////////////////////////////////////////////////////////////////////////////////////
    public static class RESTful_GWBind extends AsyncTask<String, String, String> {
        //設定物件
        Context context;
        Activity activity;
        View view;
        ListView listView;
        SharedPreferences spSetting;
        //更新ListView用
        SimpleAdapter ad;
        /**
         * This is a path taken from params[0] and appended to the region URL, so the same task
         * serves both bind and unbind.
         */
        String API;
        String HomeID;
        String MAC;
        //用來存放讀取RESTful的連線字串
        String result;
        String result_text;
        //用來儲存顯示的ListView字串用
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        //將要換頁面的物件呼叫過來
        public RESTful_GWBind(View v, Activity a, ListView lv, SharedPreferences sp) {
            //init objects
            context = a.getApplicationContext();
            activity = a;
            view = v;
            listView = lv;
            spSetting = sp;
        }

        //在doInBackground執行緒中執行post,呼叫RESTful
        @Override
        protected String doInBackground(String... params) {
            // "Y" only when the server's result is "true"; "0" on any exception; otherwise "N".
            String strReturn = "N";
            API = params[0];
            HomeID = params[1];
            MAC = params[2];
            hm.clear();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("homeId", HomeID);
                jsonObject.accumulate("mac", MAC);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));
                //Https呼叫
                String text = HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],activity,spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+API,jsonObject);
                // This task checks for an empty reply instead of "N"; a raw "N" goes to the JSON
                // parser, throws, and ends as "0".
                if (!text.equals("")) {
                    JSONObject jsonRObject = new JSONObject(text);
                    result= jsonRObject.optString("result");
                    if(result.toString().equals("true")) {
                        strReturn="Y";
                    }
                    result_text=jsonRObject.optString("text");
                }
            } catch (Exception e) {
                strReturn= "0";
            }
            return strReturn;
        }

        protected void onCancelled() {
        }
        //onPostExecute 將線程請回來，在這秀上結果
        @Override
        protected void onPostExecute(String result) {
            //呼叫成功，重新秀一次清單
            if(result.equals("Y"))
            {
                //unbind gateway執行後需要刪除所有的綁定該gateway的sensor資料
                if(API.indexOf("unbind")>0) {
                    // The check needs a positive index. A path that starts with "/" and contains
                    // "unbind" passes, and then every sensor bound to this MAC is removed locally.
                    SensorUtility.DeleteSensorList_ByGateway(activity, MAC);
                }
                //重新秀出閘道清單
                listView.setAdapter(null);  // clear the adapter
                // The list is always reloaded with user type "admin", since only admins can bind
                // or unbind.
                GatewayMng.ShowList(view,activity,listView,HomeID,"admin");
            }
            //呼叫失敗，將錯誤訊息印出來
            else if(result.equals("0"))
            {
                // The request or the parsing threw an exception.
                Snackbar.make(view,ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
            else
            {
                // The server refused the request; its "text" value picks the localized message.
                Snackbar.make(view,Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID", 0),result_text),Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }

    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    //執行RESTful
    //////////////////////////////////////////////////////////////////////////////////////////////
    //param 0:HomeID  1:GatewayMac
    public static class RESTful_GWJOINMODE extends AsyncTask<String, String, String> {
        //設定物件
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        SharedPreferences spSetting;
        //計時器
        private Long initTime;
        private Long initseconds;
        private Long initstartTime;
        //更新ListView用
        SimpleAdapter ad;
        String HomeID;
        String MAC;
        //用來存放讀取RESTful的連線字串
        String result;
        String result_text;
        //用來儲存顯示的ListView字串用
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

        //將要換頁面的物件呼叫過來
        public RESTful_GWJOINMODE(View v, Activity a, SharedPreferences sp, ProgressDialog pb) {
            //init objects
            context = a.getApplicationContext();
            activity = a;
            view = v;
            spSetting = sp;
            // May be null; then no countdown runs and no dialog is touched.
            pBar = pb;
        }

        //在doInBackground執行緒中執行post,呼叫RESTful
        @Override
        protected String doInBackground(String... params) {
            // "Y" only when the server's result is "true"; "0" on any exception; otherwise "N".
            String strReturn = "N";
            HomeID = params[0];
            MAC = params[1];
            hm.clear();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("homeId", HomeID);
                jsonObject.accumulate("mac", MAC);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));
                //Https呼叫
                String text = HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],activity,spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/open-join-mode",jsonObject);
                // A raw "N" reply skips parsing, so result_text stays null for the snackbar below.
                if (!text.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(text);
                    result= jsonRObject.optString("result");
                    if(result.toString().equals("true")) {
                        strReturn = "Y";
                    }
                    result_text=jsonRObject.optString("text");
                }
            } catch (Exception e) {
                strReturn= "0";
            }
            return strReturn;
        }

        protected void onCancelled() {
        }
        //onPostExecute 將線程請回來，在這秀上結果
        @Override
        protected void onPostExecute(String result) {
            //呼叫失敗，將錯誤訊息印出來
            if(result.equals("N"))
            {
                // "N" covers both a refusal from the server and a raw "N" reply.
                Snackbar.make(view,Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID", 0),result_text),Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
            else if(result.equals("0"))
            {
                Snackbar.make(view,ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
            // The messages above do not depend on the dialog; only the countdown and the closing
            // step below need it.
            if(pBar!=null) {
                //成功開啟配對模式
                if (result.equals("Y")) {
                    //啟動配對倒數
                    CountDownTimer jointimer = new CountDownTimer(60*1000, 1000) {
                        public void onTick(long seconds) {
                            // seconds holds the milliseconds left; dividing by 1000 gives whole
                            // seconds, so 59500 shows as 59.
                            pBar.setMessage(ApkInfo.GATEWAY_ADDMODE_COUNTDOWN[spSetting.getInt("ECSLanID", 0)] +" "+ seconds / 1000+"\n"+ApkInfo.GATEWAY_ADDMODE_SCAN[spSetting.getInt("ECSLanID", 0)]);
                        }
                        // Runs after 60 seconds, closing the dialog that the countdown had kept
                        // open.
                        public void onFinish() {
                            //念到數字0時執行
                            pBar.cancel();
                            //可讓目前進度顯示視窗可被取消
                            pBar.setCanceledOnTouchOutside(true);
                        }
                    }.start();
                } else {
                    // On failure the dialog closes at once instead of counting down.
                    pBar.cancel();
                    //可讓目前進度顯示視窗可被取消
                    pBar.setCanceledOnTouchOutside(true);
                }
            }
        }

    }
}
