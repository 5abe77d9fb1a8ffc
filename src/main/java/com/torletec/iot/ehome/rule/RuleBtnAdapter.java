/*
 * Shows a list of home automation rules, one row per map of key strings to values, and handles
 * taps on the rows. The constructor copies the parallel key and view id arrays. getView inflates
 * or reuses a row through a tagged holder, fills its texts and icons, and sets colours and
 * visibility from the rule's status, notify flag and the user type kept in shared preferences.
 * Each tappable view gets a Button_Click tied to its row. On click, that listener checks the
 * network, reads the rule back from the row's text views and builds a menu filtered by user type.
 * The chosen entry then opens RuleEditActivity or starts a RuleUtility task that changes the
 * rule's status, changes its notify flag or deletes it.
 */
package com.torletec.iot.ehome.rule;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RuleBtnAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so getCount and getItem always read the caller's current
	 * list.
	 */
	private ArrayList<HashMap<String, Object>> mAppList;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Used as the Snackbar anchor and for the network check's context, and passed to every
	 * RuleUtility task.
	 */
	private View view;
	private LayoutInflater mInflater;
	/**
	 * keyString[i] names the map entry shown in the view whose id is valueViewID[i]. getView reads
	 * indexes 0 to 28, so both arrays need at least 29 entries, or it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] keyString;
	private int[] valueViewID;
	/**
	 * Holder of the row bound most recently, not a per-row holder; Button_Click reads only its
	 * view ids, which all rows share because they come from the same layout.
	 */
	private ItemView itemView;
	/**
	 * listView and tvCount are not touched here; they are only passed on to the RuleUtility tasks.
	 */
	private ListView listView;
	private TextView tvCount;
	/**
	 * Read again on each bind and each click: "ECSUserType" picks which controls and menu entries
	 * appear, and "ECSLanID" (default 0) indexes the ApkInfo text arrays by language.
	 */
	private SharedPreferences spSetting;
	/**
	 * Body of the delete request. It is rebuilt each time delete is chosen and read later, when
	 * the confirm dialog's Yes button is pressed.
	 */
	private JSONObject jsonObject = new JSONObject();
	
	public RuleBtnAdapter(Activity activity, Context context, View view, ListView listView,TextView tvCount,
			ArrayList<HashMap<String, Object>> appList, int resource,
			String[] from, int[] to) {
		mAppList = appList;
		mContext = context;
		mActivity = activity;
		this.view = view;
		this.listView = listView;
		this.tvCount = tvCount;
		spSetting = mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
		
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Copied, so later changes by the caller to its from and to arrays do not alter the
		// key-to-view mapping.
		keyString = new String[from.length];
		valueViewID = new int[to.length];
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
		// The row position doubles as its id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its ItemView as the tag set below, which saves the 29
		// findViewById lookups.
		if (convertView != null) {
			itemView = (ItemView) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.rule_data, null);

			itemView = new ItemView();

			// Each valueViewID entry must name a view of the type it is cast to here; a wrong type
			// throws ClassCastException, and an id missing from rule_data leaves a null field that
			// fails when bound.
			itemView.RuleDevice = (ImageView) convertView
					.findViewById(valueViewID[0]);
			itemView.RuleID = (TextView) convertView.findViewById(valueViewID[1]);
			itemView.RuleName = (TextView) convertView
					.findViewById(valueViewID[2]);
			itemView.RuleValue = (TextView) convertView
					.findViewById(valueViewID[3]);
			itemView.RuleDate = (TextView) convertView
					.findViewById(valueViewID[4]);
			itemView.RuleEdit = (ImageButton) convertView
					.findViewById(valueViewID[5]);
			itemView.RuleEnable = (ImageButton) convertView
					.findViewById(valueViewID[6]);
			itemView.RuleStatus = (TextView) convertView
					.findViewById(valueViewID[7]);
			itemView.RuleHomeID = (TextView) convertView
					.findViewById(valueViewID[8]);
			itemView.notiDataLeft = (RelativeLayout) convertView
					.findViewById(valueViewID[9]);
			itemView.RuleDelete = (ImageButton) convertView
					.findViewById(valueViewID[10]);
			itemView.RuleMAC = (TextView) convertView
					.findViewById(valueViewID[11]);
			itemView.RuleDeviceName = (TextView) convertView
					.findViewById(valueViewID[12]);
			itemView.RuleActionDeviceName = (TextView) convertView
					.findViewById(valueViewID[13]);
			itemView.RuleActionType = (TextView) convertView
					.findViewById(valueViewID[14]);
			itemView.RuleActionValue = (TextView) convertView
					.findViewById(valueViewID[15]);
			itemView.RuleSetType = (TextView) convertView
					.findViewById(valueViewID[16]);
			itemView.RuleST = (TextView) convertView
					.findViewById(valueViewID[17]);
			itemView.RuleDisable = (ImageView) convertView
					.findViewById(valueViewID[18]);
			itemView.RuleNotify = (TextView) convertView
					.findViewById(valueViewID[19]);
			itemView.RuleNoti = (ImageButton) convertView
					.findViewById(valueViewID[20]);
			itemView.RuleAlarm = (ImageView) convertView
					.findViewById(valueViewID[21]);
			itemView.imageMore = (ImageButton) convertView
					.findViewById(valueViewID[22]);
			
			itemView.RuleDeviceName2 = (TextView) convertView
					.findViewById(valueViewID[23]);
			itemView.RuleSetType2 = (TextView) convertView
					.findViewById(valueViewID[24]);
			itemView.RuleST2 = (TextView) convertView
					.findViewById(valueViewID[25]);
			itemView.RuleValue2 = (TextView) convertView
					.findViewById(valueViewID[26]);
			itemView.RuleST_O = (TextView) convertView
					.findViewById(valueViewID[27]);
			itemView.RuleValue_O = (TextView) convertView
					.findViewById(valueViewID[28]);
			// The tag is what lets the branch above reuse this holder when the row is recycled.
			convertView.setTag(itemView);
		}

		HashMap<String, Object> appInfo = mAppList.get(position);
		// With a null map the row is returned unchanged, so a recycled row keeps the previous
		// rule's content and listeners.
		if (appInfo != null) {

			// Entries 0, 5, 6, 10 and 20 must be Integer drawable resource ids, and the text
			// entries must be Strings, or the casts throw. For indexes 9, 18, 21 and 22 only the
			// view id is used, never the key.
			itemView.RuleDevice.setBackgroundDrawable(itemView.RuleDevice
					.getResources().getDrawable(
							((Integer) appInfo.get(keyString[0]))));
			itemView.RuleID.setText((String) appInfo.get(keyString[1]));
			itemView.RuleName.setText((String) appInfo.get(keyString[2]));
			itemView.RuleValue.setText((String) appInfo.get(keyString[3]));
			itemView.RuleDate.setText((String) appInfo.get(keyString[4]));
			itemView.RuleStatus.setText((String) appInfo.get(keyString[7]));
			itemView.RuleHomeID.setText((String) appInfo.get(keyString[8]));
			itemView.RuleMAC.setText((String) appInfo.get(keyString[11]));
			itemView.RuleDeviceName.setText((String) appInfo.get(keyString[12]));
			itemView.RuleActionDeviceName.setText((String) appInfo.get(keyString[13]));
			itemView.RuleActionType.setText((String) appInfo.get(keyString[14]));
			itemView.RuleActionValue.setText((String) appInfo.get(keyString[15]));
			itemView.RuleSetType.setText((String) appInfo.get(keyString[16]));
			itemView.RuleST.setText((String) appInfo.get(keyString[17]));
			itemView.RuleNotify.setText((String) appInfo.get(keyString[19]));
			
			itemView.RuleDeviceName2.setText((String) appInfo.get(keyString[23]));
			itemView.RuleSetType2.setText((String) appInfo.get(keyString[24]));
			itemView.RuleST2.setText((String) appInfo.get(keyString[25]));
			itemView.RuleValue2.setText((String) appInfo.get(keyString[26]));

			itemView.RuleST_O.setText((String) appInfo.get(keyString[27]));
			itemView.RuleValue_O.setText((String) appInfo.get(keyString[28]));
			
			// Right side
			itemView.RuleAlarm.setBackgroundDrawable(itemView.RuleAlarm.getResources().getDrawable(R.drawable.alarm));
			// Both branches set visibility, so a recycled row does not keep the alarm icon of the
			// rule it showed before; only the exact text "Y" shows it.
			if(itemView.RuleNotify.getText().equals("Y")){
				itemView.RuleAlarm.setVisibility(View.VISIBLE);
			}else{
				itemView.RuleAlarm.setVisibility(View.GONE);
			}
			
			itemView.RuleDisable.setBackgroundDrawable(itemView.RuleDisable
					.getResources().getDrawable(R.drawable.disable));
			// Read from the map, not the view, so a missing status entry throws
			// NullPointerException. Only "disable" gives the linear_layout6 background and the
			// disable overlay; any other value gets the enabled look.
			if (appInfo.get(keyString[7]).equals("disable")) {
				itemView.notiDataLeft
						.setBackground(itemView.notiDataLeft.getResources()
								.getDrawable(R.drawable.linear_layout6));
				itemView.RuleDisable.setVisibility(View.VISIBLE);

			} else {
				itemView.notiDataLeft
						.setBackground(itemView.notiDataLeft
								.getResources()
								.getDrawable(R.drawable.linear_layout3));
				itemView.RuleDisable.setVisibility(View.GONE);
			}

			// viewer cannot use button
			if (spSetting.getString("ECSUserType", "").equals("viewer")) {
				itemView.RuleNoti.setVisibility(View.GONE);
				itemView.RuleDelete.setVisibility(View.GONE);
				itemView.RuleEnable.setVisibility(View.GONE);
				itemView.RuleEdit.setBackgroundDrawable(itemView.RuleEdit.getResources().getDrawable(R.drawable.rule));
			} else {
				itemView.RuleNoti.setVisibility(View.VISIBLE);
				itemView.RuleNoti
				.setBackgroundDrawable(itemView.RuleNoti
						.getResources().getDrawable(
								((Integer) appInfo.get(keyString[20]))));
				// A new listener is set on every bind, so a recycled row's buttons always refer to
				// its current position and view.
				itemView.RuleNoti.setOnClickListener(new Button_Click(position, convertView));

				itemView.RuleEdit
						.setBackgroundDrawable(itemView.RuleEdit
								.getResources().getDrawable(
										((Integer) appInfo.get(keyString[5]))));

				itemView.RuleEnable.setVisibility(View.VISIBLE);
				itemView.RuleEnable
						.setBackgroundDrawable(itemView.RuleEnable
								.getResources().getDrawable(
										((Integer) appInfo.get(keyString[6]))));
				itemView.RuleEnable.setOnClickListener(new Button_Click(position, convertView));

				itemView.RuleDelete.setVisibility(View.VISIBLE);
				itemView.RuleDelete
						.setBackgroundDrawable(itemView.RuleDelete
								.getResources().getDrawable(
										((Integer) appInfo.get(keyString[10]))));
				itemView.RuleDelete.setOnClickListener(new Button_Click(position, convertView));
			}

			// Edit, more, the device icon and the left panel are wired for every user type; all of
			// them lead to the menu in Button_Click.
			itemView.RuleEdit.setVisibility(View.VISIBLE);
			itemView.RuleEdit.setOnClickListener(new Button_Click(position, convertView));

			itemView.imageMore.setOnClickListener(new Button_Click(position, convertView));
			
			itemView.RuleDevice.setOnClickListener(new Button_Click(position, convertView));
			
			itemView.notiDataLeft.setOnClickListener(new Button_Click(position, convertView));

		}
		return convertView;
	}

	/**
	 * Listener for one row's buttons. It holds the row view and re-reads every value from that
	 * row's text views on each click, so it acts on what the row shows at that moment, not on the
	 * adapter's map.
	 */
	class Button_Click implements View.OnClickListener {

		private int position;
		private View cView;
		private TextView tvRuleID, tvRuleName, tvHomeID, tvStatus, tvMAC, tvRuleActionType, tvRuleValue;
		private TextView tvRuleActionValue, tvRuleDeviceName, tvRuleActionDeviceName, tvRuleST;
		private TextView tvRuleSetType, tvNotify, tvRuleDeviceName2, tvRuleSetType2, tvRuleST2, tvRuleST_O, tvRuleValue2;
		private AlertDialog menuDialog;
		private ImageButton ibEnable, ibNotify;
		private RelativeLayout llRule;
		private ImageView ivDisable, ivAlarm;
		private Dialog dialog;
		private EditText txtEditGWName;
		private TextView tvUserName, tvUserID;
		
		Button_Click(int pos, View v) {
			position = pos;
			cView = v;
		}

		@Override
		public void onClick(View v) {

			int vid = v.getId();
			
			//check network
			String NETSTATUS = Utility.getNetState(RuleBtnAdapter.this.view.getContext());
			if(!NETSTATUS.equals("OK")){
				Snackbar.make(RuleBtnAdapter.this.view, NETSTATUS, Snackbar.LENGTH_LONG)
				.setAction("Action", null).show();
			}else{
	
				// Looked up by fixed R.id constants rather than valueViewID, so these ids must
				// match those the adapter was built with, or the lookups return null.
				tvHomeID = (TextView) cView.findViewById(R.id.tvShowRuleHomeID);
				tvRuleID = (TextView) cView.findViewById(R.id.tvShowRuleID);
				tvMAC = (TextView) cView.findViewById(R.id.tvShowRuleMAC);
				tvRuleName = (TextView) cView.findViewById(R.id.tvShowRuleName);
				tvStatus = (TextView) cView.findViewById(R.id.tvShowRuleStatus);
				tvNotify = (TextView) cView.findViewById(R.id.tvShowRuleNotify);
	
				// The value sent later as "eHomeRuleValue" is read from the tvRuleShowValue_O
				// view.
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
				
				// The more button, the device icon and the left panel open the menu, and the edit,
				// enable, notify and delete buttons do its entries 0 to 3 at once. Ids are compared
				// rather than views, so the shared itemView field works whichever row it was last
				// bound to.
				int item = Arrays.asList(itemView.RuleEdit.getId(), itemView.RuleEnable.getId(), itemView.RuleNoti.getId(), itemView.RuleDelete.getId()).indexOf(vid);
				// Example: a tap on RuleEnable gives item 1 and opens the menu; a tap on imageMore
				// gives item -1 but still opens it through the first check.
				if (vid == itemView.imageMore.getId() || 
					vid == itemView.RuleDevice.getId() || 
					vid == itemView.notiDataLeft.getId() || item >= 0) {
	
					LinearLayout linearLayoutMain = new LinearLayout(mActivity);
					linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					ListView tmpListView = new ListView(mActivity);
					tmpListView.setFadingEdgeLength(0);
	
					List<Map<String, Object>> nameList = new ArrayList<Map<String, Object>>();
					// Only admins get every row of RULE_MENU_ID; any other user type, viewer
					// included, gets a one-row menu holding just the edit entry.
					int iCount = ApkInfo.RULE_MENU_ID.length;
					
					if (!spSetting.getString("ECSUserType", "").equals("admin")) iCount = 1;
					
					for (int i = 0; i < iCount; i++) {
						// Labels come from RULE_MENU[language][entry][column] and icons from
						// RULE_MENU_ID[entry][column]; here a viewer gets column 1 and everyone
						// else column 0.
						if (i == 0) { // edit
							Map<String, Object> nameMap = new HashMap<String, Object>();
							if(spSetting.getString("ECSUserType", "").equals("viewer")){
								nameMap.put("MenuImage", ApkInfo.RULE_MENU_ID[i][1]);
								nameMap.put("MenuName", ApkInfo.RULE_MENU[spSetting.getInt("ECSLanID", 0)][i][1]);
							}else{
								nameMap.put("MenuImage", ApkInfo.RULE_MENU_ID[i][0]);
								nameMap.put("MenuName", ApkInfo.RULE_MENU[spSetting.getInt("ECSLanID", 0)][i][0]);
							}							
							nameList.add(nameMap);
						} else if (i == 1) { // enable/disable
							if (spSetting.getString("ECSUserType", "").equals("admin")) {
								Map<String, Object> nameMap = new HashMap<String, Object>();
								// Column 1 is used when the rule is currently enabled, so the
								// label offers the opposite of the current state.
								if (tvStatus.getText().toString().equals("enable")) {//change "disable"
									nameMap.put("MenuImage", ApkInfo.RULE_MENU_ID[i][1]);
									nameMap.put("MenuName", ApkInfo.RULE_MENU[spSetting.getInt("ECSLanID", 0)][i][1]);
								}else{ // change "enable"
									nameMap.put("MenuImage", ApkInfo.RULE_MENU_ID[i][0]);
									nameMap.put("MenuName", ApkInfo.RULE_MENU[spSetting.getInt("ECSLanID", 0)][i][0]);
								}
								nameList.add(nameMap);
							}
						}else if (i == 2) { // notification
							if (spSetting.getString("ECSUserType", "").equals("admin")) {
								Map<String, Object> nameMap = new HashMap<String, Object>();
								if (tvNotify.getText().toString().equals("Y")) {//change "N"
									nameMap.put("MenuImage", ApkInfo.RULE_MENU_ID[i][1]);
									nameMap.put("MenuName", ApkInfo.RULE_MENU[spSetting.getInt("ECSLanID", 0)][i][1]);
								}else{ // change "Y"
									nameMap.put("MenuImage", ApkInfo.RULE_MENU_ID[i][0]);
									nameMap.put("MenuName", ApkInfo.RULE_MENU[spSetting.getInt("ECSLanID", 0)][i][0]);
								}
								nameList.add(nameMap);
							}
						} else { // delete
							// Delete has a single form, so only column 0 is used.
							if (spSetting.getString("ECSUserType", "").equals("admin")) {
								Map<String, Object> nameMap = new HashMap<String, Object>();
								nameMap.put("MenuImage", ApkInfo.RULE_MENU_ID[i][0]);
								nameMap.put("MenuName", ApkInfo.RULE_MENU[spSetting.getInt("ECSLanID", 0)][i][0]);
								nameList.add(nameMap);
							}
						}
					}
					
					// Each menu row shows the icon from "MenuImage" and the label from "MenuName".
					SimpleAdapter adapter = new SimpleAdapter(
							mActivity, 
							nameList, 
							R.layout.sensor_menu_data, 
							new String[] {"MenuImage", "MenuName"}, 
							new int[] {R.id.imageSensorMenu, R.id.tvSensorMenuName});
					tmpListView.setAdapter(adapter);
					linearLayoutMain.addView(tmpListView);
	
					// The title joins the rule name and the language's MENU label with a space.
					menuDialog = new AlertDialog.Builder(mActivity)
							.setTitle(tvRuleName.getText().toString() + " " + ApkInfo.MENU[spSetting.getInt("ECSLanID", 0)])
							.setView(linearLayoutMain)
							.create();
					// Shown before the listener is set and before the shortcut click at the end,
					// so menuDialog already exists when the listener cancels it.
					menuDialog.show();
	
					tmpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							
							// position here is the menu row, which hides Button_Click's own
							// position field; row n means entry n only because of the ordering set
							// up above.
							switch (position) {
							case 0:
								// A viewer opens the editor with type "V" and every value the row
								// shows. Others get type "E", edit mode 1 and only the home and
								// rule ids.
								if (spSetting.getString("ECSUserType","").equals("viewer")) {
									Bundle bundle = new Bundle();
									bundle.putString("eHomeFunctionType", "R");
									bundle.putString("eHomeEditType", "V");
									bundle.putString("eHomePageFrom", "Rule");
									bundle.putString("eHomeHomeID", tvHomeID.getText().toString());
									bundle.putString("eHomeRuleID", tvRuleID.getText().toString());
									bundle.putString("eHomeRuleName", tvRuleName.getText().toString());
									bundle.putString("eHomeRuleValue", tvRuleValue.getText().toString());
									bundle.putString("eHomeRuleAction", tvRuleActionType.getText().toString());
									bundle.putString("eHomeRuleActionValue", tvRuleActionValue.getText().toString());
									bundle.putString("eHomeRuleDeviceName", tvRuleDeviceName.getText().toString());
									bundle.putString("eHomeRuleActionDeviceName", tvRuleActionDeviceName.getText().toString());
									bundle.putString("eHomeRuleST", tvRuleST.getText().toString());
									bundle.putString("eHomeRuleST_O", tvRuleST_O.getText().toString());
									bundle.putString("eHomeRuleSetType", tvRuleSetType.getText().toString());
									bundle.putString("eHomeRuleDeviceName2", tvRuleDeviceName2.getText().toString());
									bundle.putString("eHomeRuleSetType2", tvRuleSetType2.getText().toString());
									bundle.putString("eHomeRuleST2", tvRuleST2.getText().toString());
									bundle.putString("eHomeRuleValue2", tvRuleValue2.getText().toString());
									
									Intent intent = new Intent();
									intent.putExtras(bundle);
									intent.setClass(mActivity,RuleEditActivity.class);
									mActivity.startActivity(intent);
									
								}else{
									Bundle bundle = new Bundle();
									bundle.putString("eHomeFunctionType", "R");
									bundle.putString("eHomeEditType", "E");
									bundle.putInt("eHomeEditMode", 1);
									bundle.putString("eHomeHomeID", tvHomeID.getText().toString());
									bundle.putString("eHomeRuleID", tvRuleID.getText().toString());
									Intent intent = new Intent();
									intent.putExtras(bundle);
									intent.setClass(mActivity, RuleEditActivity.class);
									mActivity.startActivity(intent);
									
								}
								break;
							case 1:
								// Example: a rule whose status is "disable" calls /api/active-rule
								// with the enable message; a status of "enable" switches to
								// /api/disable-rule.
								String APIName = "/api/active-rule";
								ProgressDialog pBar = new ProgressDialog(mActivity);
								if(tvStatus.getText().toString().equals("enable")){
									APIName = "/api/disable-rule";
									pBar.setMessage(tvRuleName.getText().toString() + ApkInfo.RULE_STATUS_DISABLE[spSetting.getInt("ECSLanID", 0)]);
								}else{
									pBar.setMessage(tvRuleName.getText().toString() + ApkInfo.RULE_STATUS_ENABLE[spSetting.getInt("ECSLanID", 0)]);
								}
								pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								pBar.setCanceledOnTouchOutside(false);
								pBar.show();
								
								// The task is given the progress dialog together with the row's
								// status text, enable button, panel and overlay. Its arguments
								// are, in order, the API path, the home id and the rule id.
								new RuleUtility.RESTful_SetRuleStatus(RuleBtnAdapter.this.view, mActivity, listView, pBar, tvStatus, tvCount,ibEnable,llRule,ivDisable,spSetting).execute(new String[] {
										APIName, 
										tvHomeID.getText().toString(),
										tvRuleID.getText().toString() });
								
								break;
							case 2:
								ProgressDialog pTmpBar = new ProgressDialog(mActivity);
								// Holds the flag to request, the opposite of the current one: "Y"
								// requests "N" with NOTIFY_VALUE column 1, and anything else
								// requests "Y" with column 0.
								String Notify = "";
								if (tvNotify.getText().toString().equals("Y")) {
									pTmpBar.setMessage(tvRuleName.getText().toString() + "："+ ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)][1]);
									Notify = "N";
								}else{
									Notify = "Y";
									pTmpBar.setMessage(tvRuleName.getText().toString() + "："+ ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)][0]);
								}
								
								pTmpBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								pTmpBar.setCanceledOnTouchOutside(false);
								pTmpBar.show();
								
								// Arguments are, in order, the home id, the rule id and the new
								// notify flag.
								new RuleUtility.RESTful_RuleNotify(RuleBtnAdapter.this.view, mActivity, listView, pTmpBar, tvNotify,tvCount,ibNotify,ivAlarm,spSetting).execute(new String[] {
										tvHomeID.getText().toString(),
										tvRuleID.getText().toString(),
										Notify });
								break;
							case 3:
								try {
									// start from an empty request so earlier selections are not accumulated into arrays
									jsonObject = new JSONObject();
									// On a fresh object each key is accumulated once, so each
									// holds a plain value, not an array.
									jsonObject.accumulate("homeId",tvHomeID.getText().toString());
									jsonObject.accumulate("mac",tvMAC.getText().toString());
									jsonObject.accumulate("ruleId",tvRuleID.getText().toString());
									// The date is the device's local time in the "yyyy-MM-dd
									// HH:mm:ss" pattern.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							        String dateString = sdf.format(new Date());
									jsonObject.accumulate("date", dateString);
									
									// The delete request is sent only when Yes is pressed; No has
									// no listener and just closes the dialog.
									new AlertDialog.Builder(mActivity)
									.setIcon(R.drawable.delete3)
									.setTitle(ApkInfo.DELETE_TITLE[spSetting.getInt("ECSLanID", 0)])
									.setMessage(ApkInfo.DELETE_RULE_MSG[spSetting.getInt("ECSLanID", 0)]+ tvRuleName.getText().toString()+" ?")
									.setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Reads the jsonObject field when Yes is pressed,
													// not when this dialog was built.
													new RuleUtility.RESTful_RuleDelete(RuleBtnAdapter.this.view, mActivity, listView, tvCount,jsonObject,spSetting).execute();
												}
									})
									.setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null).show();
								} catch (Exception e) {
									// ignored: the delete request is simply not offered
								}
								break;
							default:
	
								break;
							}
							// Closes the menu after every choice, including unknown rows and
							// choices made through the shortcut click below.
							menuDialog.cancel();
						}
					});
					// Runs the tapped button's entry at once, as if its menu row had been chosen.
					// Example: a user who is neither admin nor viewer tapping enable gives item 1
					// against a one-row menu, so the menu stays open with only edit in it.
					if (item >= 0 && item < nameList.size()) tmpListView.performItemClick(null, item, item);
				}
			}

		}

	}
	

	/**
	 * One per inflated row, kept as the row's tag; each field is the view found through the
	 * valueViewID entry with the matching index in getView.
	 */
	private class ItemView { 
		TextView RuleID;
		TextView RuleHomeID;
		TextView RuleMAC;
		TextView RuleName;
		TextView RuleStatus;
		TextView RuleValue;
		TextView RuleDate;
		TextView RuleDeviceName;
		ImageView RuleDevice;
		ImageView RuleDisable;
		ImageView RuleAlarm;
		ImageButton RuleDelete;
		ImageButton RuleEdit;
		ImageButton RuleEnable;
		ImageButton RuleNoti;
		ImageButton imageMore;
		
		TextView RuleActionDeviceName;		
		TextView RuleActionType;		
		TextView RuleActionValue;		
		TextView RuleNotify;
		TextView RuleSetType;
		TextView RuleST;
		
		TextView RuleDeviceName2;
		TextView RuleSetType2;
		TextView RuleST2;
		TextView RuleValue2;

		TextView RuleST_O;
		TextView RuleValue_O;
		
		RelativeLayout notiDataLeft;

	}

}
