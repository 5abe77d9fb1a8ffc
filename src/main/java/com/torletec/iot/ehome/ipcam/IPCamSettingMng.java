/*
 * A fragment edits an IP camera's account, password, HTTP port and RTSP port. onActivityCreated
 * labels the form in the stored language and reads its views through the activity. If arguments
 * are present, it fills UID, MAC, type and sensor UID and calls ShowValue. ShowValue checks the
 * network, then has IPCamUtility.RESTful_GetIPCamInfo fill the edit fields from the home ID, MAC
 * and sensor UID. Save validates the form and sends it with a timestamp to
 * RESTful_IPCamInfoUpdate; cancel asks for confirmation and finishes the activity.
 */
package com.torletec.iot.ehome.ipcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class IPCamSettingMng extends Fragment {
	
	private View view;
	private TextView tvIPCAMSettingUID, tvIPCAMSettingMAC, tvIPCAMSettingSensorUID, tvIPCAMSettingType;
	/**
	 * Static and assigned in onActivityCreated; ShowValue and the menu handlers read it, so they
	 * depend on that assignment having run first.
	 */
	private static SharedPreferences spSetting;
	private EditText txtIPCamAccount, txtIPCamPWD, txtIPCamRTSPPort, txtIPCamHTTPPort;
	
	public IPCamSettingMng() {
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(
                R.layout.ipcam_setting_layout, container, false);
        return view;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
     
        // The "ECSLanID" index (default 0) selects the language entry of each ApkInfo label array.
        spSetting = getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);			
		// Views are looked up through the activity, which finds this fragment's views once they
		// are attached to the activity.
		TextView tvSettingIPCamTitle = (TextView) getActivity().findViewById(R.id.tvSettingIPCamTitle);  
		tvSettingIPCamTitle.setText(ApkInfo.IPCAM_Setting_Title[spSetting.getInt("ECSLanID", 0)]);
		TextView tvSettingIPCamAccount = (TextView) getActivity().findViewById(R.id.tvSettingIPCamAccount);  
		tvSettingIPCamAccount.setText(ApkInfo.login_AccountID[spSetting.getInt("ECSLanID", 0)]);
		TextView tvSettingIPCamPWD = (TextView) getActivity().findViewById(R.id.tvSettingIPCamPWD);  
		tvSettingIPCamPWD.setText(ApkInfo.login_PWD[spSetting.getInt("ECSLanID", 0)]);
		TextView tvSettingIPCamRTSPPort = (TextView) getActivity().findViewById(R.id.tvSettingIPCamRTSPPort);  
		tvSettingIPCamRTSPPort.setText(ApkInfo.IPCAM_RTSP_PORT[spSetting.getInt("ECSLanID", 0)]);
		TextView tvSettingIPCamHTTPPort = (TextView) getActivity().findViewById(R.id.tvSettingIPCamHTTPPort);  
		tvSettingIPCamHTTPPort.setText(ApkInfo.IPCAM_HTTP_PORT[spSetting.getInt("ECSLanID", 0)]);
		
		tvIPCAMSettingMAC = (TextView) getActivity().findViewById(R.id.tvIPCAMSettingMAC);
		tvIPCAMSettingUID = (TextView) getActivity().findViewById(R.id.tvIPCAMSettingUID);
		tvIPCAMSettingType = (TextView) getActivity().findViewById(R.id.tvIPCAMSettingType);
		tvIPCAMSettingSensorUID = (TextView) getActivity().findViewById(R.id.tvIPCAMSettingSensorUID);
		txtIPCamAccount = (EditText) getActivity().findViewById(R.id.txtIPCamAccount);
		txtIPCamAccount.setHint(ApkInfo.login_AccountID_Hint[spSetting.getInt("ECSLanID", 0)]);
		txtIPCamPWD = (EditText) getActivity().findViewById(R.id.txtIPCamPWD);
		txtIPCamPWD.setHint(ApkInfo.login_PWD_Hint[spSetting.getInt("ECSLanID", 0)]);
		txtIPCamRTSPPort = (EditText) getActivity().findViewById(R.id.txtIPCamRTSPPort);
		txtIPCamHTTPPort = (EditText) getActivity().findViewById(R.id.txtIPCamHTTPPort);
		
		// Stays null when no arguments were set, and then no camera data is loaded.
		Bundle bundle = null;
		try{
			bundle = getArguments();
		}catch(Exception e){
			
		}
		
		if(bundle != null){
			tvIPCAMSettingUID.setText(bundle.getString("eHomeIPCAMUID"));
			tvIPCAMSettingMAC.setText(bundle.getString("eHomeIPCAMMAC"));
			tvIPCAMSettingType.setText(bundle.getString("eHomeIPCAMType"));
			tvIPCAMSettingSensorUID.setText(bundle.getString("eHomeSENSORUID"));
			// The sensor UID view is passed as tvUID, so the request's "uid" carries the sensor
			// UID; the HTTP field comes before the RTSP field.
			ShowValue(getView(), getActivity(), tvIPCAMSettingMAC, tvIPCAMSettingSensorUID, txtIPCamAccount, 
					txtIPCamPWD, txtIPCamHTTPPort, txtIPCamRTSPPort);
		}				
		
    }
	
	/**
	 * Runs only when the network state is "OK". It shows a spinner and builds the lookup JSON,
	 * then starts the task that receives the four edit fields to fill.
	 */
	private static void ShowValue(View view, Activity activity, TextView tvMAC, TextView tvUID,  
			TextView tvAccount, TextView tvPWD, TextView tvHTTP, TextView tvRTSP){
		String NETSTATUS = Utility.getNetState(view.getContext());
		if(!NETSTATUS.equals("OK"))
		{
			Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
		}else{
			SharedPreferences sp = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
			ProgressDialog pBar = new ProgressDialog(activity);
			pBar.setMessage(ApkInfo.IPCAM_PROCESS[sp.getInt("ECSLanID", 0)]);						
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setCanceledOnTouchOutside(false);
			pBar.show();
			
			JSONObject jsonObject = new JSONObject();
			try {				
				// Each key is new to this object, so accumulate stores a plain value; an exception
				// is swallowed and leaves the remaining keys out.
				jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));
				jsonObject.accumulate("mac", tvMAC.getText().toString());
				jsonObject.accumulate("uid", tvUID.getText().toString());
				
				
			} catch (Exception e) { }
			new IPCamUtility.RESTful_GetIPCamInfo(view, activity, pBar, sp, jsonObject, tvAccount, tvPWD, tvHTTP, tvRTSP).execute(new String[] {"0", ""});
			
		}
	}
	
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.rule_edit_menu, menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		item.getItemId();
		switch (item.getItemId()) {
		case R.id.rule_save:
			// Trimming makes whitespace-only input count as empty; account is checked before
			// password, so only the first problem is shown.
			if(txtIPCamAccount.getText().toString().trim().equals("")){
				 Snackbar.make(getView(), ApkInfo.ACCOUNT_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
			}else if(txtIPCamPWD.getText().toString().trim().equals("")){
				 Snackbar.make(getView(), ApkInfo.PASSWORD_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
			}else{
			
				ProgressDialog pBar = new ProgressDialog(getActivity());
				pBar.setMessage(ApkInfo.UPDATE_DATA[spSetting.getInt("ECSLanID", 0)]);
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pBar.setCanceledOnTouchOutside(false);
				pBar.show();
				// Empty ports are replaced by 83 and 554 in the fields themselves, so the user
				// sees the values that are sent.
				if(txtIPCamHTTPPort.getText().toString().equals(""))
					txtIPCamHTTPPort.setText("83");
				if(txtIPCamRTSPPort.getText().toString().equals(""))
					txtIPCamRTSPPort.setText("554");
				
				JSONObject jsonObject = new JSONObject();
				try {								
					jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));
					jsonObject.accumulate("mac", tvIPCAMSettingMAC.getText().toString());
					// As in ShowValue, "uid" takes the sensor UID text, not the camera UID.
					jsonObject.accumulate("uid", tvIPCAMSettingSensorUID.getText().toString());			
					jsonObject.accumulate("id", txtIPCamAccount.getText().toString());
					jsonObject.accumulate("pwd", txtIPCamPWD.getText().toString());
					jsonObject.accumulate("httpPort", txtIPCamHTTPPort.getText().toString());
					jsonObject.accumulate("rtspPort", txtIPCamRTSPPort.getText().toString());
					// The timestamp uses the device's default time zone and locale.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					jsonObject.accumulate("date", sdf.format(new Date()));
				} catch (Exception e) { }
				new IPCamUtility.RESTful_IPCamInfoUpdate(getView(), getActivity(), pBar, spSetting, jsonObject).execute();
			
			}
			break;
		case R.id.rule_cancel:
			// Leaving needs confirmation; "no" closes only the dialog and keeps the edits.
			new AlertDialog.Builder(getActivity())
			.setTitle(ApkInfo.CONFIRM_TITLE[spSetting.getInt("ECSLanID", 0)])
			.setMessage(ApkInfo.NO_SAVE_DATA[spSetting.getInt("ECSLanID", 0)])
			.setIcon(R.drawable.confirm)
			.setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					Back(getActivity());
				}
			})
			.setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null) //On click null:結束dialog
			.show();

			break;
		}
		// Both menu branches fall through to the superclass result instead of returning true.
		return super.onOptionsItemSelected(item);
	}
	
	/*回到上一頁*/
	public static void Back(Activity activity){
		activity.finish();
	}
}
