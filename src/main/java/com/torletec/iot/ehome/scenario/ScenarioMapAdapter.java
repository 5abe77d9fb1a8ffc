/*
 * Binds a list of scenario records, each a map from string keys to values, into grid rows, and
 * lets admin users delete a scenario after a confirmation prompt. The constructor takes parallel
 * key and view-ID arrays. getView uses the same index in both to link a map entry to a row widget,
 * so both arrays need at least ten entries. Each row's widgets are cached in an ItemView tag, and
 * the delete button gets a Button_Click listener that holds that row's position and view. On
 * confirmation, the listener reads IDs back from the row's text views and starts the delete
 * request, passing along the grid, the preference store and the execute image.
 */
package com.torletec.iot.ehome.scenario;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ScenarioMapAdapter extends BaseAdapter {
	private String[] keyString;
	private int[] valueViewID;
	private GridView gridView;
	private ItemView itemView;
	private View view;
	private ArrayList<HashMap<String, Object>> mAppList;
	private LayoutInflater mInflater;
	private Activity mActivity;
	private Context mContext;
	private ImageView imageExecute;
	private SharedPreferences spSetting;

	public ScenarioMapAdapter(Activity activity, Context context, View View,
			GridView gridView, ImageView iExecute, ArrayList<HashMap<String, Object>> appList,
			int resource, String[] from, int[] to) {

		mAppList = appList;
		mContext = context;
		mActivity = activity;
		view = View;
		this.gridView = gridView;
		imageExecute = iExecute;
		// Preference store read on every bind for the language index (ECSLanID, default 0), the
		// user type and the home ID.
		spSetting = mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyString = new String[from.length];
		valueViewID = new int[to.length];
		// Copies the arrays so later edits by the caller cannot shift which key maps to which
		// view.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses a recycled row's cached holder instead of inflating the layout and looking up the
		// widgets again.
		if (convertView != null) {
			itemView = (ItemView) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.scenario_data, null);
			itemView = new ItemView();

			itemView.imageScenario = (ImageView) convertView
					.findViewById(valueViewID[0]);
			itemView.Scenario_ID = (TextView) convertView
					.findViewById(valueViewID[1]);
			itemView.ScenarioName = (TextView) convertView
					.findViewById(valueViewID[2]);
			itemView.ScenarioNotify = (TextView) convertView
					.findViewById(valueViewID[3]);
			itemView.ScenarioValue = (TextView) convertView
					.findViewById(valueViewID[4]);
			// The holder slots follow the order of the to-array: indices 5 and 6 are the notify
			// image and delete button, and 7 to 9 are the notify name, type and ID text views.
			itemView.ScenarioNotifyName = (TextView) convertView
					.findViewById(valueViewID[7]);
			itemView.ScenarioType = (TextView) convertView
					.findViewById(valueViewID[8]);
			itemView.ScenarioID = (TextView) convertView
					.findViewById(valueViewID[9]);
			itemView.imageScenarioNotify = (ImageView) convertView
					.findViewById(valueViewID[5]);
			itemView.imageDelete = (ImageButton) convertView
					.findViewById(valueViewID[6]);
			convertView.setTag(itemView);
		}
		HashMap<String, Object> appInfo = mAppList.get(position);
		if (appInfo != null) {
			// Entry 0 must be an Integer drawable resource and entry 2 a non-null string, since
			// both are cast and used directly below.
			itemView.Scenario_ID.setText((String) appInfo.get(keyString[1]));
			// A name of "0" marks an unnamed scenario, and the row shows its Scenario_ID in red
			// instead; e.g. name "0" with ID "5" shows "5" in red.
			if (((String) appInfo.get(keyString[2])).equals("0")) {
				itemView.ScenarioName
						.setText((String) appInfo.get(keyString[1]));
				itemView.ScenarioName.setTextColor(itemView.ScenarioName
						.getResources().getColor(R.color.colorRed));
			} else {
				itemView.ScenarioName
						.setText((String) appInfo.get(keyString[2]));
				itemView.ScenarioName.setTextColor(itemView.ScenarioName
						.getResources().getColor(R.color.colorGaryDark));
			}
			itemView.ScenarioNotify
					.setText((String) appInfo.get(keyString[3]));
			itemView.ScenarioValue.setText((String) appInfo.get(keyString[4]));
			itemView.ScenarioType.setText((String) appInfo.get(keyString[8]));
			itemView.ScenarioID.setText((String) appInfo.get(keyString[9]));
			itemView.imageScenario.setImageResource((Integer) appInfo
					.get(keyString[0]));
			// The status icon is chosen from the text just bound, so these checks must come after
			// the setText calls above.
			itemView.imageScenarioNotify.setVisibility(View.VISIBLE);
			// The notify flag "Y" is checked before the type; a notify-type scenario without the
			// flag shows the off alarm and label column 1.
			if (itemView.ScenarioNotify.getText().toString().equals("Y")) {
				itemView.imageScenarioNotify.setBackgroundDrawable(itemView.imageScenarioNotify
						.getResources().getDrawable(R.drawable.i_alarm_on));
				itemView.ScenarioNotifyName
						.setText(ApkInfo.NOTIFY_VALUE[spSetting.getInt(
								"ECSLanID", 0)][0]);
			} else if (itemView.ScenarioType.getText().toString()
					.equals("sensornotify")
					|| itemView.ScenarioType.getText().toString()
							.equals("rulenotify")
					|| itemView.ScenarioType.getText().toString()
							.equals("eventnotify")) {
				itemView.ScenarioNotifyName.setText(ApkInfo.NOTIFY_VALUE[spSetting
						.getInt("ECSLanID", 0)][1]);
				itemView.imageScenarioNotify.setBackgroundDrawable(itemView.imageScenarioNotify
						.getResources().getDrawable(R.drawable.i_alarm_off));
			} else {
				// Plain device scenarios show the open icon for value "1" and the minus icon for
				// any other value. The label indexes IO_VALUE by the value itself, so the value
				// must parse as an integer within that row's length; e.g. "0" gives
				// IO_VALUE[lang][0] with the minus icon.
				if (itemView.ScenarioValue.getText().toString().equals("1")) {
					itemView.imageScenarioNotify.setBackgroundDrawable(itemView.imageScenarioNotify
							.getResources().getDrawable(R.drawable.i_open));
				} else {
					itemView.imageScenarioNotify.setBackgroundDrawable(itemView.imageScenarioNotify
							.getResources().getDrawable(R.drawable.i_minus));
				}
				itemView.ScenarioNotifyName
						.setText(ApkInfo.IO_VALUE[spSetting.getInt("ECSLanID",
								0)][Integer.valueOf(itemView.ScenarioValue
								.getText().toString())]);
			}

			// Visibility is set in both branches because a recycled row may still carry the
			// previous row's state.
			if (spSetting.getString("ECSUserType", "").equals("admin")) {
				itemView.imageDelete.setVisibility(View.VISIBLE);
				itemView.imageDelete
						.setOnClickListener(new Button_Click(position,
								convertView));
			} else {
				itemView.imageDelete.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Widget cache for one row, stored as the row view's tag.
	 */
	private class ItemView {
		TextView Scenario_ID;
		TextView ScenarioName;
		TextView ScenarioNotify;
		TextView ScenarioValue;
		TextView ScenarioNotifyName;
		TextView ScenarioType;
		TextView ScenarioID;
		ImageView imageScenario;
		ImageView imageScenarioNotify;
		ImageButton imageDelete;
	}

	/**
	 * Click handler for one row's delete button. It keeps the row view, so the IDs and name are
	 * read from that row's widgets at click time rather than from the list data.
	 */
	class Button_Click implements View.OnClickListener {
		private int position;
		private View cView;
		private TextView tvScenario_ID;
		private TextView tvScenarioName;
		private TextView tvScenarioID;

		Button_Click(int pos, View v) {
			position = pos;
			cView = v;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			String NETSTATUS = Utility
					.getNetState(ScenarioMapAdapter.this.view.getContext());
			// Without a working network, only the status message is shown and no dialog opens.
			if (!NETSTATUS.equals("OK")) {
				Snackbar.make(ScenarioMapAdapter.this.view, NETSTATUS,
						Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			} else {
				tvScenarioID = (TextView) cView
						.findViewById(R.id.tvScenarioID);
				tvScenario_ID = (TextView) cView
						.findViewById(R.id.tvScenario_ID);
				tvScenarioName = (TextView) cView
						.findViewById(R.id.tvScenarioName);

				// Every row is inflated from the same layout, so the delete button's ID matches
				// whichever row the shared holder last bound.
				if (vid == itemView.imageDelete.getId()) {
					new AlertDialog.Builder(mActivity)
							.setTitle(
									ApkInfo.DELETE_TITLE[spSetting.getInt(
											"ECSLanID", 0)])
							.setMessage(
									ApkInfo.DELETE_SCENARIO_ITEM_MSG[spSetting
											.getInt("ECSLanID", 0)]
											+ tvScenarioName.getText()
													.toString()
											+ " ?")
							.setIcon(R.drawable.delete3)
							.setPositiveButton(
									ApkInfo.YES[spSetting.getInt("ECSLanID",
											0)],
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Sends the scenario ID, Scenario_ID and home ID, in
											// that order, to the delete task, along with the grid
											// and the execute image.
											new ScenarioUtility.RESTful_DeleteScenarioItem(view,
													mActivity, gridView,
													spSetting, imageExecute)
													.execute(new String[] {
															tvScenarioID
																	.getText()
																	.toString(),
															tvScenario_ID
																	.getText()
																	.toString(),
															spSetting
																	.getString(
																			"ECSHomeID",
																			"") });
										}
									})
							.setNegativeButton(
									ApkInfo.NO[spSetting.getInt("ECSLanID", 0)],
									null).show();
				}
			}
		}
	}
}
