/*
 * Runs the camera's network calls off the main thread as AsyncTask classes, each returning a short
 * status code from doInBackground that onPostExecute turns into a UI update or a localized
 * Snackbar. Two tasks POST a prepared JSON body to the region server chosen in the shared
 * settings: one reads a camera's account, password and ports into four TextViews, and one saves
 * them and finishes the activity on success. Two tasks call the camera over HTTP with Basic
 * authentication: one lists recordings into a ListView, and one downloads a recording to storage
 * and plays it in a full-screen dialog. Each task closes the given progress dialog when it is
 * done, if there is one.
 */
package com.torletec.iot.ehome.ipcam;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.HttpsConnection;
import com.torletec.iot.ehome.common.Utility;
import com.tutk.IOTC.P2PTunnelAPIs;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPCamUtility {
    /**
     * Fetches camera settings, with params[0] as the display type and params[1] as the camera UID.
     * The result is "Y" for at least one record, "N" when the server answers "N", "false" or an
     * empty array, and "0" on any exception.
     */
    public static class RESTful_GetIPCamInfo extends AsyncTask<String, String, String> {
        String Account;
        String CAMUID;
        String HTTP;
        String PWD;
        String RTSP;
        String displayType;
        Context context;
        Activity activity;
        View view;
        SharedPreferences spSetting;
        JSONObject jsonObject;
        ProgressDialog pBar;
        TextView tvAccount;
        TextView tvPWD;
        TextView tvHTTP;
        TextView tvRTSP;

        /**
         * pBar may be null. The other arguments are used without checks, and the four TextViews
         * are written only on success.
         */
        public RESTful_GetIPCamInfo(View view, Activity activity, ProgressDialog pBar, SharedPreferences spSetting, JSONObject jsonObject, TextView tvAccount, TextView tvPWD, TextView tvHTTP, TextView tvRTSP) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = view;
            this.spSetting = spSetting;
            this.jsonObject = jsonObject;
            this.tvAccount = tvAccount;
            this.tvPWD = tvPWD;
            this.tvHTTP = tvHTTP;
            this.tvRTSP = tvRTSP;
            this.pBar = pBar;
        }

        protected void onPreExecute() {
        }

        protected String doInBackground(String... params) {
            String strReturn;
            this.displayType = params[0];
            this.CAMUID = params[1];
            try {
                strReturn = "N";
                // The ECSRegionID index picks the certificate setting. The base URL comes from the
                // stored ECSRegionURL, or the first server when none is stored, so a stored base X
                // gives X/api/get-ipcam-info.
                String aResponse = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[this.spSetting.getInt("ECSRegionID", 0)], this.activity, new StringBuilder().append(this.spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])).append("/api/get-ipcam-info").toString(), this.jsonObject);
                // The helper's "N" and a literal "false" both leave strReturn at "N". Any other
                // text must parse as a JSON array, or the catch turns the result into "0".
                if (!(aResponse.equals("N") || aResponse.toString().equals("false"))) {
                    JSONArray jsonArray = new JSONArray(aResponse);
                    // Each record overwrites the four fields, so with two records only the second
                    // record's values are shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        // A missing key falls back to a default: ID and PWD to "admin", httpPort
                        // to "83" and rtspPort to "554". getString also turns numeric ports into
                        // text.
                        if (json_data.has("ID")) {
                            this.Account = json_data.getString("ID");
                        } else {
                            this.Account = "admin";
                        }
                        if (json_data.has("PWD")) {
                            this.PWD = json_data.getString("PWD");
                        } else {
                            this.PWD = "admin";
                        }
                        if (json_data.has("httpPort")) {
                            this.HTTP = json_data.getString("httpPort");
                        } else {
                            this.HTTP = "83";
                        }
                        if (json_data.has("rtspPort")) {
                            this.RTSP = json_data.getString("rtspPort");
                        } else {
                            this.RTSP = "554";
                        }
                    }
                    // an empty answer holds no settings of this camera
                    if (jsonArray.length() > 0) {
                        strReturn = "Y";
                        // the tunnel connect blocks, so it runs here and not on the main thread
                        if (this.displayType.equals("1") && !this.CAMUID.equals("")) {
                            IPCamMng.StartP2P(this.CAMUID);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or network failure reports "0", which is shown as the API error
                // message.
                strReturn = "0";
            }
            return strReturn;
        }

        protected void onPostExecute(String result) {
            // Runs on the main thread, which is the only place the TextViews are touched.
            if (result.equals("Y")) {
                this.tvAccount.setText(this.Account);
                this.tvPWD.setText(this.PWD);
                this.tvHTTP.setText(this.HTTP);
                this.tvRTSP.setText(this.RTSP);
                // Repeats the doInBackground check, so DoProcess follows StartP2P only for display
                // type "1" with a non-empty UID.
                if (this.displayType.equals("1") && !this.CAMUID.equals("")) {
                    IPCamMng.DoProcess();
                }
            } else if (result.equals("0")) {
                // Messages are arrays indexed by the ECSLanID language setting, which defaults to
                // 0. Duration 0 is Snackbar.LENGTH_LONG.
                Snackbar.make(this.view, ApkInfo.CALL_API_ERROR[this.spSetting.getInt("ECSLanID", 0)], 0).setAction("Action", null).show();
            } else {
                Snackbar.make(this.view, ApkInfo.GET_DATA_ERROR[this.spSetting.getInt("ECSLanID", 0)], 0).setAction("Action", null).show();
            }
            // Closed after the outcome is shown, whatever the result code.
            if (this.pBar != null) {
                this.pBar.cancel();
                this.pBar.setCanceledOnTouchOutside(true);
            }
        }

        protected void onCancelled() {
        }
    }

    /**
     * Saves camera settings using the JSON body given to the constructor. The execute params are
     * not read.
     */
    public static class RESTful_IPCamInfoUpdate extends AsyncTask<String, String, String> {
        Context context;
        Activity activity;
        View view;
        SharedPreferences spSetting;
        JSONObject jsonObject;
        ProgressDialog pBar;

        public RESTful_IPCamInfoUpdate(View view, Activity activity, ProgressDialog pBar, SharedPreferences spSetting, JSONObject jsonObject) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = view;
            this.spSetting = spSetting;
            this.jsonObject = jsonObject;
            this.pBar = pBar;
        }

        protected void onPreExecute() {
        }

        protected String doInBackground(String... params) {
            String strReturn;
            // Replaces the settings passed to the constructor with the ECSeHome preferences.
            // onPostExecute also uses these for the language index.
            this.spSetting = this.activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
            try {
                strReturn = "N";
                String aResponse = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[this.spSetting.getInt("ECSRegionID", 0)], this.activity, new StringBuilder().append(this.spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])).append("/api/set-ipcam-info").toString(), this.jsonObject);
                // Only a response of exactly "true" gives "Y", because the negated OR is false
                // just when the text equals "true". "false", "N" or any other text stays "N".
                if (!(aResponse.equals("N") || !aResponse.equals("true"))) {
                    strReturn = "Y";
                }
            } catch (Exception e) {
                strReturn = "0";
            }
            return strReturn;
        }

        protected void onPostExecute(String result) {
            if (result.equals("Y")) {
                // Success closes the editing screen, while failures leave it open with a message.
                this.activity.finish();
            } else if (result.equals("0")) {
                Snackbar.make(this.view, ApkInfo.CALL_API_ERROR[this.spSetting.getInt("ECSLanID", 0)], 0).setAction("Action", null).show();
            } else {
                Snackbar.make(this.view, ApkInfo.UPDATE_ERROR[this.spSetting.getInt("ECSLanID", 0)], 0).setAction("Action", null).show();
            }
            if (this.pBar != null) {
                this.pBar.cancel();
                this.pBar.setCanceledOnTouchOutside(true);
            }
        }

        protected void onCancelled() {
        }
    }

    /**
     * Lists recordings from the camera, with params[0] as the list URL and params[1] as the
     * credential string for Basic authentication. It returns "Y" when items are found, "E" for a
     * body containing "close", "N" for a non-200 status, an "Error" body or no entries, and "0" on
     * any exception.
     */
    public static class RESTful_PlaybackList extends AsyncTask<String, String, String> {
        String URL;
        String accountPWD;
        ArrayList<HashMap<String, Object>> hm;
        Context context;
        Activity activity;
        View view;
        ProgressDialog pBar;
        ListView listView;
        SharedPreferences spSetting;
        P2PTunnelAPIs p2pTunnel;
        /**
         * Port is only passed through to the list adapter.
         */
        int Port;

        public RESTful_PlaybackList(View view, Activity activity, ProgressDialog pBar, ListView listView, SharedPreferences spSetting, P2PTunnelAPIs p2pTunnel, int Port) {
            this.hm = new ArrayList();
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = view;
            this.pBar = pBar;
            this.listView = listView;
            this.spSetting = spSetting;
            this.p2pTunnel = p2pTunnel;
            this.Port = Port;
        }

        protected void onPreExecute() {
        }

        protected String doInBackground(String... params) {
            String strReturn;
            this.URL = params[0];
            this.accountPWD = params[1];
            this.hm.clear();
            try {
                HttpURLConnection urlConn = (HttpURLConnection) new URL(this.URL).openConnection();
                // Flag 2 is Base64.NO_WRAP, so the encoded credentials carry no line break that
                // would split the header.
                urlConn.setRequestProperty("Authorization", new StringBuilder().append("Basic ").append(Base64.encodeToString(this.accountPWD.getBytes(), 2)).toString());
                strReturn = "N";
                urlConn.connect();
                // Any status other than 200 leaves "N", which is shown as the no-data message.
                if (urlConn.getResponseCode() == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        // readLine drops line endings, so the lines are joined with nothing
                        // between them and only the <br> markers separate entries.
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                    }
                    String text = sb.toString();
                    // "close" is tested first, so a body containing both words yields "E".
                    if (text.indexOf("close") >= 0) {
                        strReturn = "E";
                    } else if (text.indexOf("Error") >= 0) {
                        strReturn = "N";
                    } else {
                        // The camera lists recordings separated by <br>
                        for (String playItem : text.replace("<br>", "@").split("@")) {
                            // For example "/rec/a.avi<br>/rec/b.avi" gives items "/rec/a.avi" and
                            // "/rec/b.avi", named "a.avi" and "b.avi". Empty items from a leading
                            // or trailing <br> are skipped, and if none remain the result stays
                            // "N".
                            String[] FileName = playItem.split("/");
                            if (!playItem.equals("")) {
                                strReturn = "Y";
                                HashMap<String, Object> item = new HashMap();
                                item.put("URL", playItem);
                                item.put("NAME", FileName[FileName.length - 1]);
                                // Each row keeps the credentials under AccountPWD, which the
                                // adapter binds to the tvShowIPCamAP view.
                                item.put("AccountPWD", this.accountPWD);
                                this.hm.add(item);
                            }
                        }
                    }
                }
                // Reached only when no exception was thrown.
                urlConn.disconnect();
            } catch (Exception e) {
                strReturn = "0";
            }
            return strReturn;
        }

        protected void onPostExecute(String result) {
            if (result.equals("Y")) {
                // Keys and view IDs pair by position, so the null key goes with the imagePlay
                // view.
                this.listView.setAdapter(new IPCamBtnAdapter(this.activity, this.context, this.view, this.listView, this.hm, this.p2pTunnel, this.Port, R.layout.ipcam_playback_list, new String[]{"NAME", "URL", null, "AccountPWD"}, new int[]{R.id.tvShowIPCamPlayName, R.id.tvShowIPCamPlayURL, R.id.imagePlay, R.id.tvShowIPCamAP}));
            } else if (result.equals("N")) {
                Snackbar.make(this.view, ApkInfo.NO_DATA[this.spSetting.getInt("ECSLanID", 0)], 0).setAction("Action", null).show();
            } else if (result.equals("E")) {
                Snackbar.make(this.view, ApkInfo.IPCAM_P2P_HTTP_ERROR[this.spSetting.getInt("ECSLanID", 0)], 0).setAction("Action", null).show();
            } else {
                Snackbar.make(this.view, ApkInfo.CALL_API_ERROR[this.spSetting.getInt("ECSLanID", 0)], 0).setAction("Action", null).show();
            }
            if (this.pBar != null) {
                this.pBar.cancel();
                this.pBar.setCanceledOnTouchOutside(true);
            }
        }

        protected void onCancelled() {
        }
    }

    /**
     * Downloads one recording and then plays the saved file in a full-screen dialog. params[0] is
     * the URL, params[1] the directory and params[2] the file name. The result is "Y" on success,
     * "-1" when there is no stream or the write helper returns null, and "0" on any exception.
     */
    public static class RESTful_PlaybackDownload extends AsyncTask<String, String, String> {
        String FILENAME;
        String FILEURL;
        String PATH;
        Dialog dialog;
        VideoView surface_view2;
        String accountPWD;
        Context context;
        Activity activity;
        View view;
        SharedPreferences spSetting;
        P2PTunnelAPIs p2pTunnel;
        android.widget.VideoView videoRealTime;
        ProgressDialog pBar;

        public RESTful_PlaybackDownload(View view, Activity activity, SharedPreferences spSetting, P2PTunnelAPIs p2pTunnel, android.widget.VideoView videoRealTime, ProgressDialog pBar, String accountPWD) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = view;
            this.spSetting = spSetting;
            this.p2pTunnel = p2pTunnel;
            this.videoRealTime = videoRealTime;
            this.pBar = pBar;
            this.accountPWD = accountPWD;
        }

        protected void onPreExecute() {
        }

        protected String doInBackground(String... params) {
            this.FILEURL = params[0];
            this.PATH = params[1];
            this.FILENAME = params[2];
            // Starts at "0" so that an exception reports the API error message. getInputStream
            // throws on an HTTP error status, so that case lands here too.
            String strReturn = "0";
            try {
                HttpURLConnection urlConn = (HttpURLConnection) new URL(this.FILEURL).openConnection();
                urlConn.setRequestProperty("Authorization", new StringBuilder().append("Basic ").append(Base64.encodeToString(this.accountPWD.getBytes(), 2)).toString());
                InputStream inputStream = urlConn.getInputStream();
                if (inputStream != null) {
                    // getContentLength is -1 when the server sends no length, and that value is
                    // passed on to the write helper as is.
                    if (Utility.write2SDFromInput(this.PATH, this.FILENAME, inputStream, urlConn.getContentLength(), null) == null) {
                        strReturn = "-1";
                    } else {
                        strReturn = "Y";
                    }
                } else {
                    strReturn = "-1";
                }
                return strReturn;
            } catch (Exception e) {
                return strReturn;
            }
        }

        protected void onPostExecute(String result) {
            // Closed first, before the playback dialog is shown.
            if (this.pBar != null) {
                this.pBar.cancel();
                this.pBar.setCanceledOnTouchOutside(true);
            }
            if (result.equals("Y")) {
                Vitamio.isInitialized(this.context);
                // The URI is the same directory and file name the download was written to, joined
                // with a slash.
                Uri video = Uri.parse(this.PATH + "/" + this.FILENAME);
                // 0 is landscape. The Cancel button sets 1, portrait, before dismissing, and it is
                // the only way out because back and outside touches cannot cancel the dialog.
                this.activity.setRequestedOrientation(0);
                this.dialog = new Dialog(this.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                this.dialog.setContentView(R.layout.ipcam_playback);
                this.dialog.setCancelable(false);
                this.dialog.setCanceledOnTouchOutside(false);
                ((TextView) this.dialog.findViewById(R.id.tvAVI)).setText(this.FILENAME);
                ((Button) this.dialog.findViewById(R.id.buttonCancel)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        RESTful_PlaybackDownload.this.activity.setRequestedOrientation(1);
                        RESTful_PlaybackDownload.this.dialog.dismiss();
                    }
                });
                this.dialog.show();
                // -2 is WRAP_CONTENT, but copyFrom then takes over the window's current attributes
                // before they are set back.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-2, -2);
                lp.copyFrom(this.dialog.getWindow().getAttributes());
                this.dialog.getWindow().setAttributes(lp);
                WindowManager.LayoutParams a = this.dialog.getWindow().getAttributes();
                // A dim amount of 0 leaves the screen behind the dialog undimmed.
                a.dimAmount = 0.0f;
                this.dialog.getWindow().setAttributes(a);
                this.surface_view2 = (VideoView) this.dialog.findViewById(R.id.surface_view2);
                this.surface_view2.setVideoURI(video);
                // Draws the video surface above the dialog window.
                this.surface_view2.setZOrderOnTop(true);
                this.surface_view2.requestFocus();
                this.surface_view2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // Once the player is prepared, this sets normal speed, makes the
                        // background transparent so the video shows, and sets quality level 16.
                        mp.setPlaybackSpeed(1.0f);
                        RESTful_PlaybackDownload.this.surface_view2.setBackgroundColor(Color.argb(0, 0, 255, 0));
                        RESTful_PlaybackDownload.this.surface_view2.setVideoQuality(16);
                    }
                });
                // Playback is requested right after setting the URI. The listener applies its
                // settings when preparation finishes.
                this.surface_view2.start();
            } else if (result.equals("-1")) {
                Snackbar.make(this.view, ApkInfo.FILE_DOWNLOAD_ERROR[this.spSetting.getInt("ECSLanID", 0)], 0).setAction("Action", null).show();
            } else {
                Snackbar.make(this.view, ApkInfo.CALL_API_ERROR[this.spSetting.getInt("ECSLanID", 0)], 0).setAction("Action", null).show();
            }
        }

        protected void onCancelled() {
        }
    }
}
