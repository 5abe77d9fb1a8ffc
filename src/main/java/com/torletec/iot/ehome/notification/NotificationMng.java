/*
 * Shows a home's notification list inside a fragment. onActivityCreated reads the "eHomeST"
 * argument into ST, and onStart loads the "ECSeHome" preferences into spSetting. If the network is
 * up, onStart shows ST in a text view and calls ShowList, or restarts MainActivity when the home
 * ID check fails. ShowList clears the unread count, system notifications and badge, empties the
 * list and hands it, with a spinner, to an asynchronous REST task. Pull-to-refresh and the refresh
 * menu items call ShowList again, and the other menu items lead to rule editing, settings, the
 * sensor panel or a confirmed delete-all request, all of which read spSetting loaded in onStart.
 */
package com.torletec.iot.ehome.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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
import com.torletec.iot.ehome.MenuText;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.rule.RuleEditActivity;
import com.torletec.iot.ehome.sensor.SensorMng2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class NotificationMng extends Fragment {
	private View view;
	private SwipeRefreshLayout refreshNotiLayout;
	private ListView listNotiView;
	/**
	 * Loaded in onStart from "ECSeHome"; supplies the home ID ("ECSHomeID"), the user type
	 * ("ECSUserType") and the language index ("ECSLanID") used to pick localized strings.
	 */
	private SharedPreferences spSetting;
	private TextView tvShowNotiSensorST;
	/**
	 * Service type shown in tvShowNotiSensorST and sent with list and delete requests; "0" selects
	 * the full menu, while any other value selects the search menus that offer Back.
	 */
	private String ST;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag the framework never calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the framework attaches the returned view to the container
		// itself.
		view = inflater.inflate(R.layout.notification_layout, container, false);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Get Argument
		ST = "0";
		Bundle bundle = null;
		try {
			bundle = getArguments();
		} catch (Exception e) {

		}
		if (bundle != null) {
			// getString returns null when the key is absent, which is why onStart maps a null ST
			// back to "0".
			ST = bundle.getString("eHomeST");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Load user setting
		spSetting = getActivity().getSharedPreferences(
				"ECSeHome", Activity.MODE_PRIVATE);
		// Check network
		String NETSTATUS = Utility.getNetState(getView().getContext());
		// getNetState returns "OK" when connected; any other value is itself the message shown,
		// and then nothing is loaded and no refresh listener is set.
		if (!NETSTATUS.equals("OK")) {

			Snackbar.make(getView(), NETSTATUS, Snackbar.LENGTH_LONG)
					.setAction("Action", null).show();
		} else {
			if (ST == null) {
				ST = "0";
			}
			tvShowNotiSensorST = (TextView) getActivity().findViewById(
					R.id.tvShowNotiSensorST);
			// The text view doubles as storage: the initial load and the pull-to-refresh listener
			// read the service type back from its text rather than from ST.
			tvShowNotiSensorST.setText(ST);
			// A failed home ID check sends the user back to MainActivity; CLEAR_TOP removes
			// activities above it and finish closes this one.
			if (Utility.homeID_Check(spSetting)) {
				// Show notification list
				listNotiView = (ListView) getActivity().findViewById(
						R.id.listNotiView);
				ShowList(getView(), getActivity(), listNotiView, spSetting
						.getString(
								"ECSHomeID", ""), tvShowNotiSensorST
						.getText().toString());
			} else {
				// Reset application
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().finish();
			}
			// Pull down to refresh notification view
			refreshNotiLayout = (SwipeRefreshLayout) getActivity()
					.findViewById(R.id.refreshNotiLayout);
			refreshNotiLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// The swipe spinner is stopped at once because ShowList shows its own
							// modal progress dialog while the request runs.
							refreshNotiLayout.setRefreshing(false);
							listNotiView = (ListView) getActivity()
									.findViewById(R.id.listNotiView);
							ShowList(getView(), getActivity(), listNotiView,
									spSetting
											.getString(
													"ECSHomeID",
													""), tvShowNotiSensorST
											.getText().toString());
						}
					});

		}
	}

	/************************************************************************************************
	 * **********************************************************************************************
	 * Method of clear notification panel count
	 ************************************************************************************************
	 *************************************************************************************************/
	public static void ClearNotificationCount(Activity activity) {
		// Reset notification count number variable
		SharedPreferences spCount = activity.getSharedPreferences("ECSeHomeNotiCount",
				Activity.MODE_PRIVATE);
		// ECSNotiCount lives in a separate preferences file, "ECSeHomeNotiCount", not in
		// "ECSeHome"; commit writes it synchronously before the notifications are cancelled.
		android.content.SharedPreferences.Editor PE = spCount.edit();
		PE.putInt("ECSNotiCount", 0);
		PE.commit();
		// Clear all notification
		NotificationManager gNotMgr = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only those for the current
		// service type.
		gNotMgr.cancelAll();
		Utility.resetBadgeCount(activity);

	}

	/************************************************************************************************
	 * **********************************************************************************************
	 * Method of show the notification list
	 ************************************************************************************************
	 *************************************************************************************************/
	public static void ShowList(View view, Activity activity, ListView lv,
			String HomeID, String ServiceType) {
		// Check network
		String NETSTATUS = Utility.getNetState(view.getContext());
		// Network is checked again here because ShowList is also reached from refresh and menu
		// actions, long after onStart's check.
		if (!NETSTATUS.equals("OK")) {

			Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG)
					.setAction("Action", null).show();
		} else {
			// Clear notification number
			ClearNotificationCount(activity);
			// Clear notification list
			lv.setAdapter(null);
			// Load user's setting
			SharedPreferences sp = activity.getSharedPreferences(
					"ECSeHome", Activity.MODE_PRIVATE);

			// Processing bar show (Spin)
			ProgressDialog pBar = new ProgressDialog(activity);
			// ECSLanID, defaulting to 0, indexes the localized string arrays; the same lookup is
			// used for every localized text in this class.
			pBar.setMessage(ApkInfo.NOTI_LIST_PROCESS[sp.getInt(
					"ECSLanID", 0)]);
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setCanceledOnTouchOutside(false);
			pBar.show();

			// Show notification list
			new NotificationUtility.RESTful_NotificationList(view, activity, pBar, lv, sp)
					.execute(ServiceType, HomeID);
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Four menus result from user type × ST: an admin with ST "0" gets refresh, disable-all
		// and settings; an admin with any other ST gets refresh and back; other users get refresh
		// plus settings, or refresh plus back.
		if (spSetting.getString("ECSUserType", "")
				.equals("admin")) {
			if (!ST.equals("0")) {
				getActivity().getMenuInflater().inflate(
						R.menu.notification_menu_search, menu);

				// *** Language process ***
				MenuItem noti_refresh_search = menu
						.findItem(R.id.noti_refresh_search);
				noti_refresh_search.setTitle(MenuText.Refresh[spSetting
						.getInt("ECSLanID", 0)]);
				MenuItem noti_back = menu.findItem(R.id.noti_back);
				noti_back.setTitle(MenuText.Back[spSetting.getInt(
						"ECSLanID", 0)]);
			} else {
				getActivity()
						.getMenuInflater()
						.inflate(R.menu.notification_menu, menu);

				// *** Language process ***
				MenuItem noti_refresh = menu.findItem(R.id.noti_refresh);
				noti_refresh.setTitle(MenuText.Refresh[spSetting.getInt(
						"ECSLanID", 0)]);
				// *** Language process ***
				MenuItem noti_delete_all = menu.findItem(R.id.noti_delete_all);
				noti_delete_all.setTitle(MenuText.Disable_all[spSetting
						.getInt("ECSLanID", 0)]);
				MenuItem noti_setting = menu.findItem(R.id.noti_setting);
				noti_setting.setTitle(MenuText.Setting[spSetting.getInt(
						"ECSLanID", 0)]);
			}

		} else {
			if (!ST.equals("0")) {
				getActivity().getMenuInflater().inflate(
						R.menu.notification_view_menu_search, menu);

				// *** Language process ***
				MenuItem noti_refresh_view_search = menu
						.findItem(R.id.noti_refresh_view_search);
				noti_refresh_view_search.setTitle(MenuText.Refresh[spSetting
						.getInt("ECSLanID", 0)]);
				MenuItem noti_back_view = menu.findItem(R.id.noti_back_view);
				noti_back_view.setTitle(MenuText.Back[spSetting.getInt(
						"ECSLanID", 0)]);
			} else {
				getActivity().getMenuInflater().inflate(
						R.menu.notification_view_menu, menu);

				// *** Language process ***
				MenuItem noti_refresh_view = menu
						.findItem(R.id.noti_refresh_view);
				noti_refresh_view.setTitle(MenuText.Refresh[spSetting.getInt(
						"ECSLanID", 0)]);
				// *** Language process ***
				MenuItem noti_setting_view = menu
						.findItem(R.id.noti_setting_view);
				noti_setting_view.setTitle(MenuText.Setting[spSetting.getInt(
						"ECSLanID", 0)]);
			}

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// For admin
		switch (id) {
		// Refresh
		case R.id.noti_refresh:
		// Both admin refresh items reload with the ST field, so a refresh keeps the service type
		// the fragment was opened with.
		case R.id.noti_refresh_search:
			listNotiView = (ListView) getActivity().findViewById(
					R.id.listNotiView);
			ShowList(getView(), getActivity(), listNotiView, spSetting
					.getString("ECSHomeID", ""), ST);
			break;
		// Delete
		case R.id.noti_delete_all:
			Delete_All_Notification();
			break;
		// Notification rule setting
		case R.id.noti_setting:
			// Call Rule editor
			Bundle bundle = new Bundle();
			// "N" and "E" tell RuleEditActivity which function and edit mode to open;
			// RuleEditActivity starts as a separate activity, so this fragment stays underneath.
			bundle.putString("eHomeFunctionType", "N");
			bundle.putString("eHomeEditType", "E");
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(getActivity(), RuleEditActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.noti_back:
			Back();
			break;
		// For view group
		case R.id.noti_refresh_view:
		case R.id.noti_refresh_view_search:
			listNotiView = (ListView) getActivity().findViewById(
					R.id.listNotiView);
			ShowList(getView(), getActivity(), listNotiView, spSetting
					.getString("ECSHomeID", ""), ST);
			break;
		case R.id.noti_back_view:
			Back();
			break;
		case R.id.noti_setting_view:
			Setting();
			break;

		}

		// The base result is returned even for handled items; an item that matches no case falls
		// through to the same call.
		return super.onOptionsItemSelected(item);
	}

	/************************************************************************************************
	 * **********************************************************************************************
	 * Method of show Setting Panel
	 ************************************************************************************************
	 *************************************************************************************************/
	private void Setting() {
		FragmentManager fragmentMgr = getFragmentManager();
		FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
		SettingMng settingMng = new SettingMng();
		if (fragmentTrans == null) {
			fragmentTrans.add(R.id.frameContent, settingMng, "Setting")
					.commit();
		} else {
			// Replacing the content of frameContent with a new SettingMng tagged "Setting" drops
			// this fragment, and no back-stack entry is added.
			fragmentTrans.replace(R.id.frameContent, settingMng, "Setting")
					.commit();
		}
	}

	/************************************************************************************************
	 * **********************************************************************************************
	 * Method of Back 2nd panel
	 ************************************************************************************************
	 *************************************************************************************************/
	private void Back() {
		FragmentManager fragmentMgr = getActivity().getFragmentManager();
		FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
		SensorMng2 sensorMng = new SensorMng2();
		if (fragmentTrans == null) {
			fragmentTrans.add(R.id.frameContent, sensorMng, "Sensor").commit();
		} else {
			// Swaps a fresh SensorMng2 into frameContent with tag "Sensor"; like Setting, the
			// transaction is not added to the back stack.
			fragmentTrans.replace(R.id.frameContent, sensorMng, "Sensor")
					.commit();
		}
	}

	/************************************************************************************************
	 * **********************************************************************************************
	 * Method of delete all notification
	 ************************************************************************************************
	 *************************************************************************************************/
	private void Delete_All_Notification() {
		// Confirm delete
		new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.delete3)
				.setTitle(
						ApkInfo.DELETE_TITLE[spSetting.getInt(
								"ECSLanID", 0)])
				.setMessage(
						ApkInfo.DELETE_ALL_NOTIFY[spSetting.getInt(
								"ECSLanID", 0)])
				// Delete
				.setPositiveButton(
						ApkInfo.YES[spSetting.getInt(
								"ECSLanID", 0)],
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Processing bar show (Spin)
								ProgressDialog pBar = new ProgressDialog(
										getActivity());
								// The spinner is created inside the click handler so it appears
								// only after the user confirms; it goes to the delete task along
								// with the request.
								pBar.setMessage(ApkInfo.NOTI_LIST_PROCESS[spSetting
										.getInt("ECSLanID",
												0)]);
								pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								pBar.setCanceledOnTouchOutside(false);
								pBar.show();
								// RESTful send parameter
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.accumulate(
											"homeId",
											spSetting
													.getString(
															"ECSHomeID",
															""));
									// Today's date is formatted as yyyy-MM-dd and passed to
									// getSpecifiedDay with offsets -1 and 1 to give the request's
									// start_date and end_date.
									DateFormat dateFormat = new SimpleDateFormat(
											"yyyy-MM-dd");
									Date date = new Date();
									jsonObject
											.accumulate(
													"start_date",
													Utility.getSpecifiedDay(
															dateFormat
																	.format(date),
															-1));
									jsonObject.accumulate(
											"end_date",
											Utility.getSpecifiedDay(
													dateFormat.format(date), 1));
									// If any accumulate call throws, the exception is dropped and
									// the request still goes out with the keys added up to that
									// point.
									jsonObject.accumulate("serviceType", ST);
								} catch (Exception e) {
								}
								// Delete all notification
								new NotificationUtility.RESTful_NotificationDelete(getView(),
										getActivity(), pBar, jsonObject,
										listNotiView).execute(ST);
							}
						})
				.setNegativeButton(
						ApkInfo.NO[spSetting.getInt(
								"ECSLanID", 0)], null).show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// ST stays as it is: onActivityCreated does not run again on a plain resume, so the next
		// onStart loads the same list as before.
	}
	
}
