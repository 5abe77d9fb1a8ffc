/*
 * Builds an Android screen to create, edit or view an event: a single action at one date and time,
 * or a schedule over a date range on chosen weekdays, triggering one value on one sensor device.
 * onActivityCreated reads the device rows from the local SQLite table AllSensorList into parallel
 * arrays, binds every label in the language chosen by ECSLanID, and sets up the form by the
 * eHomeEditMode argument. onStart then asks the server for an existing event through
 * EventUtility.RESTful_QueryEventID, and onResume closes the screen when no device data exists.
 * The Save menu item validates the form, builds a JSON object and hands it to the EventUtility
 * insert or update task. All date and time pickers share one Calendar, and SetDate keeps start,
 * end and single dates from falling before today or out of order.
 */
package com.torletec.iot.ehome.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.MenuText;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.sensor.SensorDB;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Views are found through the activity rather than through this fragment's own view, which works
 * because the inflated layout is attached to the activity by the time onActivityCreated runs.
 */
public class EventEditMng extends Fragment {
    private View view;
    /**
     * Stays -1 until onActivityCreated sets it to 0 for a new event or to eHomeEditMode from the
     * arguments. 1 makes SaveData send an update carrying the event ID, 2 and 3 disable every
     * input and drop the menu, and 1 and 2 make onStart load the event from the server.
     */
    private int EditMode = -1;
    private LinearLayout layoutEventSingle, layoutEventSchedule;
    private EditText txtEventName;
    private RadioGroup rgEventType;
    private RadioButton rbEventSingle, rbEventSchedule;
    /**
     * tvEventType, tvEventHomeID and tvEventID hold form state as text that SaveData and onStart
     * read back; the type text is "1" for a single event and "2" for a schedule.
     */
    private TextView tvEventHomeID, tvEventType, tvEventTMSingle, tvEventDTSingle, tvEventID;
    private TextView tvEventSDT, tvEventEDT, tvEventTM, tvEventStatus;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private Calendar calendar;
    private ImageButton buttonDTCalendar, buttonTMCalendar, buttonSDTCalendar, buttonEDTCalendar, buttonTM;
    private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7;
    /**
     * Holds the fragment arguments read in onActivityCreated; onStart loads the event only while
     * this is non-null, and onPause clears it.
     */
    private Bundle bundle;
    private Spinner spEventEditActionDevice, spEventEditActionValue, spEventEditActionValueIPCam;
    /**
     * GWDeviceList, GWDeviceListUID, GWDeviceListMAC, GWDeviceListST and GWDeviceListSID come from
     * five runs of the same query, one column each, and are all indexed by the device spinner
     * position, so entry i of each is treated as the same row. MACList holds the distinct gateway
     * MACs and is read only for its length.
     */
    private String[] GWDeviceList, GWDeviceListMAC, GWDeviceListUID, GWDeviceListST, GWDeviceListSID, MACList;
    private SensorDB dbhelper = null;
    /**
     * TableExist comes from IsTableExist and is cleared again if a query throws; TableHaveData
     * turns true once the sensor query returns rows. With MACList's length they decide whether the
     * form is built and whether onResume closes the screen.
     */
    private boolean TableHaveData = false , TableMACHaveData = false,TableExist = false;
    private void closeDatabase() { dbhelper.close(); }
    private void openDatabase() {
        // Only creates the helper; each query method below asks it for a readable database and
        // closes that database when done.
        dbhelper = new SensorDB(getActivity());
    }
    private SharedPreferences spSetting;
    /**
     * Counts sqlite_master entries of type table named AllSensorList; a count of zero or a null
     * cursor gives false.
     */
    private boolean IsTableExist() {
        boolean isExist = true;
        // 取得資料庫物件
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        // 取得資料表數量
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='AllSensorList'", null);
        // 如果大於0表示存在

        if (null != c) {
            // count(*) always returns exactly one row, so moving to the first row is enough to
            // read the count from column 0.
            c.moveToFirst();
            if (c.getInt(0) == 0) {
                //未發現
                isExist = false;
            }
            c.close();
            db.close();
        } else {
            isExist = false;
        }
        return isExist;
    }
    /**
     * Runs the sensor query and returns column ColumnNo of every matching row, in cursor order;
     * onActivityCreated calls it with 1 to 5 to fill the MAC, UID, name, SID and ST arrays. No
     * matching rows gives an empty array, and a throwing query also clears both table flags.
     */
    private String[] getSensor(int ColumnNo) {
        // 準備回傳結果用的陣列
        String[] DataList = new String[0];
        // 使用rawQuery方法 下達SQL查詢語法 讀取資料庫內資料
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String[] ColumnName = {"_id", "GWMAC", "UID", "DEVICENAME", "SID", "ST", "AB", "VALUE", "GETDATE"};
            // 設定查詢欄位
            String selectQuery = " select * from AllSensorList" +
                    " where ( AB in ('2','3','6') or ST = '1d' )";
            cursor = db.rawQuery(selectQuery, null);
            // 取得總共查詢到幾筆資料
            if (null != cursor && cursor.getCount() > 0) {
                TableHaveData = true;
                DataList = new String[cursor.getCount()];
                cursor.moveToFirst();
                // One entry is read per row and the cursor is advanced after each read, so
                // DataList ends with getCount entries, one per matching row.
                for (int i = 0; i < cursor.getCount(); i++) {
                    DataList[i] = cursor.getString(ColumnNo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // A missing table or a failing query lands here; with the flags cleared, onResume
            // shows the no-sensor dialog and closes the screen.
            TableExist = false;
            TableHaveData = false;
        } finally {
            // Both the cursor and the database are closed here on success and failure alike, so
            // each of the six calls from onActivityCreated opens and releases its own database.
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
     * Lists each distinct GWMAC once; onActivityCreated, onStart and onResume only check that at
     * least one gateway exists.
     */
    private String[] getMAC() {
    // 準備回傳結果用的陣列
    String[] DataList = new String[0];
    // 使用rawQuery方法 下達SQL查詢語法 讀取資料庫內資料
    SQLiteDatabase db = dbhelper.getReadableDatabase();
    Cursor cursor = null;
    try {
        String[] ColumnName = {"_id", "GWMAC", "UID", "DEVICENAME", "SID", "ST", "AB", "VALUE", "GETDATE"};
        // 設定查詢欄位
        String selectGWQuery = " select distinct GWMAC from AllSensorList";
        cursor = db.rawQuery(selectGWQuery, null);
        // 取得總共查詢到幾筆資料
        if (null != cursor && cursor.getCount() > 0) {
            // Set only when at least one gateway row exists; a failure below clears TableExist but
            // leaves this flag as it was.
            TableMACHaveData = true;
            DataList = new String[cursor.getCount()];
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                DataList[i] = cursor.getString(0);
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
        // setHasOptionsMenu below makes the framework call onCreateOptionsMenu for this fragment,
        // which is where Save and Cancel come from.
        super.onCreate(savedInstanceState);
        //設置有action menu
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //回傳fragment的畫面
        view = inflater.inflate(R.layout.event_edit, container, false);
        return view;
    }
    private TextView tvEventTitle,tvEventEditConditionTitle,tvEventEditActionTitle,tvEventEditActionDeviceSelect,tvEventEditActionValueSelect;
    private TextView tvEventSingleDate,tvEventSingleTime,tvEventSDate,tvEventEDate,tvEventTime;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The database is opened first because the device arrays read here feed the spinners set
        // up further down.
        openDatabase();
        TableExist = IsTableExist();
        // When the table is missing the arrays stay null; every later read of them is guarded by a
        // TableExist test placed first in its condition.
        if (TableExist) {
            GWDeviceList = getSensor(3);
            GWDeviceListUID = getSensor(2);
            GWDeviceListMAC = getSensor(1);
            GWDeviceListST = getSensor(5);
            GWDeviceListSID = getSensor(4);
            MACList = getMAC();
        }
        // ECSLanID is the language index into the ApkInfo and MenuText string arrays; 0 is used
        // when no value is stored.
        spSetting = getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        tvEventTitle = (TextView) getActivity().findViewById(R.id.tvEventTitle);
        tvEventTitle.setText(ApkInfo.event_name[spSetting.getInt("ECSLanID", 0)]);
        tvEventEditConditionTitle = (TextView) getActivity().findViewById(R.id.tvEventEditConditionTitle);
        tvEventEditConditionTitle.setText(ApkInfo.rule_Condition[spSetting.getInt("ECSLanID", 0)]);
        tvEventEditActionTitle = (TextView) getActivity().findViewById(R.id.tvEventEditActionTitle);
        tvEventEditActionTitle.setText(ApkInfo.rule_Action[spSetting.getInt("ECSLanID", 0)]);

        tvEventEditActionDeviceSelect = (TextView) getActivity().findViewById(R.id.tvEventEditActionDeviceSelect);
        tvEventEditActionDeviceSelect.setText(ApkInfo.rule_Device[spSetting.getInt("ECSLanID", 0)]);

        tvEventEditActionValueSelect = (TextView) getActivity().findViewById(R.id.tvEventEditActionValueSelect);
        tvEventEditActionValueSelect.setText(ApkInfo.value_name[spSetting.getInt("ECSLanID", 0)]);

        tvEventSingleDate = (TextView) getActivity().findViewById(R.id.tvEventSingeDate);
        tvEventSingleDate.setText(ApkInfo.EVENT_DATE[spSetting.getInt("ECSLanID", 0)]);
        tvEventSingleTime = (TextView) getActivity().findViewById(R.id.tvEventSingeTime);
        tvEventSingleTime.setText(ApkInfo.EVENT_TIME[spSetting.getInt("ECSLanID", 0)]);
        tvEventSDate = (TextView) getActivity().findViewById(R.id.tvEventSDate);
        tvEventSDate.setText(ApkInfo.EVENT_START_DATE[spSetting.getInt("ECSLanID", 0)]);
        tvEventEDate = (TextView) getActivity().findViewById(R.id.tvEventEDate);
        tvEventEDate.setText(ApkInfo.EVENT_END_DATE[spSetting.getInt("ECSLanID", 0)]);
        tvEventTime = (TextView) getActivity().findViewById(R.id.tvEventTime);
        tvEventTime.setText(ApkInfo.EVENT_TIME[spSetting.getInt("ECSLanID", 0)]);
        //設定格式
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        // Date fields hold yyyy-MM-dd and time fields HH:mm; Button_Click and the mode 3 code cut
        // these texts at fixed character positions, so both formats must stay as they are.
        SimpleDateFormat tm= new SimpleDateFormat ("HH:mm");
        checkBox1 = (CheckBox) getActivity().findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) getActivity().findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) getActivity().findViewById(R.id.checkBox3);
        checkBox4 = (CheckBox) getActivity().findViewById(R.id.checkBox4);
        checkBox5 = (CheckBox) getActivity().findViewById(R.id.checkBox5);
        checkBox6 = (CheckBox) getActivity().findViewById(R.id.checkBox6);
        checkBox7 = (CheckBox) getActivity().findViewById(R.id.checkBox7);
        checkBox1.setText(ApkInfo.EVENT_1[spSetting.getInt("ECSLanID", 0)]);
        checkBox2.setText(ApkInfo.EVENT_2[spSetting.getInt("ECSLanID", 0)]);
        checkBox3.setText(ApkInfo.EVENT_3[spSetting.getInt("ECSLanID", 0)]);
        checkBox4.setText(ApkInfo.EVENT_4[spSetting.getInt("ECSLanID", 0)]);
        checkBox5.setText(ApkInfo.EVENT_5[spSetting.getInt("ECSLanID", 0)]);
        checkBox6.setText(ApkInfo.EVENT_6[spSetting.getInt("ECSLanID", 0)]);
        checkBox7.setText(ApkInfo.EVENT_7[spSetting.getInt("ECSLanID", 0)]);
        tvEventType = (TextView) getActivity().findViewById(R.id.tvEventType);
        // New events start as single ("1"); mChangeRadio switches this to "2" for a schedule, and
        // SaveData reads it to choose which fields to check and send.
        tvEventType.setText("1");
        tvEventStatus = (TextView) getActivity().findViewById(R.id.tvEventStatus);
        tvEventHomeID = (TextView) getActivity().findViewById(R.id.tvEventHomeID);
        tvEventID = (TextView) getActivity().findViewById(R.id.tvEventID);
        tvEventSDT = (TextView) getActivity().findViewById(R.id.tvEventSDT);
        tvEventEDT = (TextView) getActivity().findViewById(R.id.tvEventEDT);
        tvEventTM = (TextView) getActivity().findViewById(R.id.tvEventTM);
        // Start date, end date and time begin as today and the current time, so SetDate always
        // finds a parseable date in the other field when it compares start with end.
        tvEventSDT.setText(dt.format(new Date()));
        tvEventEDT.setText(dt.format(new Date()));
        tvEventTM.setText(tm.format(new Date()));
        buttonTM = (ImageButton) getActivity().findViewById(R.id.buttonTM);
        buttonSDTCalendar = (ImageButton) getActivity().findViewById(R.id.buttonSDTCalendar);
        buttonEDTCalendar = (ImageButton) getActivity().findViewById(R.id.buttonEDTCalendar);
        // Each field opens its picker from its button or from the text itself; the second argument
        // selects the listener: SDS start date, SDE end date, SD schedule time, SG single date or
        // single time.
        buttonSDTCalendar.setOnClickListener(new Button_Click("DT","SDS", tvEventSDT));
        tvEventSDT.setOnClickListener(new Button_Click("DT","SDS", tvEventSDT));
        buttonEDTCalendar.setOnClickListener(new Button_Click("DT","SDE", tvEventEDT));
        tvEventEDT.setOnClickListener(new Button_Click("DT","SDE", tvEventEDT));
        buttonTM.setOnClickListener(new Button_Click("TM", "SD", tvEventTM));
        tvEventTM.setOnClickListener(new Button_Click("TM", "SD", tvEventTM));

        buttonDTCalendar = (ImageButton) getActivity().findViewById(R.id.buttonDTCalendar);
        buttonTMCalendar = (ImageButton) getActivity().findViewById(R.id.buttonTMCalendar);
        tvEventDTSingle = (TextView) getActivity().findViewById(R.id.tvEventDTSingle);
        tvEventTMSingle = (TextView) getActivity().findViewById(R.id.tvEventTMSingle);
        tvEventDTSingle.setText(dt.format(new Date()));
        tvEventTMSingle.setText(tm.format(new Date()));
        // One Calendar serves all five picker listeners, so the hour and minute set by a time
        // picker are still in it when a date is picked later, and SetDate's today check sees them.
        calendar = Calendar.getInstance();
        buttonDTCalendar.setOnClickListener(new Button_Click("DT","SG", tvEventDTSingle));
        tvEventDTSingle.setOnClickListener(new Button_Click("DT","SG", tvEventDTSingle));
        buttonTMCalendar.setOnClickListener(new Button_Click("TM","SG", tvEventTMSingle));
        tvEventTMSingle.setOnClickListener(new Button_Click("TM","SG", tvEventTMSingle));
        txtEventName = (EditText) getActivity().findViewById(R.id.txtEventName);
        txtEventName.setHint(ApkInfo.eventName_Hint[spSetting.getInt("ECSLanID", 0)]);
        rgEventType = (RadioGroup) getActivity().findViewById(R.id.rgEventType);
        rbEventSingle = (RadioButton) getActivity().findViewById(R.id.rbEventSingle);
        rbEventSchedule = (RadioButton) getActivity().findViewById(R.id.rbEventSchedule);
        rbEventSingle.setText(ApkInfo.EVENT_SINGLE[spSetting.getInt("ECSLanID", 0)]);
        rbEventSchedule.setText(ApkInfo.EVENT_SCHEDULE[spSetting.getInt("ECSLanID", 0)]);
        rgEventType.setOnCheckedChangeListener(mChangeRadio);
        layoutEventSingle = (LinearLayout) getActivity().findViewById(R.id.layoutEventSingle);
        layoutEventSchedule = (LinearLayout) getActivity().findViewById(R.id.layoutEventSchedule);
        // The single layout is shown first to match the initial type "1".
        layoutEventSchedule.setVisibility(View.GONE);
        layoutEventSingle.setVisibility(View.VISIBLE);
        // Spinners are built only with at least one device row and one gateway; otherwise they
        // stay null, EditMode becomes 0 and onResume closes the screen. The && order keeps null
        // arrays from being read when the table is missing.
        if (TableExist && GWDeviceList.length>0 && MACList.length > 0) {
            spEventEditActionValue = (Spinner) getActivity().findViewById(R.id.spEventEditActionValue);
            //自定義Spinner的樣式
            ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(
                    getActivity(), R.layout.spinner_layout3, ApkInfo.ACTION_VALUE[spSetting.getInt("ECSLanID", 0)]);
            adapter4.setDropDownViewResource(R.layout.spinner_layout);
            spEventEditActionValue.setAdapter(adapter4);
            spEventEditActionValueIPCam = (Spinner) getActivity().findViewById(R.id.spEventEditActionValueIPCam);
            //自定義Spinner的樣式
            ArrayAdapter<String> adapter41 = new ArrayAdapter<String>(
                    getActivity(), R.layout.spinner_layout3, ApkInfo.ACTION_TYPE_IPCAM[spSetting.getInt("ECSLanID", 0)]);
            adapter41.setDropDownViewResource(R.layout.spinner_layout);
            spEventEditActionValueIPCam.setAdapter(adapter41);
            // Both value spinners start hidden; the device listener below shows one of them as
            // soon as a device is selected.
            spEventEditActionValue.setVisibility(View.GONE);
            spEventEditActionValueIPCam.setVisibility(View.GONE);
            spEventEditActionDevice = (Spinner) getActivity().findViewById(R.id.spEventEditActionDevice);
            //自定義Spinner的樣式
            ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(
                    getActivity(), R.layout.spinner_layout3, GWDeviceList);
            adapter5.setDropDownViewResource(R.layout.spinner_layout);
            spEventEditActionDevice.setAdapter(adapter5);
            // Runs on every device selection, including the first one the spinner makes by itself,
            // so exactly one value spinner becomes visible and SaveData can read the visible one.
            spEventEditActionDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                    // IP camera devices use their own action list
                    spEventEditActionValue.setVisibility(View.GONE);
                    spEventEditActionValueIPCam.setVisibility(View.GONE);
                    // The selected device's ST is looked up inside ".,1d,": "1d" is found at index
                    // 2 and shows the IP camera list, while a value such as "0a" gives -1 and
                    // shows the general value list.
                    if (".,1d,".indexOf(GWDeviceListST[spEventEditActionDevice.getSelectedItemPosition()]) >= 0)
                        spEventEditActionValueIPCam.setVisibility(View.VISIBLE);
                    else
                        spEventEditActionValue.setVisibility(View.VISIBLE);

                }

                @Override
                public void onNothingSelected(AdapterView arg0) {
                }
            });

            // EditMode 0 means a new event unless the arguments below give another mode.
            bundle = null;
            EditMode = 0;
            try {
                bundle = getArguments();
            } catch (Exception e) {
                bundle = null;
            }
            if (bundle != null) {
                EditMode = bundle.getInt("eHomeEditMode");
                tvEventHomeID.setText(bundle.getString("eHomeHomeID"));
                // In mode 0 the event ID text keeps whatever the layout gives it; the ID from the
                // arguments is shown only for an existing event.
                if (EditMode != 0)
                    tvEventID.setText(bundle.getString("eHomeEventID"));

                // Modes 2 and 3 only display an event: every input, picker button, spinner and
                // weekday box is disabled, and onCreateOptionsMenu adds no Save or Cancel.
                if (EditMode == 2 || EditMode == 3) {
                    rgEventType.setEnabled(false);
                    txtEventName.setEnabled(false);
                    tvEventDTSingle.setEnabled(false);
                    tvEventTMSingle.setEnabled(false);
                    tvEventSDT.setEnabled(false);
                    tvEventEDT.setEnabled(false);
                    tvEventTM.setEnabled(false);
                    spEventEditActionValueIPCam.setEnabled(false);
                    spEventEditActionValue.setEnabled(false);    //顯示 觸發值選項
                    spEventEditActionDevice.setEnabled(false);
                    rbEventSingle.setEnabled(false);
                    rbEventSchedule.setEnabled(false);
                    buttonDTCalendar.setEnabled(false);
                    buttonTMCalendar.setEnabled(false);
                    buttonTM.setEnabled(false);
                    buttonSDTCalendar.setEnabled(false);
                    buttonEDTCalendar.setEnabled(false);
                    checkBox1.setEnabled(false);
                    checkBox2.setEnabled(false);
                    checkBox3.setEnabled(false);
                    checkBox4.setEnabled(false);
                    checkBox5.setEnabled(false);
                    checkBox6.setEnabled(false);
                    checkBox7.setEnabled(false);
                }
                // Mode 3 fills the form straight from the arguments instead of querying the
                // server, since onStart loads the event only in modes 1 and 2.
                if (EditMode == 3) {
                    txtEventName.setText(bundle.getString("eHomeEventName"));
                    tvEventType.setText(String.valueOf(bundle.getInt("eHomeEventType")));
                    // The listener is removed before setSelection so the selection does not fire
                    // it and switch the visible value spinner; visibility is set by hand from
                    // eHomeEventST below.
                    spEventEditActionDevice.setOnItemSelectedListener(null);
                    // When the stored device name is not among the current devices, iDevice is -1
                    // and the device spinner stays hidden instead of showing another device.
                    int iDevice = Utility.Get_Strings_Position(GWDeviceList, bundle.getString("eHomeEventDeviceName"));
                    spEventEditActionDevice.setVisibility(View.GONE);
                    if (iDevice != -1) {
                        spEventEditActionDevice.setSelection(iDevice);        //顯示 設備名稱選項
                        spEventEditActionDevice.setVisibility(View.VISIBLE);
                    }
                    spEventEditActionDevice.setEnabled(false);
                    spEventEditActionValue.setEnabled(false);    //顯示 觸發值選項
                    int iType = bundle.getInt("eHomeEventType");
                    if (iType == 1) {
                        // eHomeEventSingleDate is cut by position: characters 0 to 9 are the date
                        // and 11 to 15 the time, so a value like "yyyy-MM-dd HH:mm:ss" must be at
                        // least 16 characters long.
                        tvEventDTSingle.setText(bundle.getString("eHomeEventSingleDate").substring(0, 10));
                        tvEventTMSingle.setText(bundle.getString("eHomeEventSingleDate").substring(11, 16));
                        layoutEventSingle.setVisibility(View.VISIBLE);
                        layoutEventSchedule.setVisibility(View.GONE);
                        rbEventSingle.setChecked(true);
                        rbEventSchedule.setChecked(false);
                    } else {
                        tvEventSDT.setText(bundle.getString("eHomeEventSDate").substring(0, 10));
                        tvEventEDT.setText(bundle.getString("eHomeEventEDate").substring(0, 10));
                        tvEventTM.setText(bundle.getString("eHomeEventTime").substring(0, 5));
                        // eHomeEventDay is a comma list of weekday numbers; "1,3,7" ticks boxes 1,
                        // 3 and 7, while empty pieces and values outside 1 to 7 tick nothing.
                        String[] Days = bundle.getString("eHomeEventDay").split(",");
                        for (int i = 0; i < Days.length; i++) {
                            if (Days[i].length() > 0) {
                                if (Days[i].equals("1")) {
                                    checkBox1.setChecked(true);
                                } else if (Days[i].equals("2")) {
                                    checkBox2.setChecked(true);
                                } else if (Days[i].equals("3")) {
                                    checkBox3.setChecked(true);
                                } else if (Days[i].equals("4")) {
                                    checkBox4.setChecked(true);
                                } else if (Days[i].equals("5")) {
                                    checkBox5.setChecked(true);
                                } else if (Days[i].equals("6")) {
                                    checkBox6.setChecked(true);
                                } else if (Days[i].equals("7")) {
                                    checkBox7.setChecked(true);
                                }
                            }
                        }
                        layoutEventSingle.setVisibility(View.GONE);
                        layoutEventSchedule.setVisibility(View.VISIBLE);
                        rbEventSingle.setChecked(false);
                        rbEventSchedule.setChecked(true);
                    }
                    // ST "1d" shows the IP camera list at its first entry; any other ST looks the
                    // stored value up in ACTION_VALUE_ID and selects that position in the general
                    // list.
                    if (bundle.getString("eHomeEventST").equals("1d")) {
                        spEventEditActionValueIPCam.setVisibility(View.VISIBLE);    //顯示 觸發值選項
                        spEventEditActionValueIPCam.setSelection(0);
                        spEventEditActionValue.setVisibility(View.GONE);
                    } else {
                        int ActionValue = Utility.Get_Strings_Position(ApkInfo.ACTION_VALUE_ID, bundle.getString("eHomeEventDeviceValue"));
                        spEventEditActionValue.setVisibility(View.VISIBLE);    //顯示 觸發值選項
                        spEventEditActionValueIPCam.setVisibility(View.GONE);
                        spEventEditActionValue.setSelection(ActionValue);
                    }
                }
            }

        }else
            EditMode = 0;
    }
    /**
     * Writes the picked day into the shared Calendar, then checks it before showing it in tv1.
     * Type "1" only rejects days before today; type "2" (end date) also rejects a day before the
     * start date in tv2; type "3" (start date) also rejects a start after the end date in tv2.
     */
    private void SetDate(String type ,TextView tv1, TextView tv2,Calendar c, int year, int monthOfYear, int dayOfMonth){
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String myFormat = "yyyy-MM-dd";
        //設定格式
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.TAIWAN);
        // Today's date is formatted and parsed back so nd falls at midnight; a day picked as today
        // keeps the Calendar's time of day, is not before nd, and is accepted.
        Date nd = java.sql.Date.valueOf(sdf.format(new Date()));
        boolean bl=false;
        String result = "";
        // The end date keeps the Calendar's time while the start date from tv2 is at midnight, so
        // picking the same day as the start passes this check.
        if (type.equals("2")) {
            Date dt2 = java.sql.Date.valueOf(tv2.getText().toString());
            if (c.getTime().before(dt2)) {
                result = ApkInfo.EVENT_DATE_COMPARE[spSetting.getInt("ECSLanID", 0)];
                bl=true;
            }
        }else if (type.equals("3")){
            // The picked start is reduced to its date before comparing, so an end date on the same
            // day is not treated as earlier.
            Date dt2 = java.sql.Date.valueOf(tv2.getText().toString());
            if (dt2.before(java.sql.Date.valueOf(sdf.format(c.getTime())))){
                result = ApkInfo.EVENT_DATE_COMPARE[spSetting.getInt("ECSLanID", 0)];
                bl=true;
            }
        }
        // Checked last, so a day before today shows the before-today message even when the order
        // check also failed.
        if ( c.getTime().before(nd)){
            result = ApkInfo.EVENT_DATE_COMPARE_SMALL[spSetting.getInt("ECSLanID", 0)];
            bl=true;
        }
        // On any failure only a Snackbar appears and the field keeps its old text, although the
        // Calendar has already taken the picked day.
        if (bl)
            Snackbar.make(getView(), result, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        else
            tv1.setText(sdf.format(c.getTime()));
    }
    /**
     * Sets hour and minute in the shared Calendar and shows them as HH:mm; no range check is made
     * for times.
     */
    private void SetTime(TextView tv,Calendar c, int hourOfDay, int minute){

        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        String myFormat = "HH:mm";
        //設定格式
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.TAIWAN);
        tv.setText(sdf.format(c.getTime()));
    }
    /**
     * Switches which layout is shown and keeps tvEventType in step, since SaveData reads the type
     * text and not the radio buttons.
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == rbEventSingle.getId()) {
                layoutEventSingle.setVisibility(View.VISIBLE);
                layoutEventSchedule.setVisibility(View.GONE);
                tvEventType.setText("1");
            } else if (checkedId == rbEventSchedule.getId()) {
                layoutEventSingle.setVisibility(View.GONE);
                layoutEventSchedule.setVisibility(View.VISIBLE);
                tvEventType.setText("2");
            }
        }

    };
    /**
     * The single-event date uses type "1", so only the before-today check applies and no second
     * field is passed.
     */
    DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            SetDate("1",tvEventDTSingle,null,calendar,year,monthOfYear,dayOfMonth);
        }
    };
    TimePickerDialog.OnTimeSetListener timepicker = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            SetTime(tvEventTMSingle,calendar,hourOfDay,minute);
        }
    };
    /**
     * The start date is checked against the end date text, and the end date listener below against
     * the start date text, so the two fields cannot cross.
     */
    DatePickerDialog.OnDateSetListener sDatepickerSchedule = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            SetDate("3", tvEventSDT, tvEventEDT, calendar, year, monthOfYear, dayOfMonth);
        }
    };
    DatePickerDialog.OnDateSetListener eDatepickerSchedule = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            SetDate("2",tvEventEDT,tvEventSDT,calendar,year,monthOfYear,dayOfMonth);
        }
    };
    TimePickerDialog.OnTimeSetListener timepickerSchedule = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            SetTime(tvEventTM, calendar, hourOfDay, minute);
        }
    };
    /**
     * One listener class serves every date and time field: pickerType picks a date or time dialog,
     * settingType the listener that receives the result, and tvDT supplies the starting value.
     */
    class Button_Click implements View.OnClickListener {
        String pickerType,settingType;
        TextView tvDT;
        int mYear,mMonth,mDay,mHour,mMinute;
        Button_Click(String type1,String type2,TextView tv){
            this.tvDT=tv;
            this.pickerType=type1;
            this.settingType=type2;
        }
        @Override
        public void onClick(View v) {
            if (pickerType.equals("DT")) {
                // The field text is cut at fixed positions of yyyy-MM-dd; one is taken from the
                // month because DatePickerDialog counts months from 0, so month text "03" opens on
                // index 2.
                mYear = Integer.valueOf(tvDT.getText().toString().substring(0, 4));
                mMonth = Integer.valueOf(tvDT.getText().toString().substring(5, 7)) - 1;
                mDay = Integer.valueOf(tvDT.getText().toString().substring(8, 10));
                if (settingType.equals("SG"))
                    datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_DARK, datepicker, mYear, mMonth, mDay);
                else if (settingType.equals("SDS"))
                    datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_DARK, sDatepickerSchedule, mYear, mMonth, mDay);
                else if (settingType.equals("SDE"))
                    datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_DARK, eDatepickerSchedule, mYear, mMonth, mDay);
                // When settingType matches none of the three cases, the dialog created by an
                // earlier click is shown again.
                datePickerDialog.show();
            } else if (pickerType.equals("TM")) {
                // Hour and minute come from characters 0-1 and 3-4 of HH:mm, so "07:45" opens the
                // dialog at 7 and 45; false keeps the dialog in 12-hour display.
                mHour = Integer.valueOf(tvDT.getText().toString().substring(0, 2));
                mMinute = Integer.valueOf(tvDT.getText().toString().substring(3, 5));
                if (settingType.equals("SG"))
                    timePickerDialog = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_DARK, timepicker, mHour, mMinute, false);
                if (settingType.equals("SD"))
                    timePickerDialog = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_DARK, timepickerSchedule, mHour, mMinute, false);
                timePickerDialog.show();
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();

        // The server query runs only with device data, arguments present, an event ID other than
        // "N", and mode 1 or 2.
        if (TableExist) {
            if (TableHaveData && MACList.length>0)
                if (bundle != null && !tvEventID.getText().toString().equals("N")) {
                    // Utility.homeID_Check decides whether the stored home ID can be used; when it
                    // fails, MainActivity is started and this activity finishes instead of
                    // loading.
                    if (EditMode == 1 || EditMode == 2)
                        if (Utility.homeID_Check(spSetting))
                            ShowValue(getView(), getActivity(), spSetting.getString("ECSHomeID", ""), tvEventID.getText().toString(),
                                    layoutEventSingle, layoutEventSchedule, txtEventName, rbEventSingle, rbEventSchedule,
                                    tvEventDTSingle, tvEventTMSingle, tvEventSDT, tvEventEDT, tvEventTM, tvEventStatus,
                                    spEventEditActionDevice, spEventEditActionValue, spEventEditActionValueIPCam, GWDeviceListUID,
                                    checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7);
                        else {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The || order matters: with TableExist false MACList was never assigned, and the first
        // test stops evaluation before MACList.length is read.
        if (!TableExist || !TableHaveData || MACList.length == 0) {
            // The only button closes the activity, so the form cannot be used without device data.
            new AlertDialog.Builder(getActivity())
                    .setTitle(ApkInfo.CONFIRM_TITLE[spSetting.getInt("ECSLanID", 0)])
                    .setMessage(ApkInfo.SENSOR_NO_IO[spSetting.getInt("ECSLanID", 0)])
                    .setIcon(R.drawable.confirm)
                    .setPositiveButton(ApkInfo.OK2[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Back();
                        }
                    })
                    .show();
        }
    }
    /**
     * Static and given every view it fills, so RESTful_QueryEventID can write the loaded event
     * into the form; s1 is the UID array, indexed like the device spinner.
     */
    private static void ShowValue(View view, Activity activity, String HomeID, String EventID,
                                  LinearLayout ll1, LinearLayout ll2, EditText ed1, RadioButton rb1, RadioButton rb2, TextView tv1,
                                  TextView tv2, TextView tv3, TextView tv4, TextView tv5, TextView tv6,
                                  Spinner sp2, Spinner sp3, Spinner sp4, String[] s1, CheckBox cb1, CheckBox cb2,
                                  CheckBox cb3, CheckBox cb4, CheckBox cb5, CheckBox cb6, CheckBox cb7) {

        //確認網路狀態
        String NETSTATUS = Utility.getNetState(view.getContext());
        // Utility.getNetState returns "OK" when the network can be used, otherwise a message that
        // is shown instead of starting the query.
        if (!NETSTATUS.equals("OK"))
            Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        else {
            SharedPreferences sp = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
            // The progress dialog cannot be closed by touching outside it and is handed to the
            // task together with the views.
            ProgressDialog pBar = new ProgressDialog(activity);
            pBar.setMessage(ApkInfo.EVENT_DATA_PROCESS[sp.getInt("ECSLanID", 0)]);
            pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);  //box
            pBar.setCanceledOnTouchOutside(false);
            pBar.show();
            // HomeID comes from the stored ECSHomeID preference and EventID from the form, passed
            // in that order.
            new EventUtility.RESTful_QueryEventID(view, activity, pBar, ll1, ll2, ed1, rb1, rb2, tv1, tv2, tv3,
                    tv4, tv5, tv6, sp2, sp3, sp4, s1, cb1, cb2, cb3, cb4, cb5, cb6, cb7).execute(new String[]{HomeID, EventID});
        }
    }
    //顯示右上角的menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Modes 2 and 3 are display-only, so no Save or Cancel items are added; any other mode,
        // including -1, gets both.
        if (EditMode != 2 && EditMode != 3) {
            getActivity().getMenuInflater().inflate(R.menu.rule_edit_menu, menu);
            MenuItem rule_cancel = menu.findItem(R.id.rule_cancel);
            rule_cancel.setTitle(MenuText.Cancel[spSetting.getInt("ECSLanID", 0)]);
            MenuItem rule_save = menu.findItem(R.id.rule_save);
            rule_save.setTitle(MenuText.Save[spSetting.getInt("ECSLanID", 0)]);
        }
    }
    //設置menu項目被選到後會發生的事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        switch (item.getItemId()) {
            case R.id.rule_cancel:
                // Cancel asks first; YES closes the activity without saving and NO only closes the
                // dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(ApkInfo.CONFIRM_TITLE[spSetting.getInt("ECSLanID", 0)])
                        .setMessage(ApkInfo.NO_SAVE_DATA[spSetting.getInt("ECSLanID", 0)])
                        .setIcon(R.drawable.confirm)
                        .setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Back();
                            }
                        })
                        .setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null)
                        .show();
                break;
            case R.id.rule_save:
                // Save is not finished here: SaveData starts an asynchronous task, and the result
                // is handled by that task.
                SaveData();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the network, builds the weekday list, validates the form, then sends a JSON object
     * through EventUtility: an update when EditMode is 1, an insert otherwise.
     */
    private void SaveData() {
        //確認網路狀態
        String NETSTATUS = Utility.getNetState(view.getContext());
        if (!NETSTATUS.equals("OK")) {
            Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else {
            try {
                try {
                    Boolean result = true;
                    String Days = "";     //重複日


                    // Weekdays are collected only for schedules, in box order with commas; boxes
                    // 2, 5 and 7 ticked give "2,5,7", the format the mode 3 code splits again.
                    if (tvEventType.getText().toString().equals("2")) {
                        if (checkBox1.isChecked())
                            Days = "1";
                        if (checkBox2.isChecked()) {
                            if (Days.length() == 0)
                                Days = "2";
                            else
                                Days += ",2";
                        }
                        if (checkBox3.isChecked()) {
                            if (Days.length() == 0)
                                Days = "3";
                            else
                                Days += ",3";
                        }
                        if (checkBox4.isChecked()) {
                            if (Days.length() == 0)
                                Days = "4";
                            else
                                Days += ",4";
                        }
                        if (checkBox5.isChecked()) {
                            if (Days.length() == 0)
                                Days = "5";
                            else
                                Days += ",5";
                        }
                        if (checkBox6.isChecked()) {
                            if (Days.length() == 0)
                                Days = "6";
                            else
                                Days += ",6";
                        }
                        if (checkBox7.isChecked()) {
                            if (Days.length() == 0)
                                Days = "7";
                            else
                                Days += ",7";
                        }
                    }

                    // Checks stop at the first failure, in this order: a schedule with no weekday,
                    // a blank name after trimming, then a name that is too long.
                    if (tvEventType.getText().toString().equals("2") && Days.equals("")) {
                        Snackbar.make(getView(), ApkInfo.EVENT_DAY_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        result = false;
                    } else if (txtEventName.getText().toString().trim().equals("")) {
                        Snackbar.make(getView(), ApkInfo.EVENT_NAME_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        result = false;
                    } else if (txtEventName.getText().toString().getBytes().length > ApkInfo.OTHERS_LIMIT_LENGTH1) {
                        // The limit counts bytes in the default charset, UTF-8 on Android, so a
                        // CJK character counts as three; the message joins the field label, the
                        // condition text and the limit.
                        Snackbar.make(getView(), ApkInfo.event_name[spSetting.getInt("ECSLanID", 0)] + ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)] + ApkInfo.OTHERS_LIMIT_LENGTH1, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        result = false;
                    }
                    if (result) {
                        // The progress dialog is shown before the JSON is built and is handed to
                        // the task.
                        ProgressDialog pBar = new ProgressDialog(getActivity());
                        pBar.setMessage(ApkInfo.UPDATE_DATA[spSetting.getInt("ECSLanID", 0)]);
                        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);  //box
                        pBar.show();
                        //將資料轉成json；在集合中加入字串
                        JSONObject jsonObject = new JSONObject();

                        // Home ID and type come from the text views filled in onActivityCreated
                        // and mChangeRadio; accumulate adds each key once here, so each key is a
                        // plain value.
                        jsonObject.accumulate("homeId", tvEventHomeID.getText().toString());
                        jsonObject.accumulate("type", tvEventType.getText().toString());
                        jsonObject.accumulate("eventName", txtEventName.getText().toString());

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // "date" is the moment of saving, not the event date.
                        jsonObject.accumulate("date", sdf.format(new Date()));
                        // mac, uid, sid and st all come from the same device spinner position,
                        // relying on the parallel arrays lining up row by row.
                        jsonObject.accumulate("mac", GWDeviceListMAC[spEventEditActionDevice.getSelectedItemPosition()]);
                        // The value is looked up in ACTION_VALUE_ID by the position of whichever
                        // value spinner is visible, the IP camera list or the general list.
                        jsonObject.accumulate("value", ApkInfo.ACTION_VALUE_ID[(spEventEditActionValueIPCam.getVisibility() == View.VISIBLE ? spEventEditActionValueIPCam : spEventEditActionValue).getSelectedItemPosition()]);
                        jsonObject.accumulate("uid", GWDeviceListUID[spEventEditActionDevice.getSelectedItemPosition()]);
                        jsonObject.accumulate("sid", GWDeviceListSID[spEventEditActionDevice.getSelectedItemPosition()]);
                        jsonObject.accumulate("st", GWDeviceListST[spEventEditActionDevice.getSelectedItemPosition()]);
                        if (tvEventType.getText().toString().equals("2")) {
                            // A schedule sends whole days, from 00:00:00 of the start date to
                            // 23:59:59 of the end date, plus the HH:mm time and the weekday list;
                            // a single event sends one "yyyy-MM-dd HH:mm" value.
                            jsonObject.accumulate("startdate", tvEventSDT.getText().toString() + " 00:00:00");
                            jsonObject.accumulate("enddate", tvEventEDT.getText().toString() + " 23:59:59");
                            jsonObject.accumulate("time", tvEventTM.getText().toString());
                            jsonObject.accumulate("day", Days);
                        } else
                            jsonObject.accumulate("eventDate", tvEventDTSingle.getText().toString() + " " + tvEventTMSingle.getText().toString());

                        // Only mode 1 adds eventId and updates; mode 0 and the -1 default both
                        // insert a new event.
                        if (EditMode == 1) {
                            jsonObject.accumulate("eventId", tvEventID.getText().toString());
                            new EventUtility.RESTful_EventUpdate(getView(), getActivity(), pBar, jsonObject, spSetting).execute();
                        } else {
                            new EventUtility.RESTful_EventInsert(getView(), getActivity(), pBar, jsonObject, spSetting).execute();
                        }

                    }
                } catch (Exception e) {
                }
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Ends the whole activity, not just this fragment, whether reached from Cancel or from the
     * no-sensor dialog.
     */
    private void Back() {
        getActivity().finish();
    }
    @Override
    public void onPause() {
        super.onPause();
        if (bundle != null)
            bundle = null;
        // The event ID, home ID and EditMode stay, so a save after a return still updates the
        // same event; without the bundle, onStart does not load it again over the user's input.
    }

}
