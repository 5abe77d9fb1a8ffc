/*
 * Shows each gateway entry (a map read through the caller's `from` keys) as a row inflated from
 * gateway_data, and binds ten row views found through the `to` ids in a fixed index order. Each
 * clickable row view gets a Button_Click listener. The listener checks the network state, then
 * opens a menu of gateway actions: showing the sensor list, renaming, unbinding, join mode and
 * sensor scan. Those actions start REST tasks from GatewayUtility or SensorUtility, which get the
 * shared view, ListView and preferences. The "ECSeHome" preferences supply ECSUserType, which
 * limits the menu, and ECSLanID, the row index used to pick every localized string from the
 * ApkInfo arrays.
 */
package com.torletec.iot.ehome.gateway;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.sensor.SensorMng2;
import com.torletec.iot.ehome.sensor.SensorUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayBtnAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so the caller's list and this adapter see the same entries.
     */
    private ArrayList<HashMap<String, Object>> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	private Activity mActivity;
	private View view;
	private ListView listView;
	/**
	 * Overwritten on every getView call, so after scrolling it refers to the last row bound, not
	 * necessarily the row that was clicked.
	 */
	private ItemView itemView;
	/**
	 * Paired by index with valueViewID. getView reads keys 0 to 6 and 9 and ids 0 to 9, so both
	 * arrays need at least ten entries.
	 */
	private String[] keyString;
	private int[] valueViewID;
	private SharedPreferences spSetting;

	/**
	 * from and to are copied into fresh arrays, so later changes to the caller's arrays do not
	 * reach the adapter.
	 */
	public GatewayBtnAdapter(Activity activity,Context c,View v,ListView lv,
							 ArrayList<HashMap<String, Object>> appList,
			                 int resource,String[] from,int[] to) {
		mAppList = appList;
		mContext = c;
		mActivity = activity;
		view = v;
		listView = lv;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyString = new String[from.length];
		valueViewID = new int[to.length];
		// Preferences are read again at each use, so a changed language index or user type shows
		// on the next click without rebuilding the adapter.
		spSetting = mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
		System.arraycopy(from, 0, keyString, 0, from.length);
		System.arraycopy(to, 0, valueViewID, 0, to.length);
	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as a tag, so the ten findViewById lookups run
		// only once per inflated row.
		if (convertView != null) {
			itemView = (ItemView) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.gateway_data, null);
			itemView = new ItemView();
			itemView.GWHomeID = (TextView) convertView.findViewById(valueViewID[0]);
			itemView.UserType = (TextView) convertView.findViewById(valueViewID[1]);
			itemView.GWName = (TextView) convertView.findViewById(valueViewID[2]);
			itemView.GWMAC = (TextView) convertView.findViewById(valueViewID[3]);
			itemView.GWEdit = (ImageButton) convertView.findViewById(valueViewID[4]);
			itemView.GWDelete = (ImageButton) convertView.findViewById(valueViewID[5]);
			itemView.GWList = (ImageButton) convertView.findViewById(valueViewID[6]);
			itemView.imageMore = (ImageButton) convertView.findViewById(valueViewID[7]);
			itemView.layoutGWData = (LinearLayout) convertView.findViewById(valueViewID[8]);
			itemView.imageGW = (ImageView) convertView.findViewById(valueViewID[9]);
			convertView.setTag(itemView);
		}

		// For a null entry the row is returned unchanged, so a recycled view keeps whatever the
		// previous binding left in it.
		HashMap<String, Object> appInfo = mAppList.get(position);
		if (appInfo != null) {
			String homeID = (String) appInfo.get(keyString[0]);
			String usertype = (String) appInfo.get(keyString[1]);
			String name = (String) appInfo.get(keyString[2]);
			String mac = (String) appInfo.get(keyString[3]);
			// These three values are drawable resource ids. A missing key makes the Integer
			// unboxing throw.
			int edit = ((Integer) appInfo.get(keyString[4])).intValue();
			int delete = ((Integer) appInfo.get(keyString[5])).intValue();
			int list = ((Integer) appInfo.get(keyString[6])).intValue();
			
			itemView.GWHomeID.setText(homeID);
			itemView.UserType.setText(usertype);
			itemView.GWName.setText(name);
			itemView.GWMAC.setText(mac);
			// Key 9 holds the drawable id for the gateway picture.
			itemView.imageGW.setBackgroundDrawable(itemView.imageGW.getResources().getDrawable(((Integer) appInfo.get(keyString[9])).intValue()));

			// Uses the row's own user type, which must not be null. The menu length instead
			// follows the stored ECSUserType preference.
			if(!usertype.equals("admin")) {
				itemView.GWEdit.setVisibility(View.GONE);
				itemView.GWDelete.setVisibility(View.GONE);
			} else {
				itemView.GWEdit.setVisibility(View.VISIBLE);
				itemView.GWDelete.setVisibility(View.VISIBLE);
				
				itemView.GWDelete.setBackgroundDrawable(itemView.GWDelete.getResources().getDrawable(delete));
				// A fresh listener per bind captures this row's position and view, so a recycled
				// row never acts on an earlier entry.
				itemView.GWDelete.setOnClickListener(new Button_Click(position,convertView));
				itemView.GWEdit.setBackgroundDrawable(itemView.GWEdit.getResources().getDrawable(edit));
				itemView.GWEdit.setOnClickListener(new Button_Click(position,convertView));
			}

		  	itemView.GWList.setBackgroundDrawable(itemView.GWList.getResources().getDrawable(list));
		  	itemView.GWList.setOnClickListener(new Button_Click(position,convertView));
		  	itemView.imageMore.setOnClickListener(new Button_Click(position,convertView));
		  	itemView.layoutGWData.setOnClickListener(new Button_Click(position,convertView));
		  	itemView.imageGW.setOnClickListener(new Button_Click(position,convertView));
		}

		return convertView;
	}

	private class ItemView {
		TextView GWHomeID;
		TextView UserType;
		TextView GWName;
		TextView GWMAC;
		ImageButton GWEdit;
		ImageButton GWDelete;
		ImageButton GWList;
		ImageButton imageMore;
		LinearLayout layoutGWData;
		ImageView imageGW;
	}

	/**
	 * Reads the gateway's home ID, MAC and name from the clicked row's text views at click time,
	 * not from mAppList, so each action uses the values on screen.
	 */
	class Button_Click implements View.OnClickListener {
		private int position;
		private View cView;
		private TextView tvShowGWHomeID;
		private TextView tvShowGWMAC;
		private TextView tvShowGWName;
		private TextView tvEditGWHomeID;
		private TextView tvEditGWMAC;
		private EditText txtEditGWName;
		private Dialog dialog;
		private AlertDialog menuDialog;
		
		Button_Click(int pos,View convert) {
			position = pos;
			cView = convert;
		}
		
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// Any result other than "OK" is shown as the snackbar text on the shared view, and
			// nothing else happens.
			String NETSTATUS = Utility.getNetState(view.getContext());

			if (!NETSTATUS.equals("OK")) {
				Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
			} else {
				tvShowGWMAC = (TextView) cView.findViewById(R.id.tvShowGWMAC);
				tvShowGWHomeID = (TextView) cView.findViewById(R.id.tvShowGWHomeID);
				tvShowGWName = (TextView) cView.findViewById(R.id.tvShowGWName);
				
				// The more button, the row layout and the image open the menu, and the list, edit
				// and delete buttons do its entries 0 to 2 at once. View ids are the same in every
				// row, so comparing against the shared holder works.
				int item = Arrays.asList(itemView.GWList.getId(), itemView.GWEdit.getId(), itemView.GWDelete.getId()).indexOf(vid);
				// Clicks on any other view are ignored.
				if(vid == itemView.imageMore.getId() || vid == itemView.layoutGWData.getId() || vid == itemView.imageGW.getId() || item >= 0) {
					LinearLayout linearLayoutMain = new LinearLayout(mActivity);
					LinearLayout.LayoutParams linearLayoutParamMain = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					linearLayoutMain.setLayoutParams(linearLayoutParamMain);

					// ListView Component
					ListView tmpListView = new ListView(mActivity);
					tmpListView.setFadingEdgeLength(0);

			    	List<Map<String, Object>> nameList = new ArrayList<Map<String, Object>>();
			    	// An admin sees every entry in GATEWAY_MENU_ID. The switch below handles
			    	// indexes 0 to 4.
			    	int iCount = ApkInfo.GATEWAY_MENU_ID.length;

			    	// Non-admin users only get the first menu entry
			    	if(!spSetting.getString("ECSUserType", "").equals("admin")) {
			    		iCount = 1;
			    	}
			    	
					for (int i = 0; i < iCount; i++) {
						Map<String, Object> nameMap = new HashMap<String, Object>();
						nameMap.put("MenuImage", ApkInfo.GATEWAY_MENU_ID[i]);
						// ECSLanID defaults to 0 and picks the language row of GATEWAY_MENU.
						nameMap.put("MenuName", ApkInfo.GATEWAY_MENU[spSetting.getInt("ECSLanID", 0)][i]);
						nameList.add(nameMap);
					}

					// 建立adapter
					SimpleAdapter adapter = new SimpleAdapter(mActivity, nameList, R.layout.sensor_menu_data,
							new String[] { "MenuImage","MenuName" }, new int[] { R.id.imageSensorMenu,R.id.tvSensorMenuName });
					tmpListView.setAdapter(adapter);
					linearLayoutMain.addView(tmpListView);

					menuDialog = new AlertDialog.Builder(mActivity)
					.setTitle(tvShowGWName.getText().toString() + " " + ApkInfo.MENU[spSetting.getInt("ECSLanID", 0)])
					.setView(linearLayoutMain).create();
					menuDialog.show();

					tmpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View clickedView, int index, long id) {
							switch (index) {
								// Opens SensorMng2 in frameContent for this gateway's MAC with
								// search type "1" and an empty zone ID.
								case 0 :
									FragmentManager fragmentMgr = mActivity.getFragmentManager();
									FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
									SensorMng2 sensorMng = new SensorMng2();

									Bundle bundle = new Bundle();   
									bundle.putString("eHomeZoneID", "");
									bundle.putString("eHomeGW", tvShowGWMAC.getText().toString());
									bundle.putString("eHomeSearchType", "1");
									sensorMng.setArguments(bundle);

									if (fragmentTrans == null) {
										fragmentTrans.add(R.id.frameContent, sensorMng, "Sensor").commit();
									} else {
										fragmentTrans.replace(R.id.frameContent, sensorMng, "Sensor").commit();
									}
									break;
								case 1 :
									//get the Dialog layout & inflate it
									dialog = new Dialog(mActivity,R.style.ECSDialog);
									dialog.setContentView(R.layout.gateway_name);

									TextView tvEditShowGWTitle = (TextView) dialog.findViewById(R.id.tvEditShowGWTitle);
									tvEditShowGWTitle.setText(ApkInfo.gw_title[spSetting.getInt("ECSLanID", 0)]);		

									TextView tvEditShowGWMAC = (TextView) dialog.findViewById(R.id.tvEditShowGWMAC);
									tvEditShowGWMAC.setText(ApkInfo.gw_mac[spSetting.getInt("ECSLanID", 0)]);

									TextView tvEditGWName = (TextView) dialog.findViewById(R.id.tvEditGWName);
									tvEditGWName.setText(ApkInfo.gw_name[spSetting.getInt("ECSLanID", 0)]);
									txtEditGWName = (EditText) dialog.findViewById(R.id.txtEditGWName);
									tvEditGWHomeID = (TextView) dialog.findViewById(R.id.tvEditGWHomeID);
									tvEditGWMAC = (TextView) dialog.findViewById(R.id.tvEditGWMAC);
									 
									tvEditGWMAC.setText(tvShowGWMAC.getText().toString());
									tvEditGWHomeID.setText(tvShowGWHomeID.getText().toString());
									txtEditGWName.setText(tvShowGWName.getText().toString());
									
									Button buttonEditGWCancel = (Button) dialog.findViewById(R.id.buttonEditGWCancel);
									buttonEditGWCancel.setText(ApkInfo.action_cancel[spSetting.getInt("ECSLanID", 0)]);
									buttonEditGWCancel.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
									});
									
									Button buttonEditGWName = (Button) dialog.findViewById(R.id.buttonEditGWName);
									buttonEditGWName.setText(ApkInfo.action_edit[spSetting.getInt("ECSLanID", 0)]);
									buttonEditGWName.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The limit counts encoded bytes, not characters.
											// Under the platform's UTF-8 default, ten CJK
											// characters count as thirty bytes.
											if(txtEditGWName.getText().toString().getBytes().length > ApkInfo.NAME_LIMIT_LENGTH1) {
												Snackbar.make(v, ApkInfo.gw_name[spSetting.getInt("ECSLanID", 0)] + ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)] + ApkInfo.NAME_LIMIT_LENGTH1, Snackbar.LENGTH_LONG).setAction("Action", null).show();
											} else if(!txtEditGWName.getText().toString().trim().equals("")) {
												GatewayUtility.RESTful_GWEdit RESTfulGWEdit = new GatewayUtility.RESTful_GWEdit(view,mActivity,listView,spSetting);
												RESTfulGWEdit.execute(new String[] {tvEditGWHomeID.getText().toString(), tvEditGWMAC.getText().toString(),txtEditGWName.getText().toString()});
												// The dialog closes as soon as the task starts,
												// before the server answers.
												dialog.dismiss();
											}
										}
									});
									dialog.show();
									break;
								case 2 :
									// After confirmation, unbinds the gateway. The API path is
									// passed to RESTful_GWBind as the first argument, followed by
									// the home ID and MAC.
									new AlertDialog.Builder(mActivity)
									.setIcon(R.drawable.delete3)
									.setTitle(ApkInfo.DELETE_TITLE[spSetting.getInt("ECSLanID", 0)])
									.setMessage(ApkInfo.DELETE_GW_MSG[spSetting.getInt("ECSLanID", 0)] + 
												tvShowGWMAC.getText().toString() + " ?")
									.setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)],
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											GatewayUtility.RESTful_GWBind RESTfulGWBind = new GatewayUtility.RESTful_GWBind(view,mActivity,listView,spSetting);
									    	RESTfulGWBind.execute(new String[] {"/api/Gw_unbind_HomeId",tvShowGWHomeID.getText().toString(),tvShowGWMAC.getText().toString()});								
										}
									}).setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)],null)
									.show();
									break;
					            // Puts the gateway into join mode. The spinner cannot be closed by
					            // touching outside and is handed to the task together with the
					            // home ID and MAC.
					            case 3 :    		
					            	new AlertDialog.Builder(mActivity)
									.setIcon(R.drawable.confirm)
									.setTitle(ApkInfo.CONFIRM_TITLE[spSetting.getInt("ECSLanID", 0)])
									.setMessage(ApkInfo.JOINMODE_CONFIRM_MSG[spSetting.getInt("ECSLanID", 0)] + 
											tvShowGWMAC.getText().toString() + " ?")
									.setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)],
									new DialogInterface.OnClickListener() {
					            		 @Override
					                     public void onClick(DialogInterface dialog, int which) {
					            			ProgressDialog pBar = new ProgressDialog(mActivity);
					            			pBar.setMessage(ApkInfo.GATEWAY_ADDMODE_PROCESS[spSetting.getInt("ECSLanID", 0)]);
					            			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					            			pBar.setCanceledOnTouchOutside(false);
					            			pBar.show();
					            			GatewayUtility.RESTful_GWJOINMODE RESTfulGWJOINMODE = new GatewayUtility.RESTful_GWJOINMODE(view,mActivity,spSetting,pBar);
					    			    	RESTfulGWJOINMODE.execute(new String[] {tvShowGWHomeID.getText().toString(),tvShowGWMAC.getText().toString()});
					                     }}).setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)],null)
					                     .show();
									break;
					            // Starts a sensor scan on this gateway's MAC, with a spinner
					            // handed to the scan task.
					            case 4 :
					            	new AlertDialog.Builder(mActivity)
									.setIcon(R.drawable.confirm)
									.setTitle(ApkInfo.CONFIRM_TITLE[spSetting.getInt("ECSLanID", 0)])
									.setMessage(ApkInfo.SCAN_CONFIRM_MSG[spSetting.getInt("ECSLanID", 0)] + 
											tvShowGWMAC.getText().toString() + " ?")
									.setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)],
									new DialogInterface.OnClickListener() {
					            		 @Override
					                     public void onClick(DialogInterface dialog, int which) {
					            			ProgressDialog pBar = new ProgressDialog(mActivity);
					            			pBar.setMessage(ApkInfo.GATEWAY_SCAN_PROCESS[spSetting.getInt("ECSLanID", 0)]);
					            			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					            			pBar.setCanceledOnTouchOutside(false);
					            			pBar.show();
					            			SensorUtility.RESTful_SensorScan RESTfulSensorScan = new SensorUtility.RESTful_SensorScan(view,mActivity,spSetting,pBar);
					            			RESTfulSensorScan.execute(new String[] {tvShowGWMAC.getText().toString()});
					                     }}).setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)],null)
					                     .show();
									break;
							}
					        // Runs for every index, so the menu closes once any entry has been
					        // handled.
					        menuDialog.cancel();
						}
					});
					// Runs the chosen entry straight away through the listener above. For a
					// non-admin user nameList has one entry, so items 1 and 2 fail this check and
					// only the menu is shown.
					if (item >= 0 && item < nameList.size()) tmpListView.performItemClick(null, item, item);
				}
			}
		}
	}

}
