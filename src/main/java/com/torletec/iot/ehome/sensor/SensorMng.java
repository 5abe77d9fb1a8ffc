/*
 * Shows the sensor list for the stored home, optionally narrowed to one gateway whose MAC arrives
 * in the fragment arguments under "eHomeGW". onActivityCreated sets MAC before onStart reads it.
 * onStart checks the network, reads the home ID and user type from the "ECSeHome" preferences and
 * calls ShowList. ShowList opens a spinner dialog and starts SensorUtility.RESTful_SensorGetValue
 * to fill the ListView. The menu depends on whether MAC is empty, and its back item swaps
 * GatewayMng into the same container.
 */
package com.torletec.iot.ehome.sensor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.gateway.GatewayMng;

public class SensorMng extends Fragment{
	//Common
	private ListView listSensorView;
	private View view;
	private SharedPreferences spSetting;
	private SwipeRefreshLayout refreshSensorLayout;
	/**
	 * Gateway MAC from the arguments, or empty when none was given. It picks the menu and is
	 * passed as the gateway parameter of the sensor request.
	 */
	private String MAC;
	
	//Thread
	private Handler handlerShowLis1;
	private Handler handlerShowLis2;
	private HandlerThread mThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set Menu
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.sensor_layout, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reset first so a missing bundle leaves MAC empty. getString can still return null when
		// the key is absent, which onStart turns back into "".
		MAC = "";
		Bundle bundle=null;
	    try{
	        bundle = getArguments();
	    }catch (Exception e){}
	    if (bundle != null) {
	    	MAC = bundle.getString("eHomeGW");
		}
	}
	
	@Override
	public void onStart() { 
		super.onStart();
		//Check the Network Status
		String NETSTATUS = Utility.getNetState(getView().getContext());
		// Utility.getNetState returns "OK" when the network is usable; any other text is shown to
		// the user in the Snackbar below.
		if(NETSTATUS.equals("OK")){
			//Get Info From SharedPreferences
			spSetting = getActivity().getSharedPreferences("ECSeHome", MainActivity.MODE_PRIVATE);
			if(MAC==null){MAC = "";}
			//First step for ShowList
			//Check if HomeID exist
			//if exist, continue
			if(Utility.homeID_Check(spSetting)){
				listSensorView = (android.widget.ListView) getActivity().findViewById(R.id.listSensorView);
				// Drops the old adapter so stale rows are not shown while the new request runs.
				listSensorView.setAdapter(null);
				ShowList(getView(), getActivity(), listSensorView, spSetting.getString("ECSHomeID", ""), spSetting.getString("ECSUserType", ""), MAC);
			}
			else{
				//if HomeID is missing, go back to main
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().finish();	
			}
			// SwipeRefresh Layout
			refreshSensorLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.refreshSensorLayout);
			refreshSensorLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					//auto stop refresh
					refreshSensorLayout.setRefreshing(false);
					//set refresh program
					ShowList(getView(), getActivity(), listSensorView, spSetting.getString("ECSHomeID", ""), spSetting.getString("ECSUserType", ""), MAC);
				}
			});
		}
		else{
			Snackbar.make(getView(), NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
		}
	}

	/**
	 * The task receives its arguments in the order home ID, gateway MAC, user type, which differs
	 * from this method's parameter order. The dialog and list are handed to the task along with
	 * the preferences.
	 */
	public static void ShowList(View view, Activity activity, ListView lv, String HomeID, String UserType, String GWMAC){
		lv.setAdapter(null);
		SharedPreferences sp = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
		ProgressDialog pBar = new ProgressDialog(activity);
		// The message is picked by the language index stored under "ECSLanID"; with no stored
		// value, index 0 selects the first entry.
		pBar.setMessage(ApkInfo.SENSOR_LIST_PROCESS[sp.getInt("ECSLanID", 0)]);
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Tapping outside the dialog does not close it while the request is running.
		pBar.setCanceledOnTouchOutside(false);
		pBar.show();
		new SensorUtility.RESTful_SensorGetValue(view, activity, pBar, lv, null, sp).execute(HomeID, GWMAC, UserType);
	}
	
	private Runnable Call_ShowList1 = new Runnable(){
		@Override
		public void run() {
			ShowList(getView(), getActivity(), listSensorView, spSetting.getString("ECSHomeID", ""), spSetting.getString("ECSUserType", ""), MAC);
		}
	};
	
	/**
	 * Unlike ShowList, this variant passes no progress dialog and passes the swipe layout instead.
	 */
	private Runnable Call_ShowList2 = new Runnable(){
		@Override
		public void run() {
			new SensorUtility.RESTful_SensorGetValue(getView(), getActivity(), null, listSensorView, refreshSensorLayout, spSetting).execute(spSetting.getString("ECSHomeID", ""), MAC, spSetting.getString("ECSUserType", ""));
		}
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// A non-empty MAC selects the search menu; an empty one selects the plain sensor menu.
		if(!MAC.equals("")){
			getActivity().getMenuInflater().inflate(R.menu.sensor_menu_search, menu);
		}
		else{
			getActivity().getMenuInflater().inflate(R.menu.sensor_menu, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		switch(item.getItemId()){
		case R.id.sensor_refresh:
			listSensorView = (android.widget.ListView) getActivity().findViewById(R.id.listSensorView);
			// Passes "" instead of MAC, so this refresh requests sensors without any gateway value
			// even when the fragment was opened for one.
			ShowList(getView(), getActivity(), listSensorView, spSetting.getString("ECSHomeID", ""), spSetting.getString("ECSUserType", ""), "");
			break;
		case R.id.sensor_refresh_search:
			listSensorView = (android.widget.ListView) getActivity().findViewById(R.id.listSensorView);
			ShowList(getView(), getActivity(), listSensorView, spSetting.getString("ECSHomeID", ""), spSetting.getString("ECSUserType", ""), MAC);
			break;
		case R.id.sensor_view_back:
			//Show the Interface
			FragmentManager fragmentMgr = getActivity().getFragmentManager();
			FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
			// A new GatewayMng is placed in frameContent under the tag "Gateway", replacing this
			// fragment.
			GatewayMng gatewayMng = new GatewayMng();
			if(fragmentTrans==null){
				fragmentTrans.add(R.id.frameContent, gatewayMng, "Gateway").commit();
			}
			else{
				fragmentTrans.replace(R.id.frameContent, gatewayMng, "Gateway").commit();
			}
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// MAC stays as it is: onActivityCreated does not run again on a plain resume, so the next
		// onStart lists the same gateway's sensors as before.
	}

}
