/*
 * Shows the current home's scenarios in a swipe-to-refresh grid and, for admin users, offers an
 * options-menu dialog to add one. onStart loads preferences, checks the network and home ID, then
 * fills the list through the static ShowList, which the refresh gesture also calls. ShowList
 * switches to the gateway screen when no gateway is recorded. Otherwise it starts rule and event
 * queries, then the scenario list request behind a progress dialog. The add dialog checks the name
 * and starts the add request with the chosen image index.
 */
package com.torletec.iot.ehome.scenario;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.MenuText;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.event.EventUtility;
import com.torletec.iot.ehome.gateway.GatewayMng;
import com.torletec.iot.ehome.rule.RuleUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class ScenarioMng extends Fragment {

	// 宣告變數
	private GridView gridScenarioView;
	/**
	 * Root view kept from onCreateView for snackbars raised in the menu handler.
	 */
	private View view;
	/**
	 * The dialog and its inputs are fields so the button listeners created in
	 * onOptionsItemSelected can reach them.
	 */
	private Dialog dialog;
	private EditText txtAddZone;
	private Spinner spZone;
	private SwipeRefreshLayout refreshScenarioLayout;
	private SharedPreferences spSetting;

	// Fragment執行之後，生成Menu
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// invoked.
		setHasOptionsMenu(true);
	}

	// 建立畫面
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.scenario_layout, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Preferences are only assigned here, so the menu callbacks that read spSetting depend on
		// onStart having run first.
		spSetting = getActivity().getSharedPreferences("ECSeHome",
				Context.MODE_PRIVATE);
		String NETSTATUS = Utility.getNetState(this.getView().getContext());
		// With no network, only a message is shown; the title, list load and refresh listener are
		// all skipped.
		if (!NETSTATUS.equals("OK")) {
			Snackbar.make(this.getView(), NETSTATUS, Snackbar.LENGTH_LONG)
					.setAction("Action", null).show();
		} else {
			TextView tvShowScenarioFunction = (TextView) getActivity()
					.findViewById(R.id.tvShowScenarioFunction);
			tvShowScenarioFunction.setText(ApkInfo.menu_scenario[spSetting
					.getInt("ECSLanID", 0)]);
			// A valid home ID loads the list. Otherwise the app returns to MainActivity, clearing
			// activities above it, and this activity finishes.
			if (Utility.homeID_Check(spSetting)) {
				// 建立清單
				gridScenarioView = (GridView) getActivity().findViewById(
						R.id.gridScenarioView);
				gridScenarioView.setAdapter(null);
				ShowList(this.getView(), getActivity(), gridScenarioView,
						spSetting.getString("ECSHomeID", ""));
			} else {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().finish();
			}
			refreshScenarioLayout = (SwipeRefreshLayout) getActivity()
					.findViewById(R.id.refreshScenarioLayout);
			refreshScenarioLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						public void onRefresh() {
							// The swipe spinner is stopped at once because ShowList shows its own
							// progress dialog while loading.
							refreshScenarioLayout.setRefreshing(false);
							ShowList(getView(), getActivity(),
									gridScenarioView, spSetting.getString(
											"ECSHomeID", ""));
						}
					});
		}
	}

	public static void ShowList(View view, Activity activity, GridView gridView,
			String HomeID) {
		SharedPreferences sp = activity.getSharedPreferences("ECSeHome",
				Context.MODE_PRIVATE);
		// A gateway count of 0, or none stored, leaves nothing to list, so the gateway management
		// fragment replaces the content frame under the tag "Gateway".
		if (sp.getInt("ECSGWCount", 0) == 0) {
			FragmentManager fragmentMgr = activity.getFragmentManager();
			FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
			GatewayMng gatewayMng = new GatewayMng();
			if (fragmentTrans == null) {
				fragmentTrans.add(R.id.frameContent, gatewayMng, "Gateway")
						.commit();
			} else {
				fragmentTrans.replace(R.id.frameContent, gatewayMng, "Gateway")
						.commit();
			}
		} else {
			String NETSTATUS = Utility.getNetState(view.getContext());
			if (!NETSTATUS.equals("OK")) {
				Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			} else {
				// Rule and event queries for the same home are started before the list request,
				// each with a second argument of "0" and no list views.
				new RuleUtility.RESTful_QueryRule(view, activity, null, null,
						null, null, sp).execute(new String[] { HomeID, "0" });
				new EventUtility.RESTful_QueryEvent(view, activity, null, null,
						null, null, sp).execute(new String[] { HomeID, "0" });
				// Clears the grid before loading so stale rows are not shown while the request
				// runs.
				gridView.setAdapter(null);
				ProgressDialog pBar = new ProgressDialog(activity);
				pBar.setMessage(ApkInfo.SCENARIO_LIST_PROCESS[sp.getInt(
						"ECSLanID", 0)]);
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Outside taps do not dismiss the dialog; it is handed to the list task together
				// with the grid.
				pBar.setCanceledOnTouchOutside(false);
				pBar.show();
				new ScenarioUtility.RESTful_GetScenarioList(view, activity,
						pBar, gridView, null, sp)
						.execute(new String[] { HomeID });
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The add item is created only for admins, with its title taken from the language index.
		if (spSetting.getString("ECSUserType", "").equals("admin")) {
			getActivity().getMenuInflater()
					.inflate(R.menu.scenario_menu, menu);
			MenuItem scenario_add = menu.findItem(R.id.scenario_add);
			scenario_add.setTitle(MenuText.New[spSetting.getInt("ECSLanID", 0)]);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		switch (item.getItemId()) {
		case R.id.scenario_add:
			// The user type is checked again on selection, before the dialog is built.
			if (!spSetting.getString("ECSUserType", "").equals("admin")) {
				Snackbar.make(view, "No permission", Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			} else {
				dialog = new Dialog(getActivity(), R.style.ECSDialog);
				// Reuses the zone-add layout with scenario labels; the spinner offers one row per
				// SCENARIO_IMAGE entry, named in the current language.
				dialog.setContentView(R.layout.zone_add);
				TextView tvAddZoneTitle = (TextView) dialog
						.findViewById(R.id.tvAddZoneTitle);
				tvAddZoneTitle.setText(ApkInfo.scenario_Add[spSetting.getInt(
						"ECSLanID", 0)]);
				TextView tvAddZone = (TextView) dialog
						.findViewById(R.id.tvAddZone);
				tvAddZone.setText(ApkInfo.scenario_name[spSetting.getInt(
						"ECSLanID", 0)]);
				TextView tvAddZoneImage = (TextView) dialog
						.findViewById(R.id.tvAddZoneImage);
				tvAddZoneImage.setText(ApkInfo.scenario_image[spSetting
						.getInt("ECSLanID", 0)]);
				txtAddZone = (EditText) dialog.findViewById(R.id.txtAddZone);
				spZone = (Spinner) dialog.findViewById(R.id.spZone);
				ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < ApkInfo.SCENARIO_IMAGE.length; i++) {
					HashMap<String, Object> tmpItem = new HashMap<String, Object>();
					tmpItem.put("imageZone", ApkInfo.SCENARIO_IMAGE[i]);
					tmpItem.put("zoneName", ApkInfo.SCENARIO_IMAGE_NAME[spSetting
							.getInt("ECSLanID", 0)][i]);
					hm.add(tmpItem);
				}
				SimpleAdapter adapter1 = new SimpleAdapter(getActivity(), hm,
						R.layout.item_layout, new String[] { "imageZone",
								"zoneName" },
						new int[] { R.id.image, R.id.text });
				adapter1.setDropDownViewResource(R.layout.item_layout);
				spZone.setAdapter(adapter1);
				// The spinner position is sent as the image index, so the list order must match
				// SCENARIO_IMAGE.
				spZone.setSelection(0);
				Button buttonAddZoneCancel = (Button) dialog
						.findViewById(R.id.buttonAddZoneCancel);
				buttonAddZoneCancel.setText(ApkInfo.action_cancel[spSetting
						.getInt("ECSLanID", 0)]);
				buttonAddZoneCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				Button buttonAddZoneData = (Button) dialog
						.findViewById(R.id.buttonAddZoneData);
				buttonAddZoneData.setText(ApkInfo.action_edit[spSetting
						.getInt("ECSLanID", 0)]);
				buttonAddZoneData.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Blank or whitespace-only names are rejected, but the name sent later is
						// the untrimmed text.
						if (txtAddZone.getText().toString().trim().equals("")) {
							Snackbar.make(
									v,
									ApkInfo.SCENARIO_EMPTY[spSetting.getInt(
											"ECSLanID", 0)],
									Snackbar.LENGTH_LONG)
									.setAction("LoginMessage", null).show();
						} else {
							// The limit counts bytes in the default charset, which is UTF-8 on
							// Android, so e.g. a name of 10 CJK characters counts as 30 bytes.
							if (txtAddZone.getText().toString().getBytes().length > ApkInfo.NAME_LIMIT_LENGTH2) {
								Snackbar.make(
										v,
										ApkInfo.scenario_name[spSetting
												.getInt("ECSLanID", 0)]
												+ ApkInfo.LENGTH_CONDITION[spSetting
														.getInt("ECSLanID", 0)]
												+ ApkInfo.NAME_LIMIT_LENGTH2, Snackbar.LENGTH_LONG)
										.setAction("Action", null).show();
							} else {
								ProgressDialog pBar = new ProgressDialog(
										getActivity());
								pBar.setMessage(ApkInfo.UPDATE_DATA[spSetting
										.getInt("ECSLanID", 0)]);
								pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								pBar.setCanceledOnTouchOutside(false);
								pBar.show();
								// The arguments are the home ID, the scenario name and the image
								// index as a string. The add dialog closes as soon as the request
								// starts, while the progress dialog stays up.
								new ScenarioUtility.RESTful_AddScenario(getView(),
										getActivity(), pBar,
										gridScenarioView, spSetting)
										.execute(new String[] {
												spSetting.getString(
														"ECSHomeID", ""),
												txtAddZone.getText().toString(),
												String.valueOf(spZone
														.getSelectedItemPosition()) });
								dialog.dismiss();
							}
						}
					}
				});
				dialog.show();
			}
		default:
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
