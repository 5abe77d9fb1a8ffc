/*
 * Shows the items of one home-automation scenario in a grid, and lets admin users add items to it
 * or run it. When the activity is created, three local SQLite helpers (sensor, rule, event) are
 * opened one after another and their rows are copied into parallel string arrays, one array per
 * column. onStart checks the network and home ID and then calls ShowList, which passes the
 * scenario and home IDs to a ScenarioUtility task that fills the grid. The add dialog builds a
 * JSON body from those arrays at the selected spinner positions, so the arrays must be loaded in
 * onActivityCreated before any menu action can open the dialog.
 */
package com.torletec.iot.ehome.scenario;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.MenuText;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.event.EventDB;
import com.torletec.iot.ehome.rule.RuleDB;
import com.torletec.iot.ehome.sensor.SensorDB;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ScenarioMapMng extends Fragment {

	/**
	 * Root view inflated in onCreateView; kept but the code below uses getView() and
	 * getActivity().findViewById instead.
	 */
	private View view;
	/**
	 * The "ECSeHome" preferences supply the home ID, user type and language index (ECSLanID,
	 * default 0) that index every ApkInfo text array here.
	 */
	private SharedPreferences spSetting;
	private TextView tvShowScenarioID;
	private TextView tvShowScenarioName;
	private ImageView imageShowScenario;
	private ImageView imageScenarioExecute;
    /**
     * Shared by ScenarioItemAdd and onPause, so a paused fragment can close a dialog that is still
     * open.
     */
    private Dialog dialog;
    /**
     * Spinner and layout fields are assigned only inside ScenarioItemAdd and stay null until the
     * dialog has been built once.
     */
    private Spinner spAddScenarioType;
    private Spinner spScenarioDevice;
    private Spinner spScenarioAction;
    private LinearLayout layoutScenario;
    private Spinner spScenarioRule;
    private Spinner spScenarioRuleNotifyAction;
    private LinearLayout layoutRule;
    private Button buttonAddScenario;
    private TextView tvScenarioActionValueSelect;
    private GridView gridScenarioMapView;

    private SwipeRefreshLayout refreshScenarioMapLayout;

	/**
	 * Status flags set as side effects of the table checks and queries below; a failed query
	 * clears the matching "Exist" flag.
	 */
	private boolean eventTableHaveData = false;
	private boolean ruleTableHaveData = false;
	private boolean TableExist = false;
	private boolean eventTableExist = false;
	private boolean ruleTableExist = false;
	private boolean TableHaveData = false;
	/**
	 * Each helper is created by its open method and released by its close method; the query
	 * methods dereference it, so open must come first.
	 */
	private SensorDB dbhelper = null;
	private RuleDB dbhelperRule = null;
	private EventDB dbhelperEvent = null;

	/**
	 * IO-control devices. Each array holds one column of the same query, so index i in every array
	 * describes the same row, and the add dialog relies on this.
	 */
	private String[] SensorList1;
	private String[] SensorListUID1;
	private String[] SensorListMAC1;
	private String[] SensorListST1;
	private String[] SensorListSID1;

	/**
	 * Sensor-notify devices (AB 4 or 6), with the same index alignment as the first group.
	 */
	private String[] SensorList2;
	private String[] SensorListUID2;
	private String[] SensorListST2;
	private String[] SensorListMAC2;
	private String[] SensorListSID2;

	/**
	 * Rule rows: MAC, ID and display name at matching indexes, read from columns 1, 2 and 3.
	 */
	private String[] RuleListMac;
	private String[] RuleListID;
	private String[] RuleListName;

	/**
	 * Event rows, laid out the same way as the rule arrays.
	 */
	private String[] EventListMac;
	private String[] EventListID;
	private String[] EventListName;

	private void closeDatabase() {
		dbhelper.close();
	}

	private void openDatabase() {
		// A new helper is built on every call; the old one is expected to have been closed by
		// closeDatabase.
		dbhelper = new SensorDB(getActivity());
	}

	private void closeRuleDatabase() {
		dbhelperRule.close();
	}

	private void openRuleDatabase() {
		dbhelperRule = new RuleDB(getActivity());
	}

	private void openEventDatabase() {
		dbhelperEvent = new EventDB(getActivity());
	}

	private void closeEventDatabase() {
		dbhelperEvent.close();
	}

	/**
	 * Runs "select * from RuleList" and returns column ColumnNo of every row in cursor order. With
	 * no rows it returns an empty array, not null, and on a query error it returns whatever had
	 * been filled by then.
	 */
	private String[] getRule(int ColumnNo) {
		Cursor cursor = null;
		String[] DataList = {};

		// Every call opens the database and the finally block closes it, so each of the three
		// getRule calls in onActivityCreated runs its own query.
		SQLiteDatabase db = dbhelperRule.getReadableDatabase();

		try {
			String selectQuery = " select * from RuleList";
			cursor = db.rawQuery(selectQuery, null);

			if (cursor != null && cursor.getCount() > 0) {
				ruleTableHaveData = true;
				DataList = new String[cursor.getCount()];
				cursor.moveToFirst();
				// Cursor positions start at 0 after moveToFirst, so slot b holds row b; for 3 rows
				// the loop fills slots 0, 1 and 2.
				for (int b = 0; b < cursor.getCount(); b++) {
					DataList[b] = cursor.getString(ColumnNo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			ruleTableExist = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return DataList;
	}

	/**
	 * Same pattern as getRule, applied to the EventList table of the event database.
	 */
	private String[] getEvent(int ColumnNo) {
		Cursor cursor = null;
		String[] DataList = {};

		SQLiteDatabase db = dbhelperEvent.getReadableDatabase();

		try {
			String selectQuery = " select * from EventList";
			cursor = db.rawQuery(selectQuery, null);

			if (cursor != null && cursor.getCount() > 0) {
				eventTableHaveData = true;
				DataList = new String[cursor.getCount()];
				cursor.moveToFirst();
				for (int b = 0; b < cursor.getCount(); b++) {
					DataList[b] = cursor.getString(ColumnNo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			eventTableExist = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return DataList;
	}

	/**
	 * Counts sqlite_master entries of type table named RuleList; a count of 0 means the table was
	 * never created, and this result decides whether getRule is called at all.
	 */
	private boolean IsRuleTableExist() {
		boolean isTableExist = true;
		SQLiteDatabase db = dbhelperRule.getReadableDatabase();

		Cursor c = db
				.rawQuery(
						"SELECT count(*) FROM sqlite_master WHERE type='table' AND name='RuleList'",
						null);
		// The database is closed only when a cursor came back; a null cursor just reports the
		// table as missing.
		if (c != null) {
			c.moveToFirst();
			if (c.getInt(0) == 0) {
				isTableExist = false;
			}
			c.close();
			db.close();
		} else {
			isTableExist = false;
		}
		return isTableExist;
	}

	/**
	 * Same check as IsRuleTableExist, for the EventList table.
	 */
	private boolean IsEventTableExist() {
		boolean isTableExist = true;
		SQLiteDatabase db = dbhelperEvent.getReadableDatabase();

		Cursor c = db
				.rawQuery(
						"SELECT count(*) FROM sqlite_master WHERE type='table' AND name='EventList'",
						null);
		if (c != null) {
			c.moveToFirst();
			if (c.getInt(0) == 0) {
				isTableExist = false;
			}
			c.close();
			db.close();
		} else {
			isTableExist = false;
		}
		return isTableExist;
	}

	/**
	 * Same check for AllSensorList in the sensor database; it must run before getSensorByAB, which
	 * assumes the table exists.
	 */
	private boolean IsTableExist() {
		boolean isTableExist = true;
		SQLiteDatabase db = dbhelper.getReadableDatabase();

		Cursor c = db
				.rawQuery(
						"SELECT count(*) FROM sqlite_master WHERE type='table' AND name='AllSensorList'",
						null);
		if (c != null) {
			c.moveToFirst();
			if (c.getInt(0) == 0) {
				isTableExist = false;
			}
			c.close();
			db.close();
		} else {
			isTableExist = false;
		}
		return isTableExist;
	}

	/**
	 * Returns one column (zero-based ColumnNo) from the rows of one device group. AB "N" selects
	 * rows whose AB is '4' or '6'; any other value selects rows whose ST and AB fall in the IN
	 * lists that Utility builds. Callers use 1 for GWMAC, 2 UID, 3 DEVICENAME, 4 SID and 5 ST,
	 * which matches the ss name list.
	 */
	private String[] getSensorByAB(String AB, int ColumnNo) {
		Cursor cursor = null;
		String[] DataList = {};

		SQLiteDatabase db = dbhelper.getReadableDatabase();

		try {
			String[] ss = new String[] { "_id", "GWMAC", "UID", "DEVICENAME",
					"SID", "ST", "AB", "VALUE", "GETDATE" };

			// The test is equals("N") only, so "Y" or any other string takes the IO branch.
			if (AB.equals("N"))
			{
				String selectQuery = " select * from AllSensorList where AB in ('4','6')";
				cursor = db.rawQuery(selectQuery, null);
			}
			else
			{
				// The two Utility strings are pasted straight into the SQL as IN lists, so they
				// must already be valid comma-separated SQL values.
				String selectQuery = " select * from AllSensorList where ST in ("
						+ Utility.GetIOControlST()
						+ ") and AB in ("
						+ Utility.GetIOControlAB() + ")";
				cursor = db.rawQuery(selectQuery, null);
			}

			// An empty result leaves DataList as the zero-length array, which the dialog treats
			// the same as no data.
			if (cursor != null && cursor.getCount() > 0) {
				TableHaveData = true;
				DataList = new String[cursor.getCount()];
				cursor.moveToFirst();
				for (int b = 0; b < cursor.getCount(); b++) {
					DataList[b] = cursor.getString(ColumnNo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			TableExist = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return DataList;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag onCreateOptionsMenu would not run and the add item would never appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.scenario_management, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Loads all local lists before wiring the views, so the add dialog and the execute button
		// have data to read.
		super.onActivityCreated(savedInstanceState);
		
		// 取得交換參數
		spSetting = getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
		
		// Sensor data is read in ten separate queries, five columns for each group; the helper
		// stays open between them and is closed at the end.
		openDatabase();
		//Sensor
		TableExist = IsTableExist();

		// When the table is missing, every sensor array stays null, and the dialog's null checks
		// keep its add button hidden for those types.
		if (TableExist) {
			//1.IO
			SensorList1 = getSensorByAB("Y", 3);
			SensorListUID1 = getSensorByAB("Y", 2);
			SensorListMAC1 = getSensorByAB("Y", 1);
			SensorListST1 = getSensorByAB("Y", 5);
			SensorListSID1 = getSensorByAB("Y", 4);
			
			//2. Sensor
			SensorList2 = getSensorByAB("N", 3);
			SensorListUID2 = getSensorByAB("N", 2);
			SensorListST2 = getSensorByAB("N", 5);
			SensorListMAC2 = getSensorByAB("N", 1);
			SensorListSID2 = getSensorByAB("N", 4);
		} else {
			Snackbar.make(getView(), "Get Sensor SQLite Null", Snackbar.LENGTH_LONG)
            .setAction("Action", null).show();
		}
		closeDatabase();
		
		//Rule
		openRuleDatabase();
		// The rule and event blocks repeat the sensor pattern with their own helpers, each opened
		// and closed before the next starts.
		ruleTableExist = IsRuleTableExist();
		
		if (ruleTableExist) {
			RuleListMac = getRule(1);
			RuleListID = getRule(2);
			RuleListName = getRule(3);
		} else {
			Snackbar.make(getView(), "Get Sensor SQLite Null", Snackbar.LENGTH_LONG)
            .setAction("Action", null).show();
		}
		closeRuleDatabase();
		
		//Event
		openEventDatabase();
		eventTableExist = IsEventTableExist();
		
		if (eventTableExist) {
			EventListMac = getEvent(1);
			EventListID = getEvent(2);
			EventListName = getEvent(3);
		} else {
			Snackbar.make(getView(), "Get Sensor SQLite Null", Snackbar.LENGTH_LONG)
            .setAction("Action", null).show();
		}
		closeEventDatabase();
		
		// These views are looked up in the activity's view tree, so the scenario_management layout
		// must already be attached, which is true by onActivityCreated.
		tvShowScenarioID = (TextView)getActivity().findViewById(R.id.tvShowScenarioID);
		tvShowScenarioName = (TextView)getActivity().findViewById(R.id.tvShowScenarioName);
		imageShowScenario = (ImageView)getActivity().findViewById(R.id.imageShowScenario);
		imageScenarioExecute = (ImageView)getActivity().findViewById(R.id.imageScenarioExecute);
		
		// The listener keeps the two TextViews themselves and reads their text at click time, so
		// text set later in this method is what the dialog shows.
		imageScenarioExecute.setOnClickListener(new Button_Click(tvShowScenarioID, tvShowScenarioName));
		
		Bundle bundle = null;
		
		// Arguments are read defensively; any exception is treated the same as having no
		// arguments.
		try {
			bundle = getArguments();
		}catch (Exception e){
			bundle = null;
		}
		
		if (bundle != null) {
			
			tvShowScenarioID.setText(bundle.getString("eHomeScenarioID"));
			tvShowScenarioName.setText(bundle.getString("eHomeScenarioName"));
			// eHomeScenarioImage indexes ApkInfo.SCENARIO_IMAGE; a missing key gives 0, the first
			// image.
			imageShowScenario.setBackgroundDrawable(imageShowScenario.getResources().getDrawable(ApkInfo.SCENARIO_IMAGE[bundle.getInt("eHomeScenarioImage")]));
			
			// Only a stored user type of "admin" can see the execute button; an absent type reads
			// as "" and hides it.
			if (spSetting.getString("ECSUserType", "").equals("admin")) {
				imageScenarioExecute.setVisibility(View.VISIBLE);
			}else {
				imageScenarioExecute.setVisibility(View.GONE);
			}
		}else {
			// With no arguments the scenario ID is empty, and that empty ID is what ShowList and
			// the dialog later send.
			tvShowScenarioID.setText("");
			tvShowScenarioName.setText("");
			
			imageScenarioExecute.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		// The grid is reloaded on every start, so returning to the fragment shows current server
		// data.
		super.onStart();

		// getNetState returns "OK" when the network is usable; any other string is shown to the
		// user as is.
		String NETSTATUS = Utility.getNetState(this.getView().getContext());

		if (!NETSTATUS.equals("OK")) {
			
			Snackbar.make(getView(), NETSTATUS, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show();
			
		} else {
			
			// If the stored home ID fails Utility's check, control goes back to MainActivity with
			// CLEAR_TOP and this activity is finished instead of loading the grid.
			if (Utility.homeID_Check(spSetting))
			{
				gridScenarioMapView = (GridView) getActivity().findViewById(R.id.gridScenarioMapView);
				// Clearing the adapter first keeps stale items from staying visible while the new
				// list is fetched.
				gridScenarioMapView.setAdapter(null);

				ShowList(getView(), getActivity(), gridScenarioMapView, tvShowScenarioID.getText().toString(), imageScenarioExecute, spSetting.getString("ECSHomeID", ""));
			}
			else
			{
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().finish();
			}

			// The refresh listener is attached only when the network check passed.
			refreshScenarioMapLayout = (SwipeRefreshLayout)getActivity().findViewById(R.id.refreshScenarioMapLayout);
			refreshScenarioMapLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// The swipe spinner is stopped at once because ShowList shows its own progress
					// dialog during the reload.
					refreshScenarioMapLayout.setRefreshing(false);
					
					ShowList(getView(), getActivity(), gridScenarioMapView, tvShowScenarioID.getText().toString(), imageScenarioExecute, spSetting.getString("ECSHomeID", ""));
				}
			});
		}
	}

	/**
	 * Static and fed only by its parameters, so it reads no fragment fields; it needs the activity
	 * for preferences and the progress dialog. Arguments go to the task in the order scenario ID,
	 * then home ID.
	 */
	public static void ShowList(View view, final Activity activity, GridView gv, String ScenarioID, ImageView iv, String HomeID) {
		String NETSTATUS = Utility.getNetState(view.getContext());

		if (!NETSTATUS.equals("OK")) {
			Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show();
		} else {
			gv.setAdapter(null);

			final SharedPreferences sp = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
			// The progress dialog is handed to the task, which is left to dismiss it; touches
			// outside do not close it.
			ProgressDialog pBar = new ProgressDialog(activity);
			pBar.setMessage(ApkInfo.SCENARIO_LIST_PROCESS[sp.getInt("ECSLanID", 0)]);
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setCanceledOnTouchOutside(false);
			pBar.show();
			
			new ScenarioUtility.RESTful_GetScenarioIDList(view, activity, pBar, gv, null, sp, iv).execute(new String[]{ScenarioID, HomeID});
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Only admins get the add menu, whose title comes from MenuText.New in the stored
		// language.
		super.onCreateOptionsMenu(menu, inflater);
		
		// Inflate the menu; this adds items to the action bar if it is present.
		if (spSetting.getString("ECSUserType", "").equals("admin"))
		{
			getActivity().getMenuInflater().inflate(R.menu.scenario_menu, menu);
			
			MenuItem scenario_add = menu.findItem(R.id.scenario_add);
			scenario_add.setTitle(MenuText.New[spSetting.getInt("ECSLanID", 0)]);
			
		}
	}

	
	/**
	 * Builds and shows the add-item dialog. The type spinner picks which device or rule list and
	 * which action list are shown, and the add button sends the choice as JSON through
	 * RESTful_AddScenarioItem.
	 */
	private void ScenarioItemAdd() {
        // Each call creates a new Dialog and replaces the field, so onPause closes only the most
        // recent one.
        dialog = new Dialog(getActivity(), R.style.ECSDialog);

        dialog.setContentView(R.layout.scenario_item_add);

        TextView add_scenario_title = (TextView) dialog.findViewById(R.id.add_scenario_title);
        add_scenario_title.setText(ApkInfo.scenario_item_title[spSetting.getInt("ECSLanID", 0)]);

        TextView tvAddScenarioType = (TextView) dialog.findViewById(R.id.tvAddScenarioType);
        tvAddScenarioType.setText(ApkInfo.scenario_item_type_name[spSetting.getInt("ECSLanID", 0)]);

        TextView tvScenarioDeviceSelect = (TextView) dialog.findViewById(R.id.tvScenarioDeviceSelect);
        tvScenarioDeviceSelect.setText(ApkInfo.rule_Device[spSetting.getInt("ECSLanID", 0)]);
        
        // This label is kept in a field because the type listener relabels it for each type.
        tvScenarioActionValueSelect = (TextView) dialog.findViewById(R.id.tvScenarioActionValueSelect);
        
        TextView tvScenarioRuleSelect = (TextView) dialog.findViewById(R.id.tvScenarioRuleSelect);
        tvScenarioRuleSelect.setText(ApkInfo.rule_name[spSetting.getInt("ECSLanID", 0)]);
        
        TextView tvScenarioRuleNotifySelect = (TextView) dialog.findViewById(R.id.tvScenarioRuleNotifySelect);
        tvScenarioRuleNotifySelect.setText(ApkInfo.notify[spSetting.getInt("ECSLanID", 0)]);

        Button buttonCancelScenario = (Button) dialog.findViewById(R.id.buttonCancelScenario);
        buttonAddScenario = (Button) dialog.findViewById(R.id.buttonAddScenario);

        layoutScenario = (LinearLayout) dialog.findViewById(R.id.layoutScenario);
        layoutRule = (LinearLayout) dialog.findViewById(R.id.layoutRule);
        
        spAddScenarioType = (Spinner) dialog.findViewById(R.id.spAddScenarioType);
        spScenarioDevice = (Spinner) dialog.findViewById(R.id.spScenarioDevice);
        spScenarioAction = (Spinner) dialog.findViewById(R.id.spScenarioAction);
        spScenarioRule = (Spinner) dialog.findViewById(R.id.spScenarioRule);
        spScenarioRuleNotifyAction = (Spinner) dialog.findViewById(R.id.spScenarioRuleNotifyAction);
        
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout2, ApkInfo.scenario_item_type[spSetting.getInt("ECSLanID", 0)]);
	    adapter1.setDropDownViewResource(R.layout.spinner_layout2);
	    spAddScenarioType.setAdapter(adapter1);

	    // Type positions: 0 IO device with ACTION_VALUE, 1 sensor device with NOTIFY_VALUE, 2 rule
	    // with NOTIFY_VALUE, 3 event with NOTIFY_VALUE. Positions 2 and 3 reuse the same rule
	    // spinner and layout.
	    spAddScenarioType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
            	// The add button is hidden first and shown again only when the selected type has
            	// at least one entry, so the click handler never indexes an empty or null list.
            	buttonAddScenario.setVisibility(View.GONE);
            	
	            if (spAddScenarioType.getSelectedItemPosition() == 0) 
	            {
	            	layoutScenario.setVisibility(View.VISIBLE);
	            	layoutRule.setVisibility(View.GONE);
	                
	                tvScenarioActionValueSelect.setText(ApkInfo.rule_Job[spSetting.getInt("ECSLanID", 0)]);
	                
	                // Resetting the adapters also resets the selections, so a device index chosen
	                // under another type cannot carry over.
	                spScenarioDevice.setAdapter(null);
	                
	                if (SensorList1 != null && SensorList1.length > 0) {
	                	ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout2, SensorList1);
	        		    adapter5.setDropDownViewResource(R.layout.spinner_layout2);
		        	    spScenarioDevice.setAdapter(adapter5);
		        	    
		        	    buttonAddScenario.setVisibility(View.VISIBLE);
		        	}
	                
	                spScenarioAction.setAdapter(null);
	                
	                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout2, ApkInfo.ACTION_VALUE[spSetting.getInt("ECSLanID", 0)]);
	        	    adapter2.setDropDownViewResource(R.layout.spinner_layout2);
	        	    spScenarioAction.setAdapter(adapter2);
	        	} 
	            else  if (spAddScenarioType.getSelectedItemPosition() == 1) 
	            {
	            	layoutScenario.setVisibility(View.VISIBLE);
	            	layoutRule.setVisibility(View.GONE);
	            	
	                tvScenarioActionValueSelect.setText(ApkInfo.notify[spSetting.getInt("ECSLanID", 0)]);
	                
	                spScenarioDevice.setAdapter(null);
	                
	                if (SensorList2 != null && SensorList2.length > 0) {
	                	ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout2, SensorList2);
	        		    adapter5.setDropDownViewResource(R.layout.spinner_layout2);
		        	    spScenarioDevice.setAdapter(adapter5);
		        	    
		        	    buttonAddScenario.setVisibility(View.VISIBLE);
		        	}
	                
	                spScenarioAction.setAdapter(null);
	                
	                ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout2, ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)]);
	        	    adapter4.setDropDownViewResource(R.layout.spinner_layout2);
	        	    spScenarioAction.setAdapter(adapter4);
	            }
	            else if (spAddScenarioType.getSelectedItemPosition() == 2) 
	            {
	            	// Rule and event types hide the device layout, so the click handler reads
	            	// spScenarioRule and spScenarioRuleNotifyAction instead of the device
	            	// spinners.
	            	layoutScenario.setVisibility(View.GONE);
	            	layoutRule.setVisibility(View.VISIBLE);
	            	
	                spScenarioRule.setAdapter(null);
	                
	                if (RuleListName != null && RuleListName.length > 0) {
	                	ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout2, RuleListName);
	        		    adapter3.setDropDownViewResource(R.layout.spinner_layout2);
	        		    spScenarioRule.setAdapter(adapter3);
	        		    
	        		    buttonAddScenario.setVisibility(View.VISIBLE);
		        	}
	                
	                spScenarioRuleNotifyAction.setAdapter(null);
	                
	                ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout2, ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)]);
	        	    adapter4.setDropDownViewResource(R.layout.spinner_layout2);
	        	    spScenarioRuleNotifyAction.setAdapter(adapter4);
	            }
	            else if (spAddScenarioType.getSelectedItemPosition() == 3) 
	            {
	            	layoutScenario.setVisibility(View.GONE);
	            	layoutRule.setVisibility(View.VISIBLE);
	            	
	                spScenarioRule.setAdapter(null);
	                
	                if (EventListName != null && EventListName.length > 0) {
	                	ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout2, EventListName);
	        		    adapter3.setDropDownViewResource(R.layout.spinner_layout2);
	        		    spScenarioRule.setAdapter(adapter3);
	        		    
	        		    buttonAddScenario.setVisibility(View.VISIBLE);
		        	}
	                
	                spScenarioRuleNotifyAction.setAdapter(null);
	                
	                ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout2, ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)]);
	        	    adapter4.setDropDownViewResource(R.layout.spinner_layout2);
	        	    spScenarioRuleNotifyAction.setAdapter(adapter4);
	            }
	        }

            @Override
            public void onNothingSelected(AdapterView arg0) {

            }
	    });
	    
	    buttonCancelScenario.setText(ApkInfo.action_cancel[spSetting.getInt("ECSLanID", 0)]);
	    
	    buttonCancelScenario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Cancel only closes the dialog; nothing is sent.
            	dialog.dismiss();
            }
        });
	    
	    buttonAddScenario.setText(ApkInfo.action_edit[spSetting.getInt("ECSLanID", 0)]);
	    
	    buttonAddScenario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The progress dialog goes to the add task along with the grid, so the task can
            	// report progress and act on the grid afterwards.
            	ProgressDialog pBar = new ProgressDialog(getActivity());
        		pBar.setMessage(ApkInfo.UPDATE_DATA[spSetting.getInt("ECSLanID", 0)]);
        		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        		pBar.setCanceledOnTouchOutside(false);
        		pBar.show();
        		
        		// Every request carries homeId, type, scenarioId and a local "yyyy-MM-dd HH:mm:ss"
        		// timestamp; the extra fields depend on the type string.
        		JSONObject jsonObject = new JSONObject();
        		
        		try {
        			jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));
        			jsonObject.accumulate("type", ApkInfo.SCENARIO_ID[spAddScenarioType.getSelectedItemPosition()]);
        			jsonObject.accumulate("scenarioId", tvShowScenarioID.getText().toString());
        			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        			jsonObject.accumulate("date", sdf.format(new Date()));
        			
                	// The branch is chosen by the string ApkInfo.SCENARIO_ID holds at the type
                	// position, compared with the literals here. Each branch reads the arrays that
                	// one spinner layout filled, at that spinner's position, e.g. rule position 1
                	// sends RuleListMac[1] and RuleListID[1].
                	if (ApkInfo.SCENARIO_ID[spAddScenarioType.getSelectedItemPosition()] == "rulenotify") {
                		jsonObject.accumulate("mac", RuleListMac[spScenarioRule.getSelectedItemPosition()]);
                		jsonObject.accumulate("notify", ApkInfo.NOTIFY_VALUE_ID[spScenarioRuleNotifyAction.getSelectedItemPosition()]);
                		jsonObject.accumulate("ruleId", RuleListID[spScenarioRule.getSelectedItemPosition()]);
                	}
                	else if (ApkInfo.SCENARIO_ID[spAddScenarioType.getSelectedItemPosition()] == "eventnotify") {
                		jsonObject.accumulate("mac", EventListMac[spScenarioRule.getSelectedItemPosition()]);
                		jsonObject.accumulate("notify", ApkInfo.NOTIFY_VALUE_ID[spScenarioRuleNotifyAction.getSelectedItemPosition()]);
                		jsonObject.accumulate("eventId", EventListID[spScenarioRule.getSelectedItemPosition()]);
                	}
                	else if (ApkInfo.SCENARIO_ID[spAddScenarioType.getSelectedItemPosition()] == "sensornotify") {
                		jsonObject.accumulate("mac", SensorListMAC2[spScenarioDevice.getSelectedItemPosition()]);
                		jsonObject.accumulate("uid", SensorListUID2[spScenarioDevice.getSelectedItemPosition()]);
                		jsonObject.accumulate("sid", SensorListSID2[spScenarioDevice.getSelectedItemPosition()]);
                		jsonObject.accumulate("st", SensorListST2[spScenarioDevice.getSelectedItemPosition()]);
                		jsonObject.accumulate("notify", ApkInfo.NOTIFY_VALUE_ID[spScenarioAction.getSelectedItemPosition()]);
                	}
                	else if (ApkInfo.SCENARIO_ID[spAddScenarioType.getSelectedItemPosition()] == "io") {
                		jsonObject.accumulate("mac", SensorListMAC1[spScenarioDevice.getSelectedItemPosition()]);
                		jsonObject.accumulate("uid", SensorListUID1[spScenarioDevice.getSelectedItemPosition()]);
                		jsonObject.accumulate("sid", SensorListSID1[spScenarioDevice.getSelectedItemPosition()]);
                		jsonObject.accumulate("st", SensorListST1[spScenarioDevice.getSelectedItemPosition()]);
                		jsonObject.accumulate("value", ApkInfo.ACTION_VALUE_ID[spScenarioAction.getSelectedItemPosition()]);
                	}
        		}catch (Exception e) {
        			
        		}
        		// Arguments are scenario ID then home ID, the same order ShowList uses.
        		new ScenarioUtility.RESTful_AddScenarioItem(getView(), getActivity(), pBar, gridScenarioMapView, jsonObject, spSetting, imageScenarioExecute).execute(new String[]{tvShowScenarioID.getText().toString(), spSetting.getString("ECSHomeID", "")});
        		
        		// The dialog closes right away; the progress dialog stays up while the task runs.
        		dialog.dismiss();
            }
        });

        dialog.show();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Only scenario_add is handled; the result is still passed to the superclass so other
		// handlers can see the item.
		switch (item.getItemId()) {
		
		case R.id.scenario_add:
			ScenarioItemAdd();
			break;
		
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Click handler for the execute image. It asks for confirmation and then starts
	 * RESTful_ExecuteScenarioByID with the scenario ID current at that moment.
	 */
	class Button_Click implements View.OnClickListener {
		private TextView tvScenarioID;
		private TextView tvScenarioName;
		
		Button_Click(TextView tvID, TextView tvName){
			tvScenarioID = tvID;
			tvScenarioName = tvName;
		}
		
		public void onClick(View v) {
			new AlertDialog.Builder(getActivity())
			.setTitle(ApkInfo.EXECUTE_TITLE[spSetting.getInt("ECSLanID", 0)])
			.setMessage(ApkInfo.SCENARIO_EXECUTE_MSG[spSetting.getInt("ECSLanID", 0)] + tvScenarioName.getText().toString() + " ?")
			.setIcon(R.drawable.execute)
			.setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)],
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					
					ProgressDialog pBar = new ProgressDialog(getActivity());
					pBar.setMessage(ApkInfo.SCENARIO_EXECUTE_PROCESS[spSetting.getInt("ECSLanID", 0)]);
					pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pBar.setCanceledOnTouchOutside(false);
					pBar.show();
					
					// This task takes home ID first and scenario ID second, the reverse of the
					// list and add calls.
					new ScenarioUtility.RESTful_ExecuteScenarioByID(getView(), getActivity(), pBar, gridScenarioMapView, spSetting).execute(new String[]{spSetting.getString("ECSHomeID", ""), tvScenarioID.getText().toString()});
				}
			}).setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)],null).show();
		}
	}
	
	@Override
    public void onPause() {
        super.onPause();

        // The field may still point to a dialog that was already dismissed; dismissing it again is
        // harmless.
        if (dialog != null)
        	dialog.dismiss();
    }
}
