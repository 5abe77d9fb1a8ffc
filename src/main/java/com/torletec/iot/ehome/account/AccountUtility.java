/*
 * Runs the app's account operations against a region server as AsyncTask subclasses: resend mail,
 * forgotten password, re-login check, registration, account listing, profile and password edits,
 * deletion and phone-ID update. Each task builds or receives a JSON body and posts it in
 * doInBackground through HttpsConnection.GetHttpsContent. The URL is the ECSRegionURL preference
 * (or ApkInfo.REGION_SERVERIP[0]) plus an /api path. The reply becomes a one-letter status string,
 * and onPostExecute turns it into a Snackbar text chosen by the ECSLanID language index. The tasks
 * share state only through SharedPreferences. Login-type successes chain a phone-ID update through
 * UpdatePhoneID, and list-changing successes redraw the list through AccountMng.ShowAccountList.
 */
package com.torletec.iot.ehome.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.HttpsConnection;
import com.torletec.iot.ehome.common.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members: one private helper and the nested task classes, each of which callers
 * construct and execute.
 */
public class AccountUtility {

    /**
     * Builds the /api/update-user-phoneId body from spSetting (ECSHomeID, ECSUserID, and
     * ECSUserTOKEN sent as phoneId), adds the APK version and the current time, then starts
     * RESTful_UpdateUserPhoneID with sp. Every caller in this class passes the same preferences
     * object for both arguments. Each call site is an onPostExecute, so the task is started from
     * the UI thread as AsyncTask requires.
     */
    private static void UpdatePhoneID (Activity a, SharedPreferences sp, SharedPreferences spSetting)
    {
        JSONObject jsonObject = new JSONObject();
        // If accumulate throws, the empty catch swallows it and the task is still started with
        // whatever keys were added before the failure.
        try {
            jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));
            jsonObject.accumulate("userId", spSetting.getString("ECSUserID", ""));
            jsonObject.accumulate("phoneId", spSetting.getString("ECSUserTOKEN", ""));
            jsonObject.accumulate("apkversion", Utility.GetAPKVersion(a));
            // Formats in the device's default time zone with a 24-hour clock; the same pattern is
            // used for every "date" field in this class.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            jsonObject.accumulate("date", sdf.format(new Date()));
        }catch(Exception ex){
        }

        RESTful_UpdateUserPhoneID task = new RESTful_UpdateUserPhoneID(a, sp, jsonObject);
        // Started without parameters; the task's doInBackground ignores params.
        task.execute();
    }

    // Re-Send
    public static class RESTful_Resend extends AsyncTask<String, String, String> {



        Context context;
        Activity activity;
        SharedPreferences spSetting;
        View view;
        /**
         * May be null; onPostExecute checks it before closing the dialog.
         */
        ProgressDialog pBar;

        /**
         * result keeps the reply's "result" field as text; result_text keeps the reply's "text"
         * message for the failure Snackbar.
         */
        String result;
        String result_text;

        /**
         * a must be non-null because getApplicationContext is called on it; sp supplies the user
         * and home IDs, region index, URL and language index.
         */
        public RESTful_Resend(View v, Activity a, SharedPreferences sp, ProgressDialog pb) {
            context = a.getApplicationContext();
            activity = a;
            view = v;
            spSetting = sp;
            pBar = pb;

        }

        protected void onPreExecute() {
        }

        /**
         * Status protocol: "Y" when the reply's result is "true", "N" when the connection returned
         * "N" or the server refused, and "E" when any exception occurs, including JSON parsing
         * errors and an ECSRegionID outside the trust-flag array.
         */
        protected String doInBackground(String... params) {
            String strReturn = "";
            try {

                strReturn = "N";

                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("userId", spSetting.getString("ECSUserID", ""));
                jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));

                // Posts userId, homeId and date to /api/re-sendmail. The stored ECSRegionID picks
                // the trust flag, and ECSRegionURL picks the host. When the helper returns "N",
                // parsing is skipped and the task reports "N".
                String text = HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],activity,spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/re-sendmail",jsonObject);
                if (!text.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(text);
                    result = jsonRObject.optString("result");

                    // optString yields "" for a missing key, so a reply without "result" counts as
                    // a refusal.
                    if (result.toString().equals("true")) {
                        strReturn = "Y";

                        // The success path and the catch both call reset_Login; a refusal does
                        // not, and writes its own keys instead.
                        Utility.reset_Login(spSetting);

                    }else
                    {
                        // On refusal, keeps the server message and stores the reply's _id and
                        // fullName with ECSLoginResult "N". commit writes synchronously here on
                        // the background thread.
                        result_text = jsonRObject.optString("text");
                        SharedPreferences.Editor PE = spSetting.edit();
                        PE.putString("ECSID", jsonRObject.optString("_id"));
                        PE.putString("ECSUserName", jsonRObject.optString("fullName"));
                        PE.putString("ECSLoginResult", "N");
                        PE.commit();
                    }
                }
            } catch (Exception e) {
                Utility.reset_Login(spSetting);
                strReturn = "E";
            }
            return strReturn;
        }

        protected void onCancelled() {
        }

        /**
         * "Y" shows the localized sent-mail text, chains UpdatePhoneID, then sets ECSLoginResult
         * to "0". "N" shows the server message. "E" shows nothing, but the dialog is still closed.
         */
        protected void onPostExecute(String result) {
            if (result.equals("Y")) {
                Snackbar.make(view, ApkInfo.SENT_EMAIL_SUCCESS[spSetting.getInt("ECSLanID",0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                UpdatePhoneID(activity, spSetting, spSetting);

                SharedPreferences.Editor PE = spSetting.edit();
                PE.putString("ECSLoginResult", "0");
                PE.commit();

            }else if (result.equals("N"))
            {
                // If the connection itself returned "N", result_text was never assigned and null
                // is passed to Get_ErrorMSG.
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID",0),result_text), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

            // Runs for every outcome, so the caller's dialog is always closed once the task
            // finishes.
            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }


        }
    }


    // Forgot Password
    public static class RESTful_ForgetPassword extends AsyncTask<String, String, String> {



        Context context;
        Activity activity;
        SharedPreferences spSetting;
        View view;
        ProgressDialog pBar;

        String result;
        String result_text;

        /**
         * Same preconditions as RESTful_Resend: a non-null activity, and sp holding user, home,
         * region and language entries.
         */
        public RESTful_ForgetPassword(View v, Activity a, SharedPreferences sp, ProgressDialog pb) {
            context = a.getApplicationContext();
            activity = a;
            view = v;
            spSetting = sp;
            pBar = pb;

        }

        protected void onPreExecute() {
        }

        /**
         * Same status protocol as RESTful_Resend ("Y", "N", "E"), but the request goes to
         * /api/forget-pwd.
         */
        protected String doInBackground(String... params) {
            String strReturn = "";
            try {

                strReturn = "N";

                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("userId", spSetting.getString("ECSUserID", ""));
                jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));

                // The body is the same as for re-sendmail: userId, homeId and the formatted date.
                String text = HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],activity,spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/forget-pwd",jsonObject);
                if (!text.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(text);
                    result = jsonRObject.optString("result");

                    if (result.toString().equals("true")) {
                        strReturn = "Y";

                        // After a successful request, the stored login is reset before
                        // onPostExecute runs.
                        Utility.reset_Login(spSetting);

                    }else
                    {
                        // Besides _id, fullName and ECSLoginResult "N", this refusal path also
                        // stores the server message under the preference key "text".
                        result_text = jsonRObject.optString("text");
                        SharedPreferences.Editor PE = spSetting.edit();
                        PE.putString("ECSID", jsonRObject.optString("_id"));
                        PE.putString("ECSUserName", jsonRObject.optString("fullName"));
                        PE.putString("text",jsonRObject.optString("text"));
                        PE.putString("ECSLoginResult", "N");
                        PE.commit();
                    }
                }
            } catch (Exception e) {
                Utility.reset_Login(spSetting);
                strReturn = "E";
            }
            return strReturn;
        }

        protected void onCancelled() {
        }

        /**
         * Unlike RESTful_Resend, success does not set ECSLoginResult to "0"; it only shows the
         * sent-mail text and chains UpdatePhoneID.
         */
        protected void onPostExecute(String result) {
            if (result.equals("Y")) {
                Snackbar.make(view, ApkInfo.SENT_EMAIL_SUCCESS[spSetting.getInt("ECSLanID",0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                UpdatePhoneID(activity, spSetting, spSetting);
            }else if (result.equals("N"))
            {
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID",0),result_text), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }
    }

    // Re Login
    public static class RESTful_CheckIn extends AsyncTask<String, String, String> {

        Context context;
        Activity activity;
        SharedPreferences spSetting;
        View view;
        ProgressDialog pBar;

        /**
         * Reads the stored credentials from sp, so ECSUserID, ECSUserPWD and ECSHomeID must be
         * saved before this task runs.
         */
        public RESTful_CheckIn(View v, Activity a, SharedPreferences sp, ProgressDialog pb) {
            context = a.getApplicationContext();
            activity = a;
            view = v;
            spSetting = sp;
            pBar = pb;

        }

        protected void onPreExecute() {
        }

        /**
         * Returns "Y" for an accepted login, "N" for the literal reply "false" or a connection
         * result of "N", and "E" for any exception. Example: a reply that is not "false" and not
         * valid JSON throws in new JSONObject, gives "E", and shows CALL_API_ERROR.
         */
        protected String doInBackground(String... params) {
            String strReturn = "";
            try {

                strReturn = "N";

                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("userId", spSetting.getString("ECSUserID", ""));
                // Sends the password stored under ECSUserPWD, which RESTful_EditUserPWD overwrites
                // after a successful change.
                jsonObject.accumulate("password", spSetting.getString("ECSUserPWD", ""));
                jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));
                jsonObject.accumulate("accountType", "Ehome");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));

                String text = HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],activity,spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/user-check",jsonObject);
                if (!text.equals("N")) {
                    // The server signals rejection with the bare text "false" rather than a JSON
                    // object, so it is compared before parsing.
                    if (!text.toString().equals("false")) {
                        JSONObject jsonRObject = new JSONObject(text);
                        strReturn = "Y";

                        // Copies the reply's profile fields into preferences and marks
                        // ECSLoginResult "Y" and ECSSubActivity "N".
                        SharedPreferences.Editor PE = spSetting.edit();
                        PE.putString("ECSID", jsonRObject.optString("_id"));
                        PE.putString("ECSUserEmail", jsonRObject.optString("email"));
                        PE.putString("ECSUserName", jsonRObject.optString("fullName"));
                        PE.putString("ECSUserPhone", jsonRObject.optString("phoneNo"));
                        PE.putString("ECSUserType", jsonRObject.optString("userType"));
                        PE.putString("ECSLoginResult", "Y");
                        PE.putString("ECSSubActivity", "N");
                        PE.commit();
                    }else{
                        // A rejected login resets the stored login but still returns "N", so the
                        // user sees LOGIN_ERROR.
                        Utility.reset_Login(spSetting);
                    }
                }
            } catch (Exception e) {
                Utility.reset_Login(spSetting);
                strReturn = "E";
            }
            return strReturn;
        }

        protected void onCancelled() {
        }

        /**
         * A connection result of "N" also lands in the "N" branch and shows the login error, not
         * the API error.
         */
        protected void onPostExecute(String result) {
            if (result.equals("Y")) {
                UpdatePhoneID(activity, spSetting, spSetting);
            }else if (result.equals("N"))
            {
                Snackbar.make(view, ApkInfo.LOGIN_ERROR[spSetting.getInt("ECSLanID",0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }else {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }
    }


    // 註冊帳號
    public static class RESTful_RegistryAccount extends AsyncTask<String, String, String> {


        Context context;
        Activity activity;
        SharedPreferences spSetting;
        View view;
        ProgressDialog pBar;
        /**
         * The request body is supplied by the caller and posted unchanged; this class adds no date
         * field.
         */
        JSONObject jsonObject;
        GridView listView;
        String HomeID;
        String UserID;
        String ActionType;
        String UserType;
        String result;
        String result_text;

        /**
         * Opens the "ECSeHome" preferences itself instead of taking them from the caller. result
         * starts at "N" so it is never null before the reply is read.
         */
        public RESTful_RegistryAccount(View v, Activity a, JSONObject jo, ProgressDialog pb, GridView lv) {
            context = a.getApplicationContext();
            activity = a;
            view = v;
            pBar = pb;
            jsonObject = jo;
            listView = lv;
            result = "N";

            spSetting = a.getSharedPreferences("ECSeHome", a.MODE_PRIVATE);
        }

        protected void onPreExecute() {
        }

        /**
         * params must hold at least three strings: action type, home ID and user ID. They are read
         * before the try, so fewer parameters throw out of doInBackground uncaught.
         */
        protected String doInBackground(String... params) {
            String strReturn = "";
            HomeID = params[1];
            UserID = params[2];
            ActionType = params[0];
            // Action "0" means admin, and any other value means viewer. UserType is not sent; it
            // only decides whether the new account is saved locally.
            if ("0".equals(ActionType))
                UserType = "admin";
            else
                UserType = "viewer";

            try {

                strReturn = "N";

                // Posts the caller's body to /api/insert-user.
                String text = HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],activity,spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/insert-user",jsonObject);
                if (!text.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(text);
                    result = jsonRObject.optString("result");

                    if (result.toString().equals("true")) {
                        strReturn = "Y";

                        // For an admin registration, the stored profile is copied from the request
                        // body, not from the reply.
                        if (UserType.equals("admin")) {
                            SharedPreferences.Editor PE = spSetting.edit();
                            PE.putString("ECSHomeID", jsonObject.optString("homeId"));
                            PE.putString("ECSUserID", jsonObject.optString("userId"));
                            PE.putString("ECSUserEmail", jsonObject.optString("email"));
                            PE.putString("ECSUserName", jsonObject.optString("fullName"));
                            PE.putString("ECSUserPhone", jsonObject.optString("phoneNo"));
                            PE.putString("ECSUserType", jsonObject.optString("userType"));
                            // lanId must be a decimal index into LOGIN_REGION_ID. A missing lanId
                            // gives "", and Integer.valueOf throws NumberFormatException. The
                            // catch then turns the already-set "Y" into "0", and this editor is
                            // never committed.
                            PE.putInt("ECSLanID", ApkInfo.LOGIN_REGION_ID[Integer.valueOf(jsonObject.optString("lanId"))]);
                            PE.putString("ECSLoginResult", "0");
                            PE.commit();
                        }
                    }else
                    {
                        // On refusal, the server message is kept and ECSLoginResult becomes "99".
                        result_text = jsonRObject.optString("text");
                        SharedPreferences.Editor PE = spSetting.edit();
                        PE.putString("ECSLoginResult", "99");
                        PE.commit();
                    }
                }

            } catch (Exception e) {
                // Here any exception yields "0", not "E"; onPostExecute maps "0" to
                // CALL_API_ERROR.
                strReturn = "0";
            }
            return strReturn;
        }

        protected void onCancelled() {
        }

        /**
         * The parameter shadows the result field. "Y" with action "0" chains UpdatePhoneID, while
         * "Y" for a viewer redraws the account list for HomeID and UserID. "0" shows the API
         * error, and anything else shows the server message.
         */
        protected void onPostExecute(String result) {
            if (result.equals("Y")) {
                if (ActionType.equals("0")) {
                    UpdatePhoneID(activity, spSetting, spSetting);
                }else
                {
                    AccountMng.ShowAccountList(view, activity, listView, HomeID, UserID, spSetting);
                }
            }else if (result.equals("0"))
            {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }else {
                // Also reached when the connection returned "N", in which case result_text is
                // still null.
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID",0),result_text), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
        }

    }


    // 讀取帳號資訊
    public static class RESTful_AccountList extends AsyncTask<String, String, String> {

        Context context;
        Activity activity;
        SharedPreferences spSetting;
        View view;
        TextView tvShowUserID;
        ProgressDialog pBar;
        /**
         * Reused across runs: doInBackground clears it first, fills it on the background thread,
         * and onPostExecute hands it to the adapter.
         */
        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
        GridView listView;
        String HomeID;
        String UserID;
        /**
         * Optional; when non-null, its spinner is stopped after every run.
         */
        SwipeRefreshLayout refreshLayout;

        public RESTful_AccountList(View v, Activity a, ProgressDialog pb, GridView lv,SwipeRefreshLayout rf, SharedPreferences sp) {
            context = a.getApplicationContext();
            activity = a;
            view = v;
            pBar = pb;
            listView = lv;
            refreshLayout = rf;
            spSetting = sp;
        }

        protected void onPreExecute() {
        }

        /**
         * params[0] is the home ID and params[1] is the caller's own user ID, which is filtered
         * out of the list. Returns "Y" if the reply array has at least one entry, "N" for an empty
         * array or a connection result of "N", and "0" on any exception.
         */
        protected String doInBackground(String... params) {
            String strReturn = "";
            HomeID = params[0];
            UserID = params[1];
            hm.clear();
            try {

                strReturn = "N";

                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("homeId", HomeID);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));

                // Only homeId and date are sent, and the reply must be a JSON array of account
                // objects.
                String text = HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],activity,spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/account-list",jsonObject);
                if (!text.equals("N")) {
                    JSONArray jsonArray = new JSONArray(text.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Set inside the loop, so an empty array stays "N" and shows NO_DATA. An
                        // array holding only the caller's own account gives "Y" with an empty
                        // list.
                        strReturn = "Y";
                        JSONObject json_data = jsonArray.getJSONObject(i);

                        // 自己不能刪除自己
                        if (!params[1].equals(json_data.getString("userId"))) {
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put("userName", json_data.getString("fullName"));
                            item.put("userID", json_data.getString("userId"));
                            item.put("userType", json_data.getString("userType"));
                            item.put("phoneNo", json_data.getString("phoneNo"));
                            item.put("email", json_data.getString("email"));
                            // Each row carries the delete icon resource under accountDel, which is
                            // bound to the row's delete button.
                            item.put("accountDel", R.drawable.delete);
                            hm.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                strReturn = "0";
            }
            return strReturn;
        }

        protected void onCancelled() {
        }

        protected void onPostExecute(String result) {
            if (result.equals("Y")) {
                // The key array and the view-ID array pair up by position: userID fills
                // tvShowUserID, and accountDel fills buttonDeleteAccount. Reorder both together.
                AccountBtnAdapter accountAd = new AccountBtnAdapter(activity, context, view, listView, hm, R.layout.account_data, new String[]{"userID", "userType", "userName", "email", "accountDel","phoneNo"}, new int[]{R.id.tvShowUserID, R.id.tvShowUserType, R.id.tvShowUserName, R.id.tvShowUserEmail, R.id.buttonDeleteAccount, R.id.tvShowUserPhone});
                listView.setAdapter(accountAd);
            } else if (result.equals("N")) {
                Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID",0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

            if (pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

        }
    }

    // 編輯帳號資訊
    public static class RESTful_EditUser extends AsyncTask<String, String, String> {

        View view;
        Activity activity;
        SharedPreferences spSetting;
        JSONObject jsonObject;

        TextView tvUserName;
        TextView tvUserEmail;
        TextView tvUserPhone;
        String UserName;
        String UserEmail;
        String UserPhone;
        String result_text;

        /**
         * Opens the "ECSeHome" preferences itself. The three TextViews are updated only after a
         * successful save.
         */
        public RESTful_EditUser(View v, Activity a, JSONObject jo, TextView tvName, TextView tvEmail, TextView tvPhone) {
            view = v;
            activity = a;
            jsonObject = jo;
            tvUserName = tvName;
            tvUserEmail = tvEmail;
            tvUserPhone = tvPhone;
            spSetting = activity.getSharedPreferences("ECSeHome", activity.MODE_PRIVATE);
        }

        protected void onPreExecute() {
        }

        /**
         * Posts the caller's body to /api/update-user-info. Returns "Y" if the reply's result is
         * "true", "N" for a refusal or a connection result of "N", and "0" on any exception.
         */
        protected String doInBackground(String... params) {
            String strReturn = "";
            try {
                strReturn = "N";
                String text = HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],activity,spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/update-user-info",jsonObject);
                if (!text.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(text);
                    if (jsonRObject.optString("result").toString().equals("true")) {
                        strReturn = "Y";
                        // The saved values come from the request body, because the reply is only
                        // checked for its result flag.
                        UserName = jsonObject.optString("fullName");
                        UserEmail = jsonObject.optString("email");
                        UserPhone = jsonObject.optString("phoneNo");

                        // Reopens "ECSeHome" by name and stores the new email, name and phone.
                        SharedPreferences spSettingSave = activity.getSharedPreferences("ECSeHome", activity.MODE_PRIVATE);
                        SharedPreferences.Editor PE = spSettingSave.edit();
                        PE.putString("ECSUserEmail", UserEmail);
                        PE.putString("ECSUserName", UserName);
                        PE.putString("ECSUserPhone", UserPhone);
                        PE.commit();
                    }else{
                        // Kept only on refusal; onPostExecute shows it through Get_ErrorMSG.
                        result_text = jsonRObject.optString("text");
                    }
                }
            } catch (Exception e) {
                strReturn = "0";
            }
            return strReturn;
        }

        protected void onCancelled() {
        }

        /**
         * No message is shown for "Y", and this task closes no progress dialog.
         */
        protected void onPostExecute(String result) {
            if (result.equals("0")) {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else if (result.equals("N")) {
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID",0),result_text), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

            // only a saved profile changes what the header shows
            if (result.equals("Y")) {
                tvUserName.setText(UserName);
                tvUserEmail.setText(UserEmail);
                tvUserPhone.setText(UserPhone);
            }
        }
    }

    // 更新密碼
    public static class RESTful_EditUserPWD extends AsyncTask<String, String, String> {

        View view;
        Activity activity;
        SharedPreferences spSetting;
        SharedPreferences spSettingSave;

        JSONObject jsonObject;

        String result_text;

        /**
         * Opens "ECSeHome" itself; the body must carry the new password under "newpassword".
         */
        public RESTful_EditUserPWD(View v, Activity a, JSONObject jo) {
            view = v;
            activity =a;
            jsonObject = jo;
            spSetting = activity.getSharedPreferences("ECSeHome", activity.MODE_PRIVATE);
        }

        protected void onPreExecute() {
        }

        /**
         * Posts to the same /api/update-user-info endpoint as RESTful_EditUser. Returns "Y" if the
         * reply's result is "true", "N" for a refusal or a connection result of "N", and "0" on
         * any exception.
         */
        protected String doInBackground(String... params) {
            String strReturn = "";
            try {

                strReturn = "N";

                String text = HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],activity,spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/update-user-info",jsonObject);
                if (!text.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(text);
                    if(jsonRObject.optString("result").toString().equals("true"))
                    {
                        strReturn = "Y";

                        spSettingSave = activity.getSharedPreferences("ECSeHome", activity.MODE_PRIVATE);
                        SharedPreferences.Editor PE = spSettingSave.edit();
                        // Saves the new password from the request so that a later RESTful_CheckIn
                        // sends it as the login password.
                        PE.putString("ECSUserPWD", jsonObject.optString("newpassword"));
                        PE.commit();
                    }
                    // Read from every parsed reply, so the message shown after a successful change
                    // is the server's text too.
                    result_text = jsonRObject.optString("text");
                }
            } catch (Exception e) {
                strReturn = "0";
            }
            return strReturn;
        }

        protected void onCancelled() {
        }

        /**
         * "0" shows the API error. Both "Y" and "N" pass the server message to Get_ErrorMSG; when
         * the connection returned "N", that message is null.
         */
        protected void onPostExecute(String result) {

            if (result.equals("0")) {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }else if (result.equals("N"))
            {
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID",0),result_text), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }else
            {
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID",0),result_text), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

        }

    }




    // 刪除帳號
    public static class RESTful_DeleteUser extends AsyncTask<String, String, String> {

        View view;
        Activity activity;
        SharedPreferences spSetting;
        GridView listView;
        String HomeID;
        String UserID;
        String DeleteUserID;
        String result_text;


        /**
         * sp supplies the region, URL and language entries; the GridView is redrawn after a
         * successful delete.
         */
        public RESTful_DeleteUser(View v, Activity a, GridView lv, SharedPreferences sp) {
            view = v;
            activity = a;
            listView = lv;
            spSetting = sp;
        }

        protected void onPreExecute() {
        }

        /**
         * params must hold the home ID, the caller's own user ID and the ID to delete, in that
         * order. They are read before the try, so fewer parameters throw uncaught.
         */
        protected String doInBackground(String... params) {
            HomeID = params[0];
            UserID = params[1];
            DeleteUserID = params[2];
            String strReturn = "";

            try {

                strReturn = "N";

                JSONObject jsonObject = new JSONObject();
                // The body's userId is the account being deleted, not the caller's own ID.
                jsonObject.accumulate("userId", DeleteUserID);
                jsonObject.accumulate("homeId", HomeID);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.accumulate("date", sdf.format(new Date()));

                String text = HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],activity,spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/delete-user",jsonObject);
                if (!text.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(text);
                    if (jsonRObject.optString("result").toString().equals("true"))
                        strReturn = "Y";
                    // Kept for any parsed reply, so the success message also comes from the
                    // server's text.
                    result_text = jsonRObject.optString("text");
                }

            } catch (Exception e) {
                strReturn = "0";
            }
            return strReturn;
        }

        protected void onCancelled() {
        }

        /**
         * Any status other than "0" shows the server message. Only "Y" then redraws the list with
         * HomeID and the caller's UserID, which keeps the caller's own row filtered out.
         */
        protected void onPostExecute(String result) {

            if (result.equals("0")) {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID",0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }else
            {
                Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID",0),result_text), Snackbar.LENGTH_LONG).setAction("Action", null).show();

                if (result.equals("Y")) {
                     AccountMng.ShowAccountList(view, activity, listView, HomeID, UserID, spSetting);
                }
            }
        }

    }


    // 更新手機資訊
    public static class RESTful_UpdateUserPhoneID extends AsyncTask<String, String, String> {



        View view;
        Activity activity;
        SharedPreferences spSetting;
        JSONObject jsonObject;
        String result_text;

        /**
         * jo is the body built by UpdatePhoneID; sp supplies the region index and URL.
         */
        public RESTful_UpdateUserPhoneID(Activity a, SharedPreferences sp, JSONObject jo) {
            activity =a;
            jsonObject = jo;
            spSetting = sp;
        }

        protected void onPreExecute() {
        }

        /**
         * Posts the prepared body to /api/update-user-phoneId. The catch is empty, so any
         * exception leaves the status at "N".
         */
        protected String doInBackground(String... params) {
            String strReturn = "";
            try {

                strReturn = "N";

                String text = HttpsConnection.GetHttpsContent("POST",ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],activity,spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/update-user-phoneId",jsonObject);
                if (!text.equals("N")) {
                    JSONObject jsonRObject = new JSONObject(text);
                    if(jsonRObject.optString("result").toString().equals("true"))
                    {
                        strReturn = "Y";
                    }
                    result_text = jsonRObject.optString("text");
                }
            } catch (Exception e) {
            }
            return strReturn;
        }

        protected void onCancelled() {
        }

        /**
         * The status is discarded: nothing is shown or stored, whatever the server replies.
         */
        protected void onPostExecute(String result) {
        }

    }
}
