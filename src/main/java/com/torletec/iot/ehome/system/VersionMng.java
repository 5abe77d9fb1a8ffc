/*
 * A fragment shows an about page in a WebView. From its options menu it opens a system menu that
 * downloads a PDF guide, opens a web page, switches the WebView between bundled HTML pages or
 * offers an app upgrade. Upgrade state comes from the "ECSNewVersionStatus" and "ECSNewVersion"
 * preferences written by SystemUtility's version check; when the status is "Y" the upgrade dialog
 * appears as soon as the activity is created. DownloadFILE checks storage permission, shows a
 * progress dialog, deletes any old copy and starts the matching SystemUtility task. InstallAPK is
 * static so that the APK task can call it.
 */
package com.torletec.iot.ehome.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionMng extends Fragment  {
    private SharedPreferences spSetting;
    /**
     * This is static and is replaced on every DownloadFILE call with the bar from the new progress
     * dialog.
     */
    private static ProgressBar mProgress;
    private WebView webViewAbout;
    /**
     * Kept in a field so the Cancel listener can reach the dialog after builder.create().
     */
    private Dialog downloadDialog;
    private AlertDialog menuDialog;

    private View view;

    public VersionMng() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.version_layout, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This instance is the one passed to every task, so the tasks read and write the same
        // preference file.
        spSetting = getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        // The view is looked up through the activity, so the layout inflated in onCreateView must
        // already be attached.
        webViewAbout = (WebView) getActivity().findViewById(R.id.webViewAbout);
        Utility.WebShow(getActivity(),webViewAbout,"file:///android_asset/about.html");

        if(spSetting.getString("ECSNewVersionStatus", "N").equals("Y"))
        {
            ShowUpgradeVersion();
        }

    }

    /**
     * The message joins a localized prefix, the new version and a prompt. The version falls back
     * to the running version if none is stored. Yes starts the APK download under the fixed name
     * "ECSSmartHome.apk"; No only closes the dialog.
     */
    private void ShowUpgradeVersion()
    {
            String version=Utility.GetAPKVersion(getActivity());
            new AlertDialog.Builder(getActivity())
                    .setTitle(ApkInfo.APK_UPGRADE[spSetting.getInt("ECSLanID", 0)])
                    .setMessage(ApkInfo.NEW_VERSION_NO[spSetting.getInt("ECSLanID", 0)]+spSetting.getString("ECSNewVersion", version)+"\n"+ApkInfo.DOWNLOAD_NEW_VERSION[spSetting.getInt("ECSLanID", 0)])
                    .setIcon(R.drawable.confirm)
                    .setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            DownloadFILE("APK",spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/apkdownload","ECSSmartHome.apk");

                              }
                    }).setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null).show();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu appears only when external storage is mounted, the same state DownloadFILE
        // needs before it downloads.
        boolean isSDCardExist=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(isSDCardExist) getActivity().getMenuInflater().inflate(R.menu.version_menu, menu);

    }

    /**
     * Type "SOP" selects the PDF task and any other value selects the APK task. If permission is
     * missing, it only requests it and returns, so the user must pick the item again.
     */
    private void DownloadFILE(String Type,String URL,String FileName)
    {
        String status;
        String path;
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
        {
            requestStoragePermission();
        }else
        {

            //SdCard check
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                status = "E";
                // Files go into an "ecs" folder under the external storage root, for example
                // ".../ecs/sop_1.pdf".
                path = Environment.getExternalStorageDirectory().toString()+"/ecs";
            }else
            {
                status = "I";
                path = android.os.Environment.getDataDirectory().toString()+"/"+getActivity().getPackageName();
            }
            // Only the mounted-storage case, status "E", builds the dialog and starts a download.
            if(status.equals("E"))
            {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                if(Type.equals("SOP"))

                {
                    builder.setTitle(ApkInfo.FILE_DOWNLOAD_MSG[spSetting.getInt("ECSLanID", 0)]);
                }else
                {
                    builder.setTitle(ApkInfo.APK_UPGRADE[spSetting.getInt("ECSLanID",0)]);
                }
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null);
                mProgress = (ProgressBar) v.findViewById(R.id.progress);
                builder.setView(v);
                builder.setNegativeButton(ApkInfo.CANCEL[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This closes the dialog but does not cancel the task; the task's
                        // onPostExecute cancels the dialog again when it finishes.
                        downloadDialog.dismiss();
                    }
                });
                downloadDialog = builder.create();
                downloadDialog.show();

                //Path Check
                File div2 = new File(path);
                if(!div2.exists())
                {
                    // mkdir creates only the last folder level, which works because the storage
                    // root already exists.
                    div2.mkdir();
                }
                File file = new File(path+"/"+FileName);
                if(file.exists())
                {
                    // The old copy is removed so the download writes a fresh file at the path that
                    // onPostExecute later opens.
                    file.delete();
                }
                if(Type.equals("SOP"))
                {
                    // getView() returns the view inflated in onCreateView; the task uses it to
                    // anchor its Snackbars.
                    new SystemUtility.RESTful_SOPDownload(getView(),getActivity(),spSetting,downloadDialog,mProgress).execute(URL,path,FileName);
                }
                else
                {
                    new SystemUtility.RESTful_APKDownload(getView(),getActivity(),spSetting,downloadDialog,mProgress).execute(URL,path,FileName);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only R.id.about is handled here; every item, that one included, then goes on to the
        // superclass.
        switch(item.getItemId()){
            case R.id.about:

                LinearLayout linearLayoutMain = new LinearLayout(getActivity());
                linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ListView tmpListView = new ListView(getActivity());
                tmpListView.setFadingEdgeLength(0);

                List<Map<String, Object>> nameList = new ArrayList<>();
                // Every id except the last becomes a row, so row positions match array indexes;
                // the onItemClick switch depends on that order. For example, with seven ids, rows
                // 0 to 5 are shown.
                for (int i = 0; i < ApkInfo.SYSTEM_MENU_ID.length; i++) {
                    if (i >= ApkInfo.SYSTEM_MENU_ID.length - 1) {
                        if (i == ApkInfo.SYSTEM_MENU_ID.length - 1) {

                        }

                    } else {
                        Map<String, Object> nameMap = new HashMap<>();
                        nameMap.put("MenuImage", ApkInfo.SYSTEM_MENU_ID[i]);
                        // SYSTEM_MENU is indexed by language and then by item, so each language
                        // row must be at least as long as SYSTEM_MENU_ID minus one.
                        nameMap.put("MenuName",ApkInfo.SYSTEM_MENU[spSetting.getInt("ECSLanID", 0)][i]);
                        nameList.add(nameMap);
                    }
                }
                SimpleAdapter adapter = new SimpleAdapter(getActivity(), nameList, R.layout.sensor_menu_data, new String[]{"MenuImage", "MenuName"}, new int[]{R.id.imageSensorMenu, R.id.tvSensorMenuName});

                tmpListView.setAdapter(adapter);
                linearLayoutMain.addView(tmpListView);

                menuDialog = new android.app.AlertDialog.Builder(getActivity())
                        .setTitle("System Menu")
                        .setView(linearLayoutMain)
                        .create();
                menuDialog.show();
                // Setting the listener after show() is enough because clicks can only arrive later
                // on the UI thread.
                tmpListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    public void onItemClick(AdapterView<?> parent, View view, int position,long id){

                        switch( position ){
                            case 0:
                                // Both the URL and the file name carry the language id, so each
                                // language keeps its own copy. For example, ECSLanID 1 gives
                                // "/api/sendsop?lan=1" saved as "sop_1.pdf".
                                DownloadFILE("SOP",spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]) + "/api/sendsop?lan=" +spSetting.getInt("ECSLanID", 0),"sop_"+spSetting.getInt("ECSLanID", 0)+".pdf");
                                break;
                            case 1:
                                // The page opens in whatever app handles a VIEW intent for this
                                // URI.
                                Uri uri = Uri.parse("http://www.homevendor.example/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                break;
                            case 2:
                                // Positions 2 to 4 reload the same WebView with bundled asset
                                // pages instead of opening a new screen.
                                Utility.WebShow(getActivity(),webViewAbout,"file:///android_asset/private.html");
                                break;
                            case 3:
                                Utility.WebShow(getActivity(),webViewAbout,"file:///android_asset/terms.html");
                                break;
                            case 4:
                                Utility.WebShow(getActivity(),webViewAbout,"file:///android_asset/about.html");
                                break;
                            case 5:
                                // This repeats the onActivityCreated check; when no update is
                                // recorded, a plain dialog says so instead.
                                if(spSetting.getString("ECSNewVersionStatus", "N").equals("Y")) {
                                    ShowUpgradeVersion();
                                }else
                                {
                                    new AlertDialog.Builder(getActivity())
                                            .setIcon(R.drawable.confirm)
                                            .setTitle(ApkInfo.CONFIRM_TITLE[spSetting.getInt("ECSLanID", 0)])
                                            .setMessage(ApkInfo.APK_NO_UPDATE_VERSION[spSetting.getInt("ECSLanID", 0)])
                                            .setNegativeButton(ApkInfo.OK2[spSetting.getInt("ECSLanID", 0)], null)
                                            .show();
                                }
                                break;
                        }
                        // The menu closes after any row is clicked, including positions with no
                        // case.
                        menuDialog.cancel();

                    }

                });

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void requestStoragePermission() {
        // Request code 225 is used; the result is delivered to the hosting activity.
        ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 225);
    }

    @Override
    public void onStart() {
        super.onStart();

            }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Called from RESTful_APKDownload.onPostExecute. After the user confirms, it opens the
     * installer with the package-archive type, then sets the status to "N" so the upgrade is no
     * longer offered on the next start.
     */
    public static void InstallAPK(View view,Activity activity,SharedPreferences sp,File apkfile){
        if(apkfile.exists())
        {
            String cmd = "chmod +x "+apkfile;
            try {
                // The exec result is not read and an IOException is ignored, so the confirmation
                // dialog appears either way.
                Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {}


            new AlertDialog.Builder(activity)
                    .setIcon(R.drawable.confirm)
                    .setTitle(ApkInfo.CONFIRM_TITLE[sp.getInt("ECSLanID", 0)])
                    .setMessage(ApkInfo.UPGRADE_MSG[sp.getInt("ECSLanID", 0)])
                    .setPositiveButton(ApkInfo.OK2[sp.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(apkfile),
                                    "application/vnd.android.package-archive");
                            // NEW_TASK lets the installer start as its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            try {
                                activity.startActivity(intent);
                                // The status is reset only after startActivity returns without
                                // throwing.
                                SharedPreferences.Editor PE = sp.edit();
                                PE.putString("ECSNewVersionStatus", "N");
                                PE.commit();
                            }catch (Exception e) {
                                // the upgrade stays offered
                                Snackbar.make(view, ApkInfo.UPGRADE_ERROR[sp.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }

                        }
                    })

                    .show();
        }
        else
        {
            Snackbar.make(view, "File not found", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }



}
