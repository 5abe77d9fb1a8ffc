/*
 * Three background tasks work against the region server stored in shared preferences. One asks
 * whether a newer app build exists and records the answer in preferences; the other two download a
 * file into a given folder and then open it as a PDF or hand it to the installer. Each task does
 * its network work in doInBackground and returns a short status string, which onPostExecute turns
 * into a Snackbar or the next step. "ECSRegionID" picks the certificate setting and "ECSLanID"
 * picks the message language, so both must be valid indexes into the ApkInfo arrays.
 */
package com.torletec.iot.ehome.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ProgressBar;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.common.HttpsConnection;
import com.torletec.iot.ehome.common.Utility;

import java.io.File;

import org.json.JSONObject;

public class SystemUtility {
    /**
     * Asks the server for the current build. It returns "Y" when the server answered, "E" when the
     * reply was "N" or "false", and "0" on any exception.
     */
    public static class RESTful_GetAPKNewVersion extends AsyncTask<String, String, String> {

        Context context;
        Activity activity;
        View view;
        SharedPreferences spSetting;

        public RESTful_GetAPKNewVersion(View  view, Activity activity,SharedPreferences spSetting) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = view;
            this.spSetting = spSetting;
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                String strReturn="E";
                // The running version is sent as the versionId query value and is then compared
                // with the reply's "_id".
                String version=Utility.GetAPKVersion(activity);
                String status = HttpsConnection.GetHttpsContent("GET", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)], activity,
                        spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/apkversion"+"?versionId="+version,
                        null);
                // Any reply other than these two must parse as a JSON object with an "_id" field.
                // Otherwise the JSONException goes to the catch block and the task returns "0".
                if(!status.equals("N") && !status.equals("false")){
                    strReturn="Y";
                    JSONObject jObj = new JSONObject(status);
                    // Example: running "1.2" and server "_id" "1.3" gives status "Y" and
                    // ECSNewVersion "1.3", which VersionMng reads to offer the upgrade. Matching
                    // ids set the status back to "N", so an earlier offer is withdrawn.
                    if(!version.equals(jObj.getString("_id"))) {
                        SharedPreferences.Editor PE = spSetting.edit();
                        PE.putString("ECSNewVersionStatus", "Y");
                        PE.putString("ECSNewVersion", jObj.getString("_id"));
                        // commit writes synchronously, which is acceptable here because this runs
                        // off the UI thread.
                        PE.commit();
                    }else{
                        SharedPreferences.Editor PE = spSetting.edit();
                        PE.putString("ECSNewVersionStatus", "N");
                        PE.putString("ECSNewVersion", version);
                        PE.commit();
                    }
                }
                return strReturn;

            } catch (Exception e) {
                return "0";
            }
        }


        @Override
        protected void onPostExecute(String result) {
            // "Y" shows nothing, so a successful check is silent and its result lives only in
            // preferences.
            if (result.equals("0")) {
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else if (result.equals("E")){
                Snackbar.make(view, ApkInfo.VERSION_CHECK_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Downloads a PDF and opens it in a viewer. The execute arguments must be the URL, the target
     * folder and the file name, in that order.
     */
    public static class RESTful_SOPDownload extends AsyncTask<String, String, String> {
        Context context;
        Activity activity;
        View view;
        SharedPreferences spSetting;
        Dialog pBar;
        String FILEURL;
        String PATH;
        String FILENAME;
        ProgressBar progressBar;
        int progress;

        public RESTful_SOPDownload(View  view, Activity activity,SharedPreferences spSetting,Dialog pBar,ProgressBar progressBar) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = view;
            this.spSetting = spSetting;
            this.pBar=pBar;
            this.progressBar=progressBar;
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                FILEURL=sUrl[0];
                PATH=sUrl[1];
                FILENAME=sUrl[2];
                String strReturn = "0";
                // The download call's status string is returned unchanged. onPostExecute reads "Y"
                // as success, "-1" as a download failure, and anything else, including "0" from
                // the catch, as an API error.
                strReturn= HttpsConnection.GetHttpsFileContent(ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],
                        activity, FILEURL, PATH, FILENAME,progressBar);
                return strReturn;
            } catch (Exception e) {
                return "0";
            }

        }
        @Override
        protected void onCancelled() {
        }
        @Override
        protected void onPostExecute(String result) {
            // pBar may be null. Otherwise the progress dialog is closed whatever the result.
            if(pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }
            if (result.equals("Y")) {
                // The path is rebuilt from the fields set in doInBackground and matches the path
                // VersionMng.DownloadFILE cleared before the download.
                File file = new File(PATH+"/"+FILENAME);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                // NEW_TASK is needed because the viewer is started from the Application context,
                // not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.getApplication().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Snackbar.make(view, "File not found", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            } else if( result.equals("-1")){
                Snackbar.make(view, ApkInfo.FILE_DOWNLOAD_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }else{
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }
    }

    /**
     * Works like the PDF download task, but on success it passes the file to
     * VersionMng.InstallAPK, which asks the user before opening the installer.
     */
    public static class RESTful_APKDownload extends AsyncTask<String, String, String> {
        Context context;
        Activity activity;
        View view;
        SharedPreferences spSetting;
        Dialog pBar;
        String FILEURL;
        String PATH;
        String FILENAME;
        ProgressBar progressBar;
        int progress;

        public RESTful_APKDownload(View  view, Activity activity,SharedPreferences spSetting,Dialog pBar,ProgressBar progressBar) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            this.view = view;
            this.spSetting = spSetting;
            this.pBar=pBar;
            this.progressBar=progressBar;
        }
        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                FILEURL=sUrl[0];
                PATH=sUrl[1];
                FILENAME=sUrl[2];
                String strReturn = "0";
                // This is the same call as in the PDF task, with the same status meanings.
                strReturn= HttpsConnection.GetHttpsFileContent(ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID",0)],
                        activity, FILEURL, PATH, FILENAME,progressBar);
                return strReturn;
            } catch (Exception e) {
                return "0";
            }

        }
        @Override
        protected void onCancelled() {
        }
        @Override
        protected void onPostExecute(String result) {
            if(pBar != null) {
                pBar.cancel();
                pBar.setCanceledOnTouchOutside(true);
            }

            if (result.equals("Y")) {
                File apkfile = new File(PATH+"/"+FILENAME);
                // InstallAPK checks again that the file exists and shows a Snackbar if it does
                // not.
                VersionMng.InstallAPK(view,activity,spSetting,apkfile);
            } else if( result.equals("-1")){
                Snackbar.make(view, ApkInfo.FILE_DOWNLOAD_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }else{
                Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }
    }


}
