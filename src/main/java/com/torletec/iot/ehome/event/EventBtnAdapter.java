/*
 * Binds a list of schedule-event rows to a row layout and turns taps on a row into event actions:
 * edit, enable or disable, notification toggle, and delete. getView fills a cached ItemView holder
 * from one HashMap per row and gives each clickable control its own Button_Click. The listener
 * first checks the network, then builds a menu whose entries depend on the user type and on the
 * row's status and notify text. Each menu choice either opens RuleEditActivity or starts an
 * EventUtility REST task with the row's home and event ids. The stored "ECSeHome" preferences
 * supply the user type ("viewer", "admin" or other) and the language index used for every caption.
 */
package com.torletec.iot.ehome.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.rule.RuleEditActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventBtnAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list itself rather than a copy, so rows show changes the caller makes to
	 * it once the view is refreshed.
	 */
	private ArrayList<HashMap<String, Object>> mAppList;
	/**
	 * Map keys, index-aligned with valueViewID: keys 0, 5, 6, 10 and 16 must hold Integer drawable
	 * ids and the others must hold Strings, matching the casts in getView.
	 */
	private String[] keyString;
	private int[] valueViewID;
	/**
	 * Holder of the row most recently bound by getView; Button_Click reads control ids from it,
	 * which match across rows because every row inflates the same layout.
	 */
	private EventBtnAdapter.ItemView itemView;
	private Context mContext;
	private Activity mActivity;
	/**
	 * tvCount, listView and view are not drawn here; they are handed to the EventUtility tasks,
	 * and view also anchors the network Snackbar.
	 */
	private TextView tvCount;
	private ListView listView;
	private View view;
	
	private SharedPreferences spSetting;
	
	/**
	 * One JSON body shared by every delete request; each delete overwrites its three keys before
	 * the request runs.
	 */
	private JSONObject jsonObject = new JSONObject();
	
	// Constructor
	public EventBtnAdapter(Activity thisActivity, Context c, View thisView, ListView thisListView, TextView tvThisCount,
			ArrayList<HashMap<String, Object>> appList, int resource, String[] from, int[] to) {
		mAppList = appList; // Rule data
		mContext = c;
		mActivity = thisActivity;
		view = thisView;
		listView = thisListView;
		tvCount = tvThisCount;

		// Private preferences read on every bind and click, so user type and language changes show
		// up without rebuilding the adapter.
		spSetting = mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The arrays are copied, so later changes to the caller's from/to arrays do not affect
		// binding; `to` needs at least 23 ids and `from` at least 22 keys, because getView indexes
		// up to 22 and 21.
		keyString = new String[from.length];
		valueViewID = new int[to.length];
		System.arraycopy(from, 0, keyString, 0, from.length);
		System.arraycopy(to, 0, valueViewID, 0, to.length);
	}
	
	// Get Event List size 
	@Override
	public int getCount() {
		return mAppList.size();
	}

	// Get item 
	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	// Get item id 
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable when the list is reordered.
		return position;
	}

	/**
	 * Returns a bound row, reusing convertView when possible; every visibility and background is
	 * set on each call, so a recycled row keeps nothing from its previous item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 判断是否已经初始化过item
		if (convertView != null) {
			// A recycled row already holds its holder in the tag, which skips the 23 findViewById
			// lookups.
			itemView = (EventBtnAdapter.ItemView) convertView.getTag();
		} else {
			// 如果没有传递过来converView对象，就是第一次初始化item，创建itemview对象
			convertView = mInflater.inflate(R.layout.rule_data, null); // 初始化item布局
			itemView = new EventBtnAdapter.ItemView();

			// 获取item结构中的各个控件
			itemView.RuleDevice = (ImageView) convertView
					.findViewById(valueViewID[0]);
			itemView.RuleID = (TextView) convertView.findViewById(valueViewID[1]);
			itemView.RuleName = (TextView) convertView.findViewById(valueViewID[2]);
			itemView.RuleValue = (TextView) convertView.findViewById(valueViewID[3]);
			itemView.RuleDate = (TextView) convertView.findViewById(valueViewID[4]);
			itemView.RuleEdit = (ImageButton) convertView.findViewById(valueViewID[5]);		
			itemView.RuleEnable = (ImageButton) convertView.findViewById(valueViewID[6]);			
			itemView.RuleStatus = (TextView) convertView.findViewById(valueViewID[7]); 
			itemView.RuleHomeID = (TextView) convertView.findViewById(valueViewID[8]);
			itemView.notiDataLeft = (RelativeLayout) convertView.findViewById(valueViewID[9]); 
			itemView.RuleDelete = (ImageButton) convertView.findViewById(valueViewID[10]);
			itemView.RuleMAC = (TextView) convertView.findViewById(valueViewID[11]); 	
			itemView.RuleDeviceName = (TextView) convertView.findViewById(valueViewID[12]);
			itemView.RuleST = (TextView) convertView.findViewById(valueViewID[13]);
			itemView.RuleDisable = (ImageView) convertView.findViewById(valueViewID[14]);  
			itemView.RuleNotify = (TextView) convertView.findViewById(valueViewID[15]);
			itemView.RuleNoti = (ImageButton) convertView.findViewById(valueViewID[16]);
			itemView.RuleAlarm = (ImageView) convertView.findViewById(valueViewID[17]);
			itemView.imageMore = (ImageButton) convertView.findViewById(valueViewID[18]);	
			itemView.RuleST_O = (TextView) convertView.findViewById(valueViewID[19]); 
			itemView.RuleValue_O = (TextView) convertView.findViewById(valueViewID[20]);
			itemView.EventType = (TextView) convertView.findViewById(valueViewID[21]);
			itemView.EventImage = (ImageView) convertView.findViewById(valueViewID[22]);
			// Storing the holder in the tag is what lets the reuse branch above find it.
			convertView.setTag(itemView);
		}

		// 这部分代码用来为每个item项设置不同的数据
		HashMap<String, Object> appInfo = mAppList.get(position);
		// A null map leaves the row showing whatever it held before, with no new listeners
		// attached.
		if (appInfo != null) {

			// Key 0 must be an Integer drawable id; a String there throws ClassCastException.
			itemView.RuleDevice.setBackgroundDrawable(itemView.RuleDevice
					.getResources().getDrawable(
							(Integer) appInfo.get(keyString[0])));
			itemView.RuleID.setText((String) appInfo.get(keyString[1])); 
			itemView.RuleName.setText((String) appInfo.get(keyString[2]));
			itemView.RuleValue.setText((String) appInfo.get(keyString[3]));
			itemView.RuleDate.setText((String) appInfo.get(keyString[4]));
			// Status, home id, MAC, notify and event-type values go into text views too, because
			// the click handler reads them back from the row instead of from the map.
			itemView.RuleStatus.setText((String) appInfo.get(keyString[7]));
			itemView.RuleHomeID.setText((String) appInfo.get(keyString[8]));
			itemView.RuleMAC.setText((String) appInfo.get(keyString[11]));

			itemView.RuleDeviceName.setText((String) appInfo.get(keyString[12]));
			itemView.RuleST.setText((String) appInfo.get(keyString[13]));
			itemView.RuleNotify.setText((String) appInfo.get(keyString[15]));
			itemView.RuleST_O.setText((String) appInfo.get(keyString[19])); 
			itemView.RuleValue_O.setText((String) appInfo.get(keyString[20])); 

			itemView.EventType.setText((String) appInfo.get(keyString[21]));
			
			// The time icon is always set; only its visibility changes with the event type.
			itemView.EventImage.setBackgroundDrawable(itemView.RuleAlarm
					.getResources().getDrawable(R.drawable.time));	
			
      		// An event type of exactly "1" hides the time icon, and any other text, including
      		// empty, shows it.
      		if (itemView.EventType.getText().toString().equals("1"))
      		{
      			itemView.EventImage.setVisibility(View.GONE);
      		}
      		else
      		{
      			itemView.EventImage.setVisibility(View.VISIBLE);
      		}
			
			itemView.RuleAlarm.setBackgroundDrawable(itemView.RuleAlarm
					.getResources().getDrawable(R.drawable.alarm));	
			
      		// The alarm icon shows only for the exact notify text "Y"; for example "N" or empty
      		// hides it.
      		if (itemView.RuleNotify.getText().equals("Y"))
      		{
      			itemView.RuleAlarm.setVisibility(View.VISIBLE);
      		}
      		else
      		{
      			itemView.RuleAlarm.setVisibility(View.GONE);
      		}
      		
			itemView.RuleDisable.setBackgroundDrawable(itemView.RuleDisable
					.getResources().getDrawable(R.drawable.disable));
			
      		// The status value must be non-null because equals is called on it; "disable" switches
      		// the row to the linear_layout6 background with the disable overlay, and any other
      		// status uses linear_layout3.
      		if (appInfo.get(keyString[7]).equals("disable")) 
       		{
       			itemView.notiDataLeft.setBackgroundDrawable(itemView.notiDataLeft.getResources().getDrawable(R.drawable.linear_layout6));	
       			itemView.RuleDisable.setVisibility(View.VISIBLE);
       		}
      		else  
       		{
   				itemView.notiDataLeft.setBackgroundDrawable(itemView.notiDataLeft.getResources().getDrawable(R.drawable.linear_layout3));		
   				itemView.RuleDisable.setVisibility(View.GONE);
       		}	
      		
       		// A missing user type reads as "" and falls into the full-controls branch, like any
       		// type other than "viewer".
       		if (spSetting.getString("ECSUserType", "").equals("viewer"))
       		{
       			// Viewers lose the notify, delete and enable buttons, and their edit button gets
       			// the fixed rule icon in place of key 5's drawable.
       			itemView.RuleNoti.setVisibility(View.GONE);
        		itemView.RuleDelete.setVisibility(View.GONE);
        		itemView.RuleEnable.setVisibility(View.GONE);
        		itemView.RuleEdit.setBackgroundDrawable(itemView.RuleEdit.getResources().getDrawable(R.drawable.rule));
       		}
       		else
       		{           			
       	 		itemView.RuleNoti.setVisibility(View.VISIBLE);
      			itemView.RuleNoti.setBackgroundDrawable(itemView.RuleNoti.getResources().getDrawable((Integer) appInfo.get(keyString[16])));
      			// A new listener per bind captures this position and row view, so a recycled row
      			// never acts on its previous item.
      			itemView.RuleNoti.setOnClickListener(new Button_Click(position,convertView)); 
   			
       			itemView.RuleEdit.setBackgroundDrawable(itemView.RuleEdit.getResources().getDrawable((Integer) appInfo.get(keyString[5])));	   	

       	 		itemView.RuleEnable.setVisibility(View.VISIBLE);
       			itemView.RuleEnable.setBackgroundDrawable(itemView.RuleEnable.getResources().getDrawable((Integer) appInfo.get(keyString[6])));
       			itemView.RuleEnable.setOnClickListener(new Button_Click(position,convertView)); 

       	 		itemView.RuleDelete.setVisibility(View.VISIBLE);
       			itemView.RuleDelete.setBackgroundDrawable(itemView.RuleDelete.getResources().getDrawable((Integer) appInfo.get(keyString[10])));	   		
       			itemView.RuleDelete.setOnClickListener(new Button_Click(position,convertView)); 			
       		}
      		
       		// Edit, more, device icon and row body stay clickable for every user type; for viewers
       		// they only lead to the read-only edit entry.
       		itemView.RuleEdit.setVisibility(View.VISIBLE);
			itemView.RuleEdit.setOnClickListener(new Button_Click(position,convertView)); 
			
			itemView.imageMore.setOnClickListener(new Button_Click(position,convertView));
			itemView.RuleDevice.setOnClickListener(new Button_Click(position,convertView));
			itemView.notiDataLeft.setOnClickListener(new Button_Click(position,convertView));						
 		}
		
		return convertView;
	}

	/**
	 * View holder with one field per entry of valueViewID, in the same order as the lookups in
	 * getView.
	 */
	private class ItemView { // self define item view
		TextView  RuleID;  
		TextView  RuleName; 
		TextView  RuleValue;
		TextView  RuleDate;
		ImageView RuleDevice; 
		ImageButton RuleEdit; 
		ImageButton RuleEnable;
		TextView  RuleStatus; 
		TextView  RuleHomeID; 
		RelativeLayout notiDataLeft; 
		ImageButton RuleDelete;
		TextView  RuleMAC; 
		TextView  RuleDeviceName;
		TextView  RuleST; 
		ImageView RuleDisable; 
		TextView  RuleNotify; 
		ImageButton RuleNoti; 
		ImageView RuleAlarm; 
		TextView RuleST_O; 
		TextView RuleValue_O; 
		ImageButton imageMore; 
		TextView EventType; 
		ImageView EventImage; 
	}

	/**
	 * Click handler for a single row; it keeps the row view so it can read that row's hidden text
	 * fields when clicked.
	 */
	class Button_Click implements View.OnClickListener {
		private int position;
		private View cView;
		private TextView tvHomeID;
		private TextView tvRuleID;
		private TextView tvMAC;
		private TextView tvRuleName;
		private TextView tvStatus;
		private TextView tvNotify;
		private TextView tvRuleValue;
		private TextView tvRuleValue2;
		private TextView tvRuleDeviceName2;
		private TextView tvRuleST2;
		private TextView tvRuleSetType2;
		private TextView tvRuleST_O;
		private TextView tvRuleActionType;
		private TextView tvRuleActionValue;
		private TextView tvRuleDeviceName;
		private TextView tvRuleActionDeviceName;
		private TextView tvRuleST;
		private TextView tvRuleSetType;	
		private ImageButton ibEnable;
		private RelativeLayout llRule;
		private ImageView	ivDisable; 
		private ImageButton ibNotify;
		private ImageView ivAlarm;
		
		private TextView tvUserID;
		private TextView tvUserName;
        private EditText txtEditGWName;
 
		private Dialog dialog;
        private AlertDialog menuDialog; // menu dialog
        
		/**
		 * p is kept only as state; the menu switch below uses its own position parameter, which
		 * shadows this field.
		 */
		Button_Click(int p, View v) {
			position = p;
			cView = v; 
		}

		@Override
		public void onClick(View vv) {
			// The clicked control's id picks the path: a direct button or a menu-opening control.
			int vid = vv.getId();	

			// Any result other than the exact string "OK" is shown to the user as the Snackbar
			// text and nothing else happens.
			String NETSTATUS = Utility.getNetState(view.getContext());

			if (!NETSTATUS.equals("OK")) 
			{
				Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG)
				.setAction("Action", null).show();
			} 
			else 
			{
				// These lookups use fixed R.id values rather than valueViewID, so they read the
				// text the row currently shows, such as the status and notify values bound in
				// getView.
				tvHomeID = (TextView) cView.findViewById(R.id.tvShowRuleHomeID); 
				tvRuleID = (TextView) cView.findViewById(R.id.tvShowRuleID); 	
				tvMAC = (TextView) cView.findViewById(R.id.tvShowRuleMAC); 	
				tvRuleName = (TextView) cView.findViewById(R.id.tvShowRuleName); 	
				tvStatus = (TextView) cView.findViewById(R.id.tvShowRuleStatus); 
				tvNotify = (TextView) cView.findViewById(R.id.tvShowRuleNotify); 	

				tvRuleValue = (TextView) cView.findViewById(R.id.tvRuleShowValue_O); 	
				tvRuleValue2 = (TextView) cView.findViewById(R.id.tvRuleShowValue2); 
				tvRuleDeviceName2 = (TextView) cView.findViewById(R.id.tvRuleShowDeviceName2); 
				tvRuleST2 = (TextView) cView.findViewById(R.id.tvRuleShowST2); 
				tvRuleSetType2 = (TextView) cView.findViewById(R.id.tvRuleShowSetType2); 
				tvRuleST_O = (TextView) cView.findViewById(R.id.tvRuleShowST_O); 
				tvRuleActionType = (TextView) cView.findViewById(R.id.tvRuleShowActionType); 	
				tvRuleActionValue = (TextView) cView.findViewById(R.id.tvRuleShowActionValue); 	
				tvRuleDeviceName = (TextView) cView.findViewById(R.id.tvRuleShowDeviceName); 	
				tvRuleActionDeviceName = (TextView) cView.findViewById(R.id.tvRuleShowActionDeviceName); 
				tvRuleST = (TextView) cView.findViewById(R.id.tvRuleShowST); 
				tvRuleSetType = (TextView) cView.findViewById(R.id.tvRuleShowSetType); 	
				
				ibEnable = (ImageButton) cView.findViewById(R.id.buttonRuleEnable); 
				llRule = (RelativeLayout) cView.findViewById(R.id.notiDataLeft); 
		      	ivDisable = (ImageView) cView.findViewById(R.id.imageRuleDisable);
		      	ibNotify = (ImageButton) cView.findViewById(R.id.buttonNotiRule);
		      	ivAlarm = (ImageView) cView.findViewById(R.id.imageRuleAlarm);
		      	
				// The edit, enable, notify and delete buttons do menu entries 0 to 3 at once.
				int item = Arrays.asList(itemView.RuleEdit.getId(), itemView.RuleEnable.getId(), itemView.RuleNoti.getId(), itemView.RuleDelete.getId()).indexOf(vid);
				// Every control that gets a listener in getView passes this test, so each click
				// builds the menu, and the direct buttons then pick their entry automatically.
				if (vid == itemView.imageMore.getId() || vid == itemView.RuleDevice.getId() || vid == itemView.notiDataLeft.getId() || item >= 0)  // more
				{
					LinearLayout linearLayoutMain = new LinearLayout(mActivity); // 自定义一个布局文件
					linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT)); 
					// 要在自定义布局的基础上再加上一个ListView布局
					ListView tmpListView = new ListView(mActivity);
					tmpListView.setFadingEdgeLength(0); // 取消ListView的黑边
					List<Map<String, Object>> nameList = new ArrayList<Map<String, Object>>();
					
					// Admins get one candidate entry per EVENT_MENU_ID row; everyone else gets
					// only entry 0, the edit or view action.
					int iCount = ApkInfo.EVENT_MENU_ID.length;
					
					// non-admin users only get the first menu item
					if (!spSetting.getString("ECSUserType", "").equals("admin"))
					{
						iCount = 1;
					}
					
					// Entry positions follow i, so menu position 0 is edit, 1 is status, 2 is
					// notification and 3 is delete, matching the cases in onItemClick.
					for (int i = 0; i < iCount; i++) {
						
						if (i == 0)
						{
							Map<String, Object> nameMap = new HashMap<String, Object>();
							
							// Column 1 of each menu table is the alternate caption and icon:
							// view-only for viewers, and "disable" or "notify off" when the
							// current state is enabled.
							if (spSetting.getString("ECSUserType", "").equals("viewer"))
							{
								nameMap.put("MenuImage", ApkInfo.EVENT_MENU_ID[i][1]);
								nameMap.put("MenuName", 
										ApkInfo.EVENT_MENU[spSetting.getInt("ECSLanID", 0)][i][1]);  
							}
							else
							{
								nameMap.put("MenuImage", ApkInfo.EVENT_MENU_ID[i][0]);
								nameMap.put("MenuName", 
										ApkInfo.EVENT_MENU[spSetting.getInt("ECSLanID", 0)][i][0]); 
							}
							
							nameList.add(nameMap);
						}
						else if (i == 1)
						{
							if (spSetting.getString("ECSUserType", "").equals("admin"))
							{
				      			Map<String, Object> nameMap = new HashMap<String, Object>();
				      			
								// Column 1 is picked only for the exact text "enable", so a
								// running event offers disable and any other status offers enable.
								if (tvStatus.getText().toString().equals("enable"))
								{
									nameMap.put("MenuImage", ApkInfo.EVENT_MENU_ID[i][1]);
									nameMap.put("MenuName", 
											ApkInfo.EVENT_MENU[spSetting.getInt("ECSLanID", 0)][i][1]);  						
								}
								else
								{
									nameMap.put("MenuImage", ApkInfo.EVENT_MENU_ID[i][0]);
									nameMap.put("MenuName", 
											ApkInfo.EVENT_MENU[spSetting.getInt("ECSLanID", 0)][i][0]); 							
								}
								
								nameList.add(nameMap);
				      		}
						}
						else if (i == 2)
						{
							if (spSetting.getString("ECSUserType", "").equals("admin"))
							{
				      			Map<String, Object> nameMap = new HashMap<String, Object>();
				      			
								// The notify entry offers the opposite of the current state: "Y"
								// selects column 1 and anything else selects column 0.
								if (tvNotify.getText().toString().equals("Y"))
								{
									nameMap.put("MenuImage", ApkInfo.EVENT_MENU_ID[i][1]);
									nameMap.put("MenuName", 
											ApkInfo.EVENT_MENU[spSetting.getInt("ECSLanID", 0)][i][1]);  						
								}
								else
								{
									nameMap.put("MenuImage", ApkInfo.EVENT_MENU_ID[i][0]);
									nameMap.put("MenuName", 
											ApkInfo.EVENT_MENU[spSetting.getInt("ECSLanID", 0)][i][0]); 							
								}

								nameList.add(nameMap);		
				      		}
						}
						else
						{
							// Any entry from 3 up has a single fixed form, taken from column 0.
							if (spSetting.getString("ECSUserType", "").equals("admin"))
							{
								Map<String, Object> nameMap = new HashMap<String, Object>();
								
								nameMap.put("MenuImage", ApkInfo.EVENT_MENU_ID[i][0]);
								nameMap.put("MenuName", 
										ApkInfo.EVENT_MENU[spSetting.getInt("ECSLanID", 0)][i][0]);  							
								nameList.add(nameMap); 									
							}
						}
					}
					
					// Binds each map's icon and caption into the sensor_menu_data row layout.
					SimpleAdapter adapter = new SimpleAdapter(mActivity, nameList,
							R.layout.sensor_menu_data, new String[] { "MenuImage", "MenuName" },
							new int[] { R.id.imageSensorMenu, R.id.tvSensorMenuName }); 
					tmpListView.setAdapter(adapter);

					// 把ListView添加到自定义的布局里面
					linearLayoutMain.addView(tmpListView);

					// 创建对话框，为对话框设置内容
					menuDialog = new AlertDialog.Builder(mActivity)
							.setTitle(
								tvRuleName.getText().toString() + " " +
								ApkInfo.MENU[spSetting.getInt("ECSLanID", 0)]
							).setView(linearLayoutMain).create();
					menuDialog.show();

			        // ListView event click
			        tmpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			         
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long id) {

							// position is the chosen menu entry, not the event row; the row comes
							// from the captured text views.
							switch (position) 
					     	{
				              	case 0: // Edit
					        		Bundle bundle1 = new Bundle();
						    		
					        		// Viewers open the editor with type "V" and mode 2, other
					        		// users with "E" and mode 1; home and event ids say which
					        		// event to load.
					        		bundle1.putString("eHomeFunctionType", "E");
				              		if (spSetting.getString("ECSUserType", "").equals("viewer"))
				            		{
				              			bundle1.putString("eHomeEditType", "V");
				        		    	bundle1.putInt("eHomeEditMode" , 2);
				            		}
				              		else
				              		{
				              			bundle1.putString("eHomeEditType", "E");
				        		    	bundle1.putInt("eHomeEditMode" , 1);
				              		}

				        			bundle1.putString("eHomeHomeID", tvHomeID.getText().toString());
				        			bundle1.putString("eHomeEventID", tvRuleID.getText().toString());
					        		
					        		Intent intent = new Intent();
					        		intent.putExtras(bundle1);		
					        		intent.setClass(mActivity, RuleEditActivity.class);
					        		mActivity.startActivity(intent);
						        	break; 
				              	case 1: // disable
						        	// The default endpoint activates the event; only the exact
						        	// status "enable" switches it to the disable endpoint, so the
						        	// request always flips the current state.
						        	String APIName = "/api/active-schedule-event"; // active event
						        	
							        ProgressDialog pBar = new ProgressDialog(mActivity);	
							        if (tvStatus.getText().toString().equals("enable"))
							        {
				            	    	APIName = "/api/disable-schedule-event"; // disable event
					    	        	pBar.setMessage(tvRuleName.getText().toString() + " " + ApkInfo.EVENT_STATUS_DISABLE[spSetting.getInt("ECSLanID", 0)]);				
							        }
							        else
							        {
					    	            pBar.setMessage(tvRuleName.getText().toString() + " " + ApkInfo.EVENT_STATUS_ENABLE[spSetting.getInt("ECSLanID", 0)]);						        	
							        }            	
					    	        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);		      
									// Touching outside does not close the spinner; it is passed to
									// the task along with the list and count views.
									pBar.setCanceledOnTouchOutside(false);
									pBar.show(); 	 
								    // Arguments go in a fixed order: endpoint path, home id, event
								    // id.
								    new EventUtility.RESTful_SetEventStatus(
								    		view, mActivity, listView, pBar, tvCount, spSetting
								    	).execute(
								    		APIName,
	            	    	                tvHomeID.getText().toString(),
	            	    	                tvRuleID.getText().toString() );									            	    					        		
						        	break;
						        case 2: // Notification  
						        	String Notify = "";
						        	
						        	ProgressDialog pTmpBar = new ProgressDialog(mActivity);
						        	// The requested value is the opposite of the shown one, so "Y"
						        	// sends "N" and any other text sends "Y".
						        	if (tvNotify.getText().toString().equals("Y"))
						        	{
			            	    		Notify = "N"; // disable
					    	            pTmpBar.setMessage(tvRuleName.getText().toString() + "：" + ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)][1]);						        		
						        	}
						        	else
						        	{
			            	    		Notify = "Y"; // enable
						        		pTmpBar.setMessage(tvRuleName.getText().toString() + "：" + ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)][0]);
						        	}
						        	
							        pTmpBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);		      
							        pTmpBar.setCanceledOnTouchOutside(false);
							        pTmpBar.show(); 		        	

									// The task gets the notify text, button and alarm views so it
									// can update this row; the arguments are home id, event id and
									// the new flag.
									new EventUtility.RESTful_EventNotify(
								    		view, mActivity, listView, pTmpBar, tvNotify, tvCount, ibNotify, ivAlarm, spSetting
								    	).execute(
	            	    	                tvHomeID.getText().toString(),
	            	    	                tvRuleID.getText().toString(),
	            	    	                Notify);	        
						        	break;
						        case 3:  // delete
					        		try
					        		{
					                	// JSONObject.put replaces existing keys, so the shared
					                	// body holds only the latest row's ids.
					                	jsonObject.put("homeId", tvHomeID.getText().toString());
					                	jsonObject.put("mac", tvMAC.getText().toString());
					                	jsonObject.put("eventId", tvRuleID.getText().toString());
					    				
										// Deletion waits for the Yes button; No simply closes the
										// dialog and leaves the body filled but unsent.
										new AlertDialog.Builder(mActivity)
												.setIcon(R.drawable.delete3)
												.setTitle(ApkInfo.DELETE_TITLE[spSetting.getInt("ECSLanID", 0)])
												.setMessage(ApkInfo.DELETE_EVENT_MSG[spSetting.getInt("ECSLanID", 0)] + 
														tvRuleName.getText().toString() + " ?")
												.setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener(){
			
													/**
													 * On clicking the button of Alert Dialog
													 */
													@Override
													public void onClick(DialogInterface dialog, int which) {
							                			// The task takes its data from the JSON body and
							                			// views passed to its constructor, so execute gets
							                			// an empty argument array.
							                			new EventUtility.RESTful_EventDelete(view, mActivity, listView, tvCount, jsonObject, spSetting)
							    							.execute(new String[] { });   						                	
													}
														
												}).setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null).show();
					        		} 
					        		catch(Exception e)
									{
					        			// do nothing
									}
						        	break;
					     	} 

					     	// Closes the menu after every choice, including automatic choices made
					     	// by performItemClick.
					     	menuDialog.cancel();
						}                 
			        });
			        // Direct buttons run their entry only when the menu has it; for example, a
			        // user who is neither admin nor viewer gets a one-entry menu, so delete (item
			        // 3) fails the size check and the menu just stays open.
			        if (item >= 0 && item < nameList.size()) tmpListView.performItemClick(null, item, item);
				}
			}
		}
	}

}
