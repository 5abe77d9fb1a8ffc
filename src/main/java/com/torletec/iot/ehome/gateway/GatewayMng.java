/*
 * Shows the current home's gateway list in a fragment and lets admin users start a QR scan to add
 * a gateway. onStart reads the "ECSeHome" preferences, checks the network, then either fills the
 * list through the static ShowList or returns to MainActivity when no home is set. ShowList shows
 * a spinner dialog and hands the list, dialog and preferences to GatewayUtility.RESTful_GWList,
 * which loads and binds the rows asynchronously. Pull-to-refresh calls ShowList again. The
 * spSetting field is assigned in onStart and read later by onCreateOptionsMenu and the refresh
 * listener, so both depend on onStart having run.
 */
package com.torletec.iot.ehome.gateway;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Gateway Management
 */

public class GatewayMng extends Fragment {
    private View view;
    private ListView listGWView;
    private SwipeRefreshLayout refreshGWLayout;// 宣告下拉重整物件
    /**
     * Login and language settings; the keys read here are ECSLanID, ECSHomeID and ECSUserType.
     */
    private SharedPreferences spSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);// 啟動選單功能
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.gateway_layout, container,false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        //讀取登入資訊
        spSetting = getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        //連接網路系統
        //檢測是否有網路
        String NETSTATUS= Utility.getNetState(getView().getContext());
        // Utility.getNetState yields "OK" when a network is usable; any other string is treated as
        // a ready-made message and shown as is.
        if(!NETSTATUS.equals("OK"))
        {
            Snackbar.make(getView(), NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
        else {
            //抓取layout裡的檢視元件
            TextView tvShowGWFunctionName = (TextView) getActivity().findViewById(R.id.tvShowGWFunctionName);
            // ECSLanID indexes the per-language title array, with 0 as the default language when
            // nothing is stored.
            tvShowGWFunctionName.setText(ApkInfo.menu_gateway[spSetting.getInt("ECSLanID", 0)]);
            //檢查是否有家庭空間
            if (Utility.homeID_Check(spSetting)) {
                //列出群組清單
                listGWView = (ListView) getActivity().findViewById(R.id.listGWView);
                // The old rows are dropped so stale entries are not shown while the new request
                // runs.
                listGWView.setAdapter(null);  // clear the adapter
                ShowList(getView(), getActivity(), listGWView, spSetting.getString("ECSHomeID",""), spSetting.getString("ECSUserType",""));
            } else {
                //重回首頁
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP plus finish keeps this screen from staying behind MainActivity in the
                // back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }

            // 取得下拉更新物件
            refreshGWLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.refreshGWLayout);
            // 設定下拉更新事件物件
            refreshGWLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                     @Override
                                                     public void onRefresh() {
                                                         // 將下拉更新動畫取消(這行不能取消，動畫如果不跳動，只好移除下拉符號)
                                                         refreshGWLayout.setRefreshing(false);
                                                         // The preferences are read again on each pull, so
                                                         // the request always uses the stored home and user
                                                         // type.
                                                         ShowList(getView(), getActivity(), listGWView, spSetting.getString("ECSHomeID",""),spSetting.getString("ECSUserType",""));
                                                     }
                                                 }
            );
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add-gateway menu is inflated only when the stored user type is exactly "admin";
        // other types get no menu items from this fragment.
        super.onCreateOptionsMenu(menu, inflater);
        //只有admin才可以新增元件
        if (spSetting.getString("ECSUserType","").equals("admin")) {
            //將功能表layout實例化成menu
            getActivity().getMenuInflater().inflate(R.menu.gateway_menu, menu);
        }
    }
    private void requestCameraPermission() {
        // This only asks for the camera; the scan itself starts on a later scanNow call, once
        // permission is granted.
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                Manifest.permission.CAMERA,
        }, 225);
    }
    public void scanNow(){

        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED){
            requestCameraPermission();
        }
        else {
            // ZXing's IntentIntegrator is built on the activity, so the scan result comes back to
            // the activity's onActivityResult, not to this fragment.
            IntentIntegrator integrator = new IntentIntegrator(getActivity());
            integrator.initiateScan(IntentIntegrator.QR_CODE_TYPES);
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    //執行RESTful
    //////////////////////////////////////////////////////////////////////////////////////////////
    public static void ShowList(View view,Activity activity,ListView lv,String HomeID,String UserType)
    {
        //檢測是否有網路
        String NETSTATUS= Utility.getNetState(view.getContext());
        // Static so that the GatewayUtility edit and bind tasks can reload the list after they
        // succeed.
        if(!NETSTATUS.equals("OK"))
        {
            Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
        else {
            lv.setAdapter(null);  // clear the adapter

            //讀取登入資訊
            SharedPreferences spSetting = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
            //啟動目前進度視窗
            ProgressDialog pBar = new ProgressDialog(activity);
            pBar.setMessage(ApkInfo.GATEWAY_LIST_PROCESS[spSetting.getInt("ECSLanID", 0)]);
            pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be dismissed by touch while loading; RESTful_GWList cancels it in
            // onPostExecute and turns touch dismissal back on.
            pBar.setCanceledOnTouchOutside(false);
            pBar.show();
            //執行網路呼叫
            GatewayUtility.RESTful_GWList taskRESTful = new GatewayUtility.RESTful_GWList(view, activity, pBar, lv, null, spSetting);
            // Only the first two parameters, home ID and user type, are read by the task; the
            // empty third one is ignored. A null refresh layout is passed because the fragment's
            // listener stops the animation itself.
            taskRESTful.execute(HomeID, UserType, "");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // This is the only item handled here; every other item goes straight to the
            // superclass.
            case R.id.gateway_new:
                scanNow();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
