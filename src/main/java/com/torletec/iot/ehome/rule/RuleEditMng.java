/*
 * Runs the screen for creating or changing an automation rule. A rule has a condition on one
 * sensor, an optional second AND condition on a sensor of the same gateway, and an action that can
 * target a device on that gateway. onCreate reads the local AllSensorList table once into many
 * parallel arrays, grouped by sensor type, by gateway MAC, and by gateway plus non-detector type.
 * The spinners index straight into these arrays, so entries at matching positions must describe
 * the same row. onActivityCreated binds the views and reads the mode from the arguments, then
 * onStart fills and wires the spinners for that mode. Hidden TextViews hold small pieces of state
 * that SaveData reads when it builds the JSON request for the insert or update task.
 */
package com.torletec.iot.ehome.rule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.MenuText;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.sensor.SensorDB;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

/**
 * A Fragment whose views are looked up through the host activity once it exists. All screen state
 * lives in the fields below: sensor data is loaded in onCreate, and the mode and view references
 * are set in onActivityCreated.
 */
public class RuleEditMng extends Fragment {
    /**
     * Root view inflated in onCreateView. SaveData uses it for the network check, and for the
     * Snackbar when building the request throws.
     */
    private View view;
    /**
     * First condition (type, device, criteria) and the action (target device and action type).
     */
    private Spinner spRuleEditType,spRuleEditDevice,spRuleEditCriteria,spRuleEditActionDevice
            ,spRuleEditAction;
    /**
     * Spinners for the second, AND-joined condition. Their type list is the full non-detector type
     * table, and their devices come from DeviceList2 for the gateway of the first condition's
     * device.
     */
    private Spinner spRuleEditType2,spRuleEditDevice2,spRuleEditCriteria2;
    /**
     * txtRuleEditValue is the numeric threshold for the first condition. It is only shown and
     * checked for types outside the value-less set used throughout this class.
     */
    private EditText txtRuleEditValue,txtRuleName;
    private EditText txtRuleEditValue2;
    /**
     * Several of these TextViews hold state rather than labels. tvRuleEditAction holds the chosen
     * action type ID, and tvRuleAndStatus holds "1" while the second condition is open and "0"
     * otherwise. SaveData decides which JSON fields to fill from their text.
     */
    private TextView tvRuleEditHomeID,tvRuleEditRuleID,tvRuleEditMAC,tvRuleEditType,tvRuleEditDevice,
            tvRuleEditSID,tvRuleEditCriteria,tvRuleEditActionDevice,tvRuleEditAction,tvRuleEditstatus
            ,tvRuleAndStatus;
    /**
     * Show the VALUE column of the chosen sensor for each condition, or "NULL" when the list
     * behind the spinner is empty.
     */
    private TextView tvShowRuleNowValue,tvShowRuleNowValue2;
    /**
     * Choices for the action value. The action-device listener makes at most one of the two
     * visible, and SaveData sends the position of whichever one is visible.
     */
    private Spinner spRuleEditActionValue;
    private Spinner spRuleEditActionValueIPCam;
    /**
     * layoutEditRuleValue holds the numeric value field and is hidden for value-less sensor types.
     * layoutRuleEditActionDevice is shown only when the action type ID is "2".
     */
    private LinearLayout layoutRuleEditActionDevice,layoutEditRuleValue;
    /**
     * Container for the second condition. The down and up buttons open and close it.
     */
    private LinearLayout layoutAddRuleCondition2;
    private ImageButton buttonDownRuleCondition,buttonUpRuleCondition;
    private Bundle bundle;
    /**
     * "N" marks that no rule ID was given. In mode 1 onStart calls Back when it is still "N".
     */
    private String RuleID="N";
    /**
     * Stays -1 until onActivityCreated sets it to 0, then to the value from the arguments if there
     * are any.
     */
    private int EditMode=-1;
    /**
     * Counts calls of the type spinner's listener. Its first call, made by the spinner itself
     * after the listener is set, does not rebuild the device list.
     */
    private int SelectCount=0;
    /**
     * HomeID comes from the ECSHomeID preference and is replaced by the eHomeHomeID argument when
     * arguments exist. UID and ST name the preset sensor used in mode 2.
     */
    private String HomeID;
    private String UID,ST;
    /**
     * Preferences file "ECSeHome". Its "ECSLanID" integer (default 0) picks the language row of
     * every ApkInfo and MenuText text array used here.
     */
    private SharedPreferences spSetting;
    /**
     * TableExist is set by IsTableExist and cleared by any exception inside a query helper.
     * TableHaveData becomes true as soon as any query returns rows. Together with MACList they
     * decide whether the screen is filled at all.
     */
    private boolean TableExist=false,TableHaveData=false;
    /**
     * Created in onCreate by openDatabase and closed at the end of onCreate. Each query helper
     * also closes the database it opened.
     */
    private SensorDB dbhelper = null;
    /**
     * Distinct ST values of the sensor table, sorted as text. onCreate only uses it to build the
     * type lists.
     */
    private String[] STList;
    /**
     * Distinct gateway MACs. A MAC's position in this array is the first index into every
     * GWDevice* and *2 array, because those helpers walk the same distinct-GWMAC query.
     */
    private String[] MACList;
    /**
     * Flat lists with one entry per sensor row, in table order. Mode 1 uses them because its
     * device spinners list every sensor rather than one type.
     */
    private String[] SensorList2,SensorListMAC2,SensorListUID2,SensorListST2,SensorListSID2,SensorListNowVAlue2,SensorListSIDUID2;
    /**
     * DeviceList* are indexed [position in SensorSTID][row of that type]; an inner array stays
     * null when a type has no rows. GWDevice* are indexed [gateway position in
     * MACList][action-capable row of that gateway].
     */
    private String[][] DeviceList,DeviceListMAC,DeviceListUID,DeviceListST,DeviceListSID,GWDeviceList,DeviceListNowValue,GWDeviceListUID,GWDeviceListSID,GWDeviceListMAC,GWDeviceListST,GWDeviceListNowValue;
    private String[][] IPCAMDeviceList,IPCAMDeviceListMAC,IPCAMDeviceListUID,IPCAMDeviceListST,IPCAMDeviceListSID,IPCAMDeviceListNowValue;
    /**
     * SensorST holds display names and SensorSTID the matching type IDs. Both share one index,
     * which is the position in spRuleEditType in modes 0 and 2.
     */
    String[] SensorST=null,SensorSTID=null,SensorST_NonDetector=null,SensorSTID_NonDetector=null;
    /**
     * Indexed [gateway position in MACList][position in ApkInfo.SENSOR_TYPE_ID_NON_DETECTOR][row].
     * Inner arrays stay null where that gateway has no sensor of that type.
     */
    private String[][][] DeviceList2,DeviceListUID2,DeviceListMAC2,DeviceListST2,DeviceListSID2,DeviceListNowValue2;
    /**
     * Handler and worker thread for posting Call_SaveData. onPause removes pending posts and ends
     * the thread when they are set.
     */
    private Handler handlerSave;
    private HandlerThread mThread;

    /**
     * Wraps SaveData so it can be posted to handlerSave. onPause cancels it with removeCallbacks,
     * which needs this same Runnable instance.
     */
    private Runnable Call_SaveData=new Runnable(){
        public void run(){
            SaveData();
        }
    };

    /**
     * Closes the helper opened by openDatabase; onCreate calls the two as a pair around all
     * queries.
     */
    private void closeDatabase(){
        dbhelper.close();
    }

    /**
     * Creates the helper with the host activity as context, so it can only run once the fragment
     * is attached, as it is in onCreate.
     */
    private void openDatabase() {
        dbhelper = new SensorDB(getActivity());
    }

    /**
     * Returns true only when sqlite_master lists a table named AllSensorList. A null cursor also
     * counts as missing, so every later query is skipped.
     */
    private boolean IsTableExist(){
        boolean Result=true;
        SQLiteDatabase db=dbhelper.getReadableDatabase();
        // count(*) always yields a single row, so the cursor is read once at row 0. A value of 0
        // means the table does not exist.
        Cursor c=db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='AllSensorList'",null);
        if(c!=null){
            c.moveToFirst();
            if(c.getInt(0)==0) Result=false;
            c.close();
            db.close();
        }else{
            Result=false;
        }
        return Result;
    }

    /**
     * Builds the list of distinct sensor types present, sorted by ST text. It returns an empty
     * array when there are no rows or the query throws, and the exception case also clears
     * TableExist.
     */
    private String[] getSensorST(){
        Cursor cursor = null;
        String[] DataList=new String[0];
        SQLiteDatabase db=dbhelper.getReadableDatabase();
        try {
            String[] Columns=new String[]{"_id","GWMAC","UID","DEVICENAME","SID","ST","AB"
                    ,"VALUE","GETDATE"};
            String selectQuery = " select distinct ST from AllSensorList order by ST";
            cursor = db.rawQuery(selectQuery, null);
            // The array is sized from getCount and filled by walking the cursor in step with i, so
            // it has exactly one slot per row.
            if (cursor != null  && cursor.getCount()>0 ) {
                TableHaveData=true;
                DataList=new String[cursor.getCount()];
                cursor.moveToFirst();
                for(int i=0;i<cursor.getCount();i++){
                    DataList[i]=cursor.getString(0);
                    cursor.moveToNext();
                }

            }
        } catch (Exception er) {
            // A failed query is treated as if the table were missing. onActivityCreated and
            // onStart then leave the screen unfilled.
            TableExist=false;
        } finally {
            if (cursor != null)
                cursor.close();
            if(db!=null)
                db.close();
        }
        return DataList;
    }

    /**
     * Reads one column from each sensor row into a flat array in table order. AB "N" takes every
     * row; any other AB keeps only rows whose AB is 2, 3 or 6. The calls in onCreate use positions
     * that match the Columns list: 1 GWMAC, 2 UID, 3 DEVICENAME, 4 SID, 5 ST, 7 VALUE.
     */
    private String[] getSensorByAB(String AB,int ColumnNo){
        Cursor cursor = null;
        String[] DataList=new String[0];
        SQLiteDatabase db=dbhelper.getReadableDatabase();
        String selectQuery;
            try {
            String[] Columns=new String[]{"_id","GWMAC","UID","DEVICENAME","SID","ST","AB"
                    ,"VALUE","GETDATE"};

            // onCreate only ever passes "N", so its flat lists hold every row. That is what lets
            // one spinner position index all seven of them in mode 1.
            if(AB.equals("N")){
                selectQuery = " select * from AllSensorList";
            }else{
                selectQuery = " select * from AllSensorList where AB in  ('2','3','6') ";
            }
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null  && cursor.getCount()>0 ) {
                TableHaveData=true;
                DataList=new String[cursor.getCount()];
                cursor.moveToFirst();
                for(int i=0;i<cursor.getCount();i++){
                    // 42 combines the SID and UID columns
                    if(ColumnNo==42){
                        // A plain join with no separator: SID "x" and UID "y" give "xy".
                        DataList[i]=cursor.getString(4)+cursor.getString(2);
                    }else {
                        DataList[i]=cursor.getString(ColumnNo);
                    }
                    cursor.moveToNext();
                }

            }
        } catch (Exception er) {
            TableExist=false;
        } finally {
            if (cursor != null)
                cursor.close();
            if(db!=null)
                db.close();
        }
        return DataList;
    }

    /**
     * For each type ID in SensorSTID, in that order, it collects one column of that type's rows,
     * so the first index matches positions in spRuleEditType. Types with no rows keep a null inner
     * array, and callers test for that before using it.
     */
    private String[][] getSensorByST(int ColumnNo){
        Cursor cursor = null;
        String[][] DataList=new String[0][];
        SQLiteDatabase db=dbhelper.getReadableDatabase();
        String selectQuery;
        try {
            String[] Columns=new String[]{"_id","GWMAC","UID","DEVICENAME","SID","ST","AB"
                    ,"VALUE","GETDATE"};

                // SensorSTID must already be built. onCreate assigns it before calling this,
                // inside the same check for a non-empty STList.
                int iCount=SensorSTID.length;
                DataList=new String[iCount][];
                for(int j=0;j<iCount;j++){
                    // The type ID is put straight into the SQL text. Each of the six calls in
                    // onCreate runs the same queries in the same order, so row i of one result is
                    // read together with row i of the others.
                    selectQuery = " select * from AllSensorList where ST =  '"+SensorSTID[j]+"' ";
                    cursor = db.rawQuery(selectQuery, null);
                    if (cursor != null  && cursor.getCount()>0 ) {
                        TableHaveData=true;
                        DataList[j]=new String[cursor.getCount()];
                        cursor.moveToFirst();
                        for(int i=0;i<cursor.getCount();i++){
                            DataList[j][i]=cursor.getString(ColumnNo);
                            cursor.moveToNext();
                        }
                    }
                    // Each per-type cursor is closed here, inside the loop. The finally block can
                    // only close the last one.
                    cursor.close();
                }

        } catch (Exception er) {
            TableExist=false;
        } finally {
            if (cursor != null)
                cursor.close();
            if(db!=null)
                db.close();
        }
        return DataList;
    }

    /**
     * Groups one column by gateway and then by non-detector type. The first index follows the
     * distinct GWMAC query, like getMAC, and the second follows
     * ApkInfo.SENSOR_TYPE_ID_NON_DETECTOR, not only the types found. That matches spRuleEditType2,
     * which lists the whole non-detector table.
     */
    private String[][][] getSensorByST_NON_DETECTOR(int ColumnNo){
        Cursor cursor = null;
        String[][][] DataList=new String[0][][];
        SQLiteDatabase db=dbhelper.getReadableDatabase();
        String selectQuery;
        try {
            String[] Columns=new String[]{"_id","GWMAC","UID","DEVICENAME","SID","ST","AB"
                    ,"VALUE","GETDATE"};

            selectQuery = " select distinct GWMAC from AllSensorList";
            Cursor cursorGW = db.rawQuery(selectQuery, null);
            if (cursorGW != null  && cursorGW.getCount()>0 ) {
                DataList=new String[cursorGW.getCount()][][];
                cursorGW.moveToFirst();
                for(int x=0;x<cursorGW.getCount();x++) {
                    // Every gateway gets a slot for every non-detector type, so [gateway][type2
                    // position] is always in range. The inner list is null when that gateway lacks
                    // that type.
                    int iCount = ApkInfo.SENSOR_TYPE_ID_NON_DETECTOR.length;
                    DataList[x] = new String[iCount][];
                    for (int j = 0; j < iCount; j++) {
                        // Filters by both the current gateway's MAC and the type ID, both placed
                        // straight into the SQL text.
                        selectQuery = " select * from AllSensorList where GWMAC =  '"+cursorGW.getString(0)+"' and ST =  '" + ApkInfo.SENSOR_TYPE_ID_NON_DETECTOR[j] + "'";
                        cursor = db.rawQuery(selectQuery, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            TableHaveData = true;
                            DataList[x][j] = new String[cursor.getCount()];
                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getCount(); i++) {
                                DataList[x][j][i] = cursor.getString(ColumnNo);
                                cursor.moveToNext();
                            }
                        }
                        // Closes each inner cursor as soon as it has been read, before the next
                        // type's query replaces the reference.
                        cursor.close();
                    }
                    // Moves to the next gateway only after all of this gateway's types are done,
                    // keeping the first index aligned with MACList.
                    cursorGW.moveToNext();
                }
            }
            cursorGW.close();

        } catch (Exception er) {
            TableExist=false;
        } finally {
            if (cursor != null)
                cursor.close();
            if(db!=null)
                db.close();
        }
        return DataList;
    }

    /**
     * Lists, per gateway, the rows offered as action targets. The first index follows the same
     * distinct GWMAC order as MACList, and it stays null for a gateway that has no matching rows.
     */
    private String[][] getSensorByMAC(int ColumnNo){
        Cursor cursor = null;
        String[][] DataList=new String[0][];
        SQLiteDatabase db=dbhelper.getReadableDatabase();
        String selectQuery;
        try {
            String[] Columns=new String[]{"_id","GWMAC","UID","DEVICENAME","SID","ST","AB"
                    ,"VALUE","GETDATE"};

            selectQuery = " select distinct GWMAC from AllSensorList";
            Cursor cursorGW = db.rawQuery(selectQuery, null);
            if (cursorGW != null  && cursorGW.getCount()>0 ) {
                DataList=new String[cursorGW.getCount()][];
                cursorGW.moveToFirst();
                for(int j=0;j<cursorGW.getCount();j++){
                    // Action-capable rows are those whose AB is 2, 3 or 6, plus any row whose ST
                    // is "1d".
                    selectQuery = " select * from AllSensorList where GWMAC =  '"+cursorGW.getString(0)+"' and (AB in ('2','3','6') or ST = '1d')";
                    cursor = db.rawQuery(selectQuery, null);
                    if (cursor != null  && cursor.getCount()>0 ) {
                        TableHaveData=true;
                        DataList[j]=new String[cursor.getCount()];
                        cursor.moveToFirst();
                        for(int i=0;i<cursor.getCount();i++){
                            DataList[j][i]=cursor.getString(ColumnNo);
                            cursor.moveToNext();
                        }
                    }
                    // The gateway cursor advances once per outer step, so DataList[j] belongs to
                    // the j-th distinct MAC.
                    cursorGW.moveToNext();
                }
            }

        } catch (Exception er) {
            TableExist=false;
        } finally {
            if (cursor != null)
                cursor.close();
            if(db!=null)
                db.close();
        }
        return DataList;
    }

    /**
     * The gateway MAC of the condition device: in edit mode the device spinner lists every
     * sensor, otherwise the sensors of the chosen type.
     */
    private String SelectedMAC(){
        return EditMode==1 ? SensorListMAC2[spRuleEditDevice.getSelectedItemPosition()]
                : DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()];
    }

    /**
     * Returns the distinct gateway MACs in query order, or an empty array when there are none. Its
     * positions are the first index used by the GWDevice* and *2 arrays.
     */
    private String[] getMAC(){
        Cursor cursor = null;
        String[] DataList=new String[0];
        SQLiteDatabase db=dbhelper.getReadableDatabase();
        String selectQuery;
        try {
            String[] Columns=new String[]{"_id","GWMAC","UID","DEVICENAME","SID","ST","AB"
                    ,"VALUE","GETDATE"};

            // This is the same query text as in getSensorByMAC and getSensorByST_NON_DETECTOR, so
            // all three produce gateways in one order.
            selectQuery = " select distinct GWMAC from AllSensorList";
            Cursor cursorGW = db.rawQuery(selectQuery, null);
            if (cursorGW != null  && cursorGW.getCount()>0 ) {
                DataList=new String[cursorGW.getCount()];
                cursorGW.moveToFirst();
                for(int j=0;j<cursorGW.getCount();j++){
                    DataList[j]=cursorGW.getString(0);
                    cursorGW.moveToNext();
                }

            }
        } catch (Exception er) {
            TableExist=false;
        } finally {
            if (cursor != null)
                cursor.close();
            if(db!=null)
                db.close();
        }
        return DataList;
    }

    /**
     * Loads all sensor data before any view exists. The table check comes first, and the type
     * lists are built before getSensorByST, which depends on SensorSTID.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add the cancel and save items in onCreateOptionsMenu.
        setHasOptionsMenu(true);
        spSetting=getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        openDatabase();
        // Without the table no lists are built and the data fields stay null. onActivityCreated
        // tests TableExist before it touches any of them.
        TableExist=IsTableExist();
        if(TableExist){
            STList=getSensorST();
            if(STList!=null && STList.length>0){
                // Two passes over the same pairs: the first counts matches to size the arrays, and
                // the second fills them. Output order follows ApkInfo's table, not the sorted
                // STList.
                int iCountNon=0,init;
                for(int i=0;i<ApkInfo.SENSOR_TYPE_ID_NON_DETECTOR.length;i++) {
                    for (int j = 0; j < STList.length; j++) {
                        if (ApkInfo.SENSOR_TYPE_ID_NON_DETECTOR[i].equals(STList[j])) {
                            iCountNon++;
                        }
                    }
                }
                // Example: if the table holds types "3" and "1" and the ApkInfo ID list names "1"
                // before "3", both end up as SensorSTID ["1","3"] with names from the same
                // positions.
                SensorST_NonDetector=new String[iCountNon];
                SensorSTID_NonDetector=new String[iCountNon];
                init=0;
                for(int i=0;i<ApkInfo.SENSOR_TYPE_ID_NON_DETECTOR.length;i++) {
                    for (int j = 0; j < STList.length; j++) {
                        if (ApkInfo.SENSOR_TYPE_ID_NON_DETECTOR[i].equals(STList[j])) {
                            // The display name comes from the language row picked by ECSLanID, at
                            // the same index i as the matched ID.
                            SensorST_NonDetector[init] =ApkInfo.SENSOR_TYPE_NON_DETECTOR[spSetting.getInt("ECSLanID",0)][i];
                            SensorSTID_NonDetector[init]=STList[j];
                            init++;
                        }
                    }
                }
                // The same count-then-fill pattern for the full type table. The result drives
                // spRuleEditType in modes 0 and 2 and the first index of every DeviceList* array.
                int iCount=0;
                for(int i=0;i<ApkInfo.SENSOR_TYPE_ID.length;i++){
                    for(int j=0;j<STList.length;j++){
                        if(ApkInfo.SENSOR_TYPE_ID[i].equals(STList[j])){
                            iCount++;
                        }
                    }
                }
                SensorST=new String[iCount];
                SensorSTID=new String[iCount];
                init=0;
                for(int i=0;i<ApkInfo.SENSOR_TYPE_ID.length;i++){
                    for(int j=0;j<STList.length;j++){
                        if(ApkInfo.SENSOR_TYPE_ID[i].equals(STList[j])){
                            SensorST[init]=ApkInfo.SENSOR_TYPE[spSetting.getInt("ECSLanID",0)][i];
                            SensorSTID[init]=STList[j];
                            init++;
                        }
                    }
                }

            }
            // Seven flat lists from the same unfiltered query, one column each, so position k in
            // each of them describes the k-th sensor row.
            SensorList2=getSensorByAB("N",3);
            SensorListUID2=getSensorByAB("N",2);
            SensorListSIDUID2=getSensorByAB("N",42);
            SensorListST2=getSensorByAB("N",5);
            SensorListMAC2=getSensorByAB("N",1);
            SensorListSID2=getSensorByAB("N",4);
            SensorListNowVAlue2=getSensorByAB("N",7);

            // Per-type lists. The first index equals the position in SensorSTID and
            // spRuleEditType.
            DeviceList=getSensorByST(3);
            DeviceListUID=getSensorByST(2);
            DeviceListMAC=getSensorByST(1);
            DeviceListST=getSensorByST(5);
            DeviceListSID=getSensorByST(4);
            DeviceListNowValue=getSensorByST(7);

            // Per-gateway, per-non-detector-type lists for the second condition, indexed [MACList
            // position][spRuleEditType2 position][spRuleEditDevice2 position].
            DeviceList2=getSensorByST_NON_DETECTOR(3);
            DeviceListUID2=getSensorByST_NON_DETECTOR(2);
            DeviceListMAC2=getSensorByST_NON_DETECTOR(1);
            DeviceListST2=getSensorByST_NON_DETECTOR(5);
            DeviceListSID2=getSensorByST_NON_DETECTOR(4);
            DeviceListNowValue2=getSensorByST_NON_DETECTOR(7);

            // Per-gateway action targets, indexed [MACList position][spRuleEditActionDevice
            // position].
            GWDeviceList=getSensorByMAC(3);
            GWDeviceListUID=getSensorByMAC(2);
            GWDeviceListMAC=getSensorByMAC(1);
            GWDeviceListST=getSensorByMAC(5);
            GWDeviceListSID=getSensorByMAC(4);
            GWDeviceListNowValue=getSensorByMAC(7);


            MACList=getMAC();

        }
        // Runs even when the table is missing, since openDatabase always created the helper above.
        closeDatabase();
    }

    /**
     * Only inflates the layout. Views are looked up later through the activity in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.rule_edit, container, false);

        return view;
    }

    /**
     * Binds labels and views, fills the action spinners, then reads the mode from the arguments.
     * It stops early when there is no sensor data, and onStart then stops on the same tests, so
     * unbound views are never touched.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: MACList is only assigned when the table exists, so the TableExist
        // test has to short-circuit first.
        if(!TableExist || !TableHaveData || MACList.length<=0){
            return;
        }
        // Every label below takes its text from the language row chosen by ECSLanID.
        spSetting=getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        TextView tvRuleTitle=(TextView)getActivity().findViewById(R.id.tvRuleTitle);
        tvRuleTitle.setText(ApkInfo.rule_name[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleEditConditionTitle=(TextView)getActivity().findViewById(R.id.tvRuleEditConditionTitle);
        tvRuleEditConditionTitle.setText(ApkInfo.rule_Condition[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleEditTypeSelect=(TextView)getActivity().findViewById(R.id.tvRuleEditTypeSelect);
        tvRuleEditTypeSelect.setText(ApkInfo.rule_Type[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleEditDeviceSelect=(TextView)getActivity().findViewById(R.id.tvRuleEditDeviceSelect);
        tvRuleEditDeviceSelect.setText(ApkInfo.sensor[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleEditCriteriaSelect=(TextView)getActivity().findViewById(R.id.tvRuleEditCriteriaSelect);
        tvRuleEditCriteriaSelect.setText(ApkInfo.criteria_name[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleNowValue=(TextView)getActivity().findViewById(R.id.tvRuleNowValue);
        tvRuleNowValue.setText(ApkInfo.rule_now_value[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleEditValueSelect=(TextView)getActivity().findViewById(R.id.tvRuleEditValueSelect);
        tvRuleEditValueSelect.setText(ApkInfo.value_name[spSetting.getInt("ECSLanID",0)]);

        TextView tvRuleEditConditionTitle2=(TextView)getActivity().findViewById(R.id.tvRuleEditConditionTitle2);
        tvRuleEditConditionTitle2.setText(ApkInfo.rule_Condition2[spSetting.getInt("ECSLanID",0)]);

        TextView tvRuleEditTypeSelect2=(TextView)getActivity().findViewById(R.id.tvRuleEditTypeSelect2);
        tvRuleEditTypeSelect2.setText(ApkInfo.rule_Type[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleEditDeviceSelect2=(TextView)getActivity().findViewById(R.id.tvRuleEditDeviceSelect2);
        tvRuleEditDeviceSelect2.setText(ApkInfo.sensor[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleEditCriteriaSelect2=(TextView)getActivity().findViewById(R.id.tvRuleEditCriteriaSelect2);
        tvRuleEditCriteriaSelect2.setText(ApkInfo.criteria_name[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleNowValue2=(TextView)getActivity().findViewById(R.id.tvRuleNowValue2);
        tvRuleNowValue2.setText(ApkInfo.rule_now_value[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleEditValueSelect2=(TextView)getActivity().findViewById(R.id.tvRuleEditValueSelect2);
        tvRuleEditValueSelect2.setText(ApkInfo.value_name[spSetting.getInt("ECSLanID",0)]);


        TextView tvRuleEditActionTitle=(TextView)getActivity().findViewById(R.id.tvRuleEditActionTitle);
        tvRuleEditActionTitle.setText(ApkInfo.rule_Action[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleEditActionSelect=(TextView)getActivity().findViewById(R.id.tvRuleEditActionSelect);
        tvRuleEditActionSelect.setText(ApkInfo.rule_Type[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleEditActionDeviceSelect=(TextView)getActivity().findViewById(R.id.tvRuleEditActionDeviceSelect);
        tvRuleEditActionDeviceSelect.setText(ApkInfo.rule_Device[spSetting.getInt("ECSLanID",0)]);
        TextView tvRuleEditActionValueSelect=(TextView)getActivity().findViewById(R.id.tvRuleEditActionValueSelect);
        tvRuleEditActionValueSelect.setText(ApkInfo.value_name[spSetting.getInt("ECSLanID",0)]);
        layoutAddRuleCondition2=(LinearLayout)getActivity().findViewById(R.id.layoutAddRuleCondition2);
        // The second condition starts closed, with only the down button to open it. The
        // mode-specific block at the end sets the buttons again.
        layoutAddRuleCondition2.setVisibility(View.GONE);
        buttonDownRuleCondition=(ImageButton)getActivity().findViewById(R.id.buttonDownRuleCondition);
        buttonDownRuleCondition.setVisibility(View.VISIBLE);
        buttonUpRuleCondition=(ImageButton)getActivity().findViewById(R.id.buttonUpRuleCondition);
        buttonUpRuleCondition.setVisibility(View.GONE);

        tvRuleAndStatus=(TextView)getActivity().findViewById(R.id.tvRuleAndStatus);
        tvRuleEditHomeID=(TextView)getActivity().findViewById(R.id.tvRuleEditHomeID);
        tvRuleEditRuleID=(TextView)getActivity().findViewById(R.id.tvRuleEditRuleID);
        tvRuleEditMAC=(TextView)getActivity().findViewById(R.id.tvRuleEditMAC);
        tvRuleEditType=(TextView)getActivity().findViewById(R.id.tvRuleEditType);
        tvRuleEditDevice=(TextView)getActivity().findViewById(R.id.tvRuleEditDevice);
        tvRuleEditSID=(TextView)getActivity().findViewById(R.id.tvRuleEditSID);
        tvRuleEditCriteria=(TextView)getActivity().findViewById(R.id.tvRuleEditCriteria);
        tvRuleEditActionDevice=(TextView)getActivity().findViewById(R.id.tvRuleEditActionDevice);
        tvRuleEditAction=(TextView)getActivity().findViewById(R.id.tvRuleEditAction);
        tvRuleEditstatus=(TextView)getActivity().findViewById(R.id.tvRuleEditstatus);
        txtRuleName=(EditText)getActivity().findViewById(R.id.txtRuleName);
        txtRuleName.setHint(ApkInfo.ruleName_Hint[spSetting.getInt("ECSLanID",0)]);
        txtRuleEditValue=(EditText)getActivity().findViewById(R.id.txtRuleEditValue);
        txtRuleEditValue.setHint(ApkInfo.ruleValue_Hint[spSetting.getInt("ECSLanID",0)]);
        txtRuleEditValue2=(EditText)getActivity().findViewById(R.id.txtRuleEditValue2);
        txtRuleEditValue2.setHint(ApkInfo.ruleValue_Hint[spSetting.getInt("ECSLanID",0)]);
        spRuleEditActionValueIPCam=(Spinner)getActivity().findViewById(R.id.spRuleEditActionValueIPCam);
        spRuleEditType=(Spinner)getActivity().findViewById(R.id.spRuleEditType);
        spRuleEditDevice=(Spinner)getActivity().findViewById(R.id.spRuleEditDevice);
        spRuleEditCriteria=(Spinner)getActivity().findViewById(R.id.spRuleEditCriteria);
        spRuleEditType2=(Spinner)getActivity().findViewById(R.id.spRuleEditType2);
        spRuleEditDevice2=(Spinner)getActivity().findViewById(R.id.spRuleEditDevice2);
        spRuleEditCriteria2=(Spinner)getActivity().findViewById(R.id.spRuleEditCriteria2);
        spRuleEditActionDevice=(Spinner)getActivity().findViewById(R.id.spRuleEditActionDevice);
        spRuleEditAction=(Spinner)getActivity().findViewById(R.id.spRuleEditAction);
        spRuleEditActionValue=(Spinner)getActivity().findViewById(R.id.spRuleEditActionValue);
        layoutRuleEditActionDevice=(LinearLayout)getActivity().findViewById(R.id.layoutRuleEditActionDevice);
        layoutEditRuleValue=(LinearLayout)getActivity().findViewById(R.id.layoutEditRuleValue);
        tvShowRuleNowValue=(TextView)getActivity().findViewById(R.id.tvShowRuleNowValue);
        tvShowRuleNowValue2=(TextView)getActivity().findViewById(R.id.tvShowRuleNowValue2);

        // Action type names for the current language. Their positions index
        // ApkInfo.ACTION_TYPE_ID.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, ApkInfo.ACTION_TYPE[spSetting.getInt("ECSLanID",0)]);
        adapter1.setDropDownViewResource(R.layout.spinner_layout);
        spRuleEditAction.setAdapter(adapter1);
        spRuleEditAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                // Copies the chosen type ID into a hidden TextView. SaveData compares that text
                // with "2" to decide whether to send the action device fields.
                tvRuleEditAction.setText(ApkInfo.ACTION_TYPE_ID[position]);
                // Only action type "2" has a target device, so the device section is shown for it
                // and hidden for every other type.
                if (tvRuleEditAction.getText().toString().equals("2")) {
                    layoutRuleEditActionDevice.setVisibility(LinearLayout.VISIBLE);
                } else {
                    layoutRuleEditActionDevice.setVisibility(LinearLayout.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
        });

        // Lists only types present in the table. Mode 1 replaces this adapter in onStart with the
        // full type table.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, SensorST);
        adapter2.setDropDownViewResource(R.layout.spinner_layout);
        spRuleEditType.setAdapter(adapter2);

        // Always the full non-detector type table, so a position here is also the second index
        // into the DeviceList2 family and the index of andSt in SaveData.
        ArrayAdapter<String> adapter22 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, ApkInfo.SENSOR_TYPE_NON_DETECTOR[spSetting.getInt("ECSLanID",0)]);
        adapter22.setDropDownViewResource(R.layout.spinner_layout);
        spRuleEditType2.setAdapter(adapter22);

        // Both value spinners start hidden; the action-device listener shows one of them.
        spRuleEditActionValue.setVisibility(View.GONE);
        spRuleEditActionValueIPCam.setVisibility(View.GONE);
        ArrayAdapter<String> adapter4=new ArrayAdapter<String>(getActivity(),R.layout.spinner_layout3, ApkInfo.ACTION_VALUE[spSetting.getInt("ECSLanID",0)]);
        adapter4.setDropDownViewResource(R.layout.spinner_layout);
        spRuleEditActionValue.setAdapter(adapter4);

        ArrayAdapter<String> adapter41=new ArrayAdapter<String>(getActivity(),R.layout.spinner_layout3, ApkInfo.ACTION_TYPE_IPCAM[spSetting.getInt("ECSLanID",0)]);
        adapter41.setDropDownViewResource(R.layout.spinner_layout);
        spRuleEditActionValueIPCam.setAdapter(adapter41);

        // Shows the value spinner that fits the chosen action device. It looks up the gateway of
        // the condition device through SelectedMAC, so the condition device spinner must already
        // have an adapter.
        spRuleEditActionDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                spRuleEditActionValue.setVisibility(View.GONE);
                spRuleEditActionValueIPCam.setVisibility(View.GONE);
                int iPosition;

                if (GWDeviceList != null && GWDeviceList.length > 0) {
                    // The condition device's gateway position selects its row of action targets.
                    iPosition=Utility.Get_Strings_Position(MACList, SelectedMAC());
                    if(GWDeviceList[iPosition]!=null && GWDeviceList[iPosition].length>0){
                        if(GWDeviceListST[iPosition].length>0){
                            // Tests whether the device's ST text occurs inside ".,1d,". For ST
                            // "1d", indexOf gives 2, so the camera value list is shown; otherwise
                            // the general value list is shown.
                            if(".,1d,".indexOf(GWDeviceListST[Utility.Get_Strings_Position(MACList, SelectedMAC())][spRuleEditActionDevice.getSelectedItemPosition()])>=0){
                                spRuleEditActionValueIPCam.setVisibility(View.VISIBLE);
                            }else{
                                spRuleEditActionValue.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

            }
            @Override
            public void onNothingSelected(AdapterView arg0) {

            }
        });


        // Defaults for a new rule; the arguments below override them.
        bundle=null;
        RuleID="N";
        HomeID=spSetting.getString("ECSHomeID", "");
        UID="";
        ST="";
        SelectCount=0;
        EditMode=0;

        // "0" means the second condition is off. SaveData then sends empty strings for all its
        // and* fields.
        tvRuleAndStatus.setText("0");

        try {
            // getArguments may return null. In that case bundle stays null and onStart does
            // nothing.
            bundle=getArguments();
        }catch(Exception er){
            bundle=null;
        }

        if(bundle!=null){
            // Mode 1 needs eHomeRuleID and mode 2 needs eHomeEditUID and eHomeEditST. onStart goes
            // Back when the one it needs is missing.
            EditMode=bundle.getInt("eHomeEditMode");
            HomeID=bundle.getString("eHomeHomeID");
            if(EditMode==1){
                RuleID=bundle.getString("eHomeRuleID");
            }else if(EditMode==2){
                UID=bundle.getString("eHomeEditUID");
                ST=bundle.getString("eHomeEditST");
            }
        }

        // Only the new-rule modes offer the down button. Mode 1 hides both buttons here, and the
        // second condition for mode 1 is set by ShowValue.
        if(EditMode==0||EditMode==2){
            buttonDownRuleCondition.setVisibility(View.VISIBLE);
            buttonUpRuleCondition.setVisibility(View.GONE);
            layoutAddRuleCondition2.setVisibility(View.GONE);
        }else{
            buttonDownRuleCondition.setVisibility(View.GONE);
            buttonUpRuleCondition.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the spinners for the current mode and attaches their listeners. It returns at once
     * when the arguments are gone or there is no sensor data, so it only runs its main part after
     * onActivityCreated has read a bundle.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Also the case when getArguments returned null, so a fragment started without arguments
        // gets labels but no lists or listeners.
        if(bundle==null){
            return;
        }
        if(!TableExist){
            return;
        }
        if(!TableHaveData){
            return;
        }
        if(MACList.length<=0){
            return;
        }
        // Opening the second condition flips the buttons and sets the hidden status to "1", which
        // SaveData reads to include the and* fields.
        buttonDownRuleCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAddRuleCondition2.setVisibility(View.VISIBLE);
                buttonUpRuleCondition.setVisibility(View.VISIBLE);
                buttonDownRuleCondition.setVisibility(View.GONE);
                tvRuleAndStatus.setText("1");
            }
        });
        // Closing it restores the down button and sets "0", so any second-condition choices are
        // ignored on save.
        buttonUpRuleCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAddRuleCondition2.setVisibility(View.GONE);
                buttonUpRuleCondition.setVisibility(View.GONE);
                buttonDownRuleCondition.setVisibility(View.VISIBLE);
                tvRuleAndStatus.setText("0");
            }
        });

        // EditMode: 0 = new rule, 1 = modify rule, 2 = new rule for a given sensor
        if((!RuleID.equals("N") && EditMode==1) ||
                EditMode==0 ||
                (EditMode==2 && !UID.equals(""))){
            // An empty home ID, from preferences or from eHomeHomeID, ends the activity.
            if (HomeID.equals("")) {
                Back();
            } else {
                spSetting = getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
                // Modify mode: every selector lists all types or all sensors and is disabled, and
                // ShowValue fills the values from the rule ID.
                if (EditMode ==1) {
                    // The full type table, not the present-type list. That is why SaveData reads
                    // ApkInfo.SENSOR_TYPE_ID rather than SensorSTID for "st" in this mode.
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, ApkInfo.SENSOR_TYPE[spSetting.getInt("ECSLanID",0)]);
                    adapter2.setDropDownViewResource(R.layout.spinner_layout);
                    spRuleEditType.setAdapter(adapter2);
                    ArrayAdapter<String> adapter6 = null;

                    if (SensorList2 != null || SensorList2.length > 0) {
                        adapter6 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, SensorList2);
                        adapter6.setDropDownViewResource(R.layout.spinner_layout);
                    }
                    spRuleEditDevice.setAdapter(adapter6);

                    // The second device list also shows every sensor, so in mode 1 SaveData reads
                    // the and* fields from the flat SensorList*2 arrays at spRuleEditDevice2's
                    // position.
                    ArrayAdapter<String> adapter62 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, SensorList2);
                    adapter62.setDropDownViewResource(R.layout.spinner_layout);
                    spRuleEditDevice2.setAdapter(adapter62);

                    layoutEditRuleValue.setVisibility(LinearLayout.VISIBLE);
                    int iType = 0;
                    // The leading "." means no match can start at index 0, so "> 0" means found.
                    // Example: "17" is in this list but not in the ".,4,5,6,18,d," or ".,3,"
                    // lists, so iType becomes 1 and the value field is hidden.
                    if (".,3,4,5,17,18,6,1d,d,".indexOf("," + SensorSTID[spRuleEditType.getSelectedItemPosition()] + ",") > 0) {
                        layoutEditRuleValue.setVisibility(LinearLayout.GONE);
                        if (".,4,5,6,18,d,".indexOf("," + SensorSTID[spRuleEditType.getSelectedItemPosition()] + ",") >= 0) {
                            iType = 2;
                        } else if (".,3,".indexOf("," + SensorSTID[spRuleEditType.getSelectedItemPosition()] + ",") >= 0) {
                            iType = 3;
                        } else {
                            iType = 1;
                        }
                    }
                    // The criteria rows are by kind: row 0 is the numeric comparisons used with a
                    // typed value, and rows 1 to 3 are the fixed choices for value-less types.
                    ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID",0)][iType]);
                    adapter3.setDropDownViewResource(R.layout.spinner_layout);
                    spRuleEditCriteria.setAdapter(adapter3);

                    ArrayAdapter<String> adapter32 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID",0)][0]);
                    adapter32.setDropDownViewResource(R.layout.spinner_layout);
                    spRuleEditCriteria2.setAdapter(adapter32);

                    // Mode 1 keeps the condition sensors fixed; only criteria, value, name and
                    // action stay editable.
                    spRuleEditDevice.setEnabled(false);
                    spRuleEditType.setEnabled(false);
                    spRuleEditDevice2.setEnabled(false);
                    spRuleEditType2.setEnabled(false);

                    tvRuleEditHomeID.setText(HomeID);
                    tvRuleEditRuleID.setText(RuleID);
                    // When homeID_Check fails, the app restarts MainActivity and ends this
                    // activity instead of querying.
                    if (Utility.homeID_Check(spSetting)) {
                        // Passes the views, spinners and lookup arrays to ShowValue, which runs
                        // the query that fills them for this home and rule ID.
                        ShowValue(getView(), getActivity(),spSetting.getString("ECSHomeID", ""), tvRuleEditRuleID.getText().toString(), tvRuleEditType, tvRuleEditDevice, tvRuleEditCriteria,
                                tvRuleEditActionDevice, tvRuleEditAction, tvRuleEditstatus, tvRuleEditMAC, tvRuleEditSID, tvShowRuleNowValue, txtRuleName,
                                txtRuleEditValue, layoutRuleEditActionDevice, layoutEditRuleValue, spRuleEditType, spRuleEditDevice, spRuleEditCriteria, spRuleEditActionDevice, spRuleEditAction, spRuleEditActionValue, spRuleEditActionValueIPCam
                                , GWDeviceListUID, MACList, SensorListSIDUID2, SensorListNowVAlue2, SensorListMAC2,GWDeviceList,layoutAddRuleCondition2,spRuleEditType2,spRuleEditDevice2,spRuleEditCriteria2,tvShowRuleNowValue2
                                ,txtRuleEditValue2,tvRuleAndStatus);
                    } else {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    // New-rule modes: the type list holds only present types, and the device lists
                    // depend on the chosen type and its gateway.
                    tvRuleEditHomeID.setText(HomeID);
                    if (EditMode == 2) {
                        // Mode 2 starts on the preset sensor's type by finding ST among
                        // SensorSTID.
                        spRuleEditType.setSelection(Arrays.asList(SensorSTID).indexOf(ST));
                    } else {
                        spRuleEditType.setSelection(0);
                    }
                    spRuleEditType2.setSelection(0);
                    ArrayAdapter<String> adapter7 = null;
                    ArrayAdapter<String> adapter72 = null;
                    // A type can have no rows, in which case adapter7 stays null and the device
                    // spinner is left empty.
                    if (DeviceList[spRuleEditType.getSelectedItemPosition()] != null && DeviceList[spRuleEditType.getSelectedItemPosition()].length > 0) {
                        adapter7 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, DeviceList[spRuleEditType.getSelectedItemPosition()]);
                        adapter7.setDropDownViewResource(R.layout.spinner_layout);

                        // The second device list is built for the gateway of the first device of
                        // the chosen type, because the device spinner starts at position 0. The
                        // non-detector type starts at 0 as well.
                        if (".,1,2,c,".indexOf(ST) >= 0 && DeviceList2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][0])][spRuleEditType2.getSelectedItemPosition()] != null) {
                            adapter72 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, DeviceList2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][0])][spRuleEditType2.getSelectedItemPosition()]);
                            adapter72.setDropDownViewResource(R.layout.spinner_layout);
                        }
                    }
                    spRuleEditDevice.setAdapter(adapter7);
                    spRuleEditDevice2.setAdapter(adapter72);

                    // Same criteria selection as in mode 1. For example, ST "d" matches ",d," in
                    // ".,4,5,6,18,d,", so row 2 is used and the value field is hidden.
                    int iType = 0;
                    layoutEditRuleValue.setVisibility(LinearLayout.VISIBLE);
                    if (".,3,4,5,17,18,6,1d,d,".indexOf("," + SensorSTID[spRuleEditType.getSelectedItemPosition()] + ",") > 0) {
                        layoutEditRuleValue.setVisibility(LinearLayout.GONE);
                        if (".,4,5,6,18,d,".indexOf("," + SensorSTID[spRuleEditType.getSelectedItemPosition()] + ",") >= 0) {
                            iType = 2;
                        } else if (".,3,".indexOf("," + SensorSTID[spRuleEditType.getSelectedItemPosition()] + ",") >= 0) {
                            iType = 3;
                        } else {
                            iType = 1;
                        }
                        layoutEditRuleValue.setVisibility(LinearLayout.GONE);
                    }
                    ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID",0)][iType]);
                    adapter3.setDropDownViewResource(R.layout.spinner_layout);
                    spRuleEditCriteria.setAdapter(adapter3);

                    // The second condition always uses the numeric comparison row; its value comes
                    // from txtRuleEditValue2.
                    ArrayAdapter<String> adapter32 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID",0)][0]);
                    adapter32.setDropDownViewResource(R.layout.spinner_layout);
                    spRuleEditCriteria2.setAdapter(adapter32);

                    spRuleEditType.setEnabled(true);
                    spRuleEditDevice.setEnabled(true);

                    // Whenever the condition device changes, this listener refreshes its value,
                    // rebuilds the action targets for that device's gateway, and then reruns the
                    // type-2 listener so the second condition follows the same gateway.
                    spRuleEditDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                            // Skips everything when the adapter is empty, since every lookup below
                            // indexes the selected device.
                            if (spRuleEditDevice.getAdapter().getCount() > 0) {
                                if (DeviceList[spRuleEditType.getSelectedItemPosition()] != null && DeviceList[spRuleEditType.getSelectedItemPosition()].length > 0) {
                                    tvShowRuleNowValue.setText(DeviceListNowValue[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()]);
                                } else {
                                    tvShowRuleNowValue.setText("NULL");
                                }
                                ArrayAdapter<String> adapter5 = null;
                                // The action spinner is disabled unless the device's gateway has
                                // at least one action target.
                                spRuleEditAction.setEnabled(false);
                                if (GWDeviceList != null && GWDeviceList.length > 0) {
                                    int iMacPosition;

                                    iMacPosition=Utility.Get_Strings_Position(MACList, SelectedMAC());
                                    if(GWDeviceList[iMacPosition]!=null && GWDeviceList[iMacPosition].length>0 ){
                                        if(GWDeviceList[iMacPosition].length>0){
                                            adapter5 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, GWDeviceList[Utility.Get_Strings_Position(MACList, SelectedMAC())]);
                                            adapter5.setDropDownViewResource(R.layout.spinner_layout);
                                            spRuleEditAction.setEnabled(true);
                                        }
                                    }
                                }
                                // Setting a new adapter makes the action-device listener run again
                                // for the new list, which updates which value spinner is shown.
                                spRuleEditActionDevice.setAdapter(adapter5);
                                // The second condition lists this device's gateway, as the type-2 listener builds it.
                                if (spRuleEditType2.getOnItemSelectedListener() != null) {
                                    spRuleEditType2.getOnItemSelectedListener().onItemSelected(spRuleEditType2, null, spRuleEditType2.getSelectedItemPosition(), 0);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView arg0) {
                        }
                    });

                    spRuleEditType2.setEnabled(true);
                    spRuleEditDevice2.setEnabled(true);
                    // Updates the second condition's value from DeviceListNowValue2, using the
                    // same gateway and type position as the list shown.
                    spRuleEditDevice2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                            // The gateway comes from the first condition's selected device, so
                            // both conditions always refer to one gateway.
                            if (DeviceList2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()])][spRuleEditType2.getSelectedItemPosition()] != null && DeviceList2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()])][spRuleEditType2.getSelectedItemPosition()].length > 0) {
                                tvShowRuleNowValue2.setText(DeviceListNowValue2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()])][spRuleEditType2.getSelectedItemPosition()][spRuleEditDevice2.getSelectedItemPosition()]);
                            } else {
                                tvShowRuleNowValue2.setText("NULL");
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView arg0) {

                        }
                    });

                    // Mode 2 selects the preset sensor by its UID within the chosen type's list,
                    // and the device listener then fills the rest.
                    if (EditMode == 2) {
                        int iTypePosition = spRuleEditType.getSelectedItemPosition();
                        int iPosition = Utility.Get_Strings_Position(DeviceListUID[iTypePosition], UID);
                        spRuleEditDevice.setSelection(iPosition);
                    } else if (spRuleEditDevice.getAdapter() != null) {
                        // Without mode 2 the device listener may not have run yet, so the first
                        // values are shown here directly.
                        tvShowRuleNowValue.setText(DeviceListNowValue[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()]);
                        tvShowRuleNowValue2.setText(spRuleEditDevice2.getAdapter() == null ? "NULL" : DeviceListNowValue2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()])][spRuleEditType2.getSelectedItemPosition()][spRuleEditDevice2.getSelectedItemPosition()]);
                    } else {
                        // No device list for the chosen type: both value displays are blanked.
                        tvShowRuleNowValue.setText("");
                        tvShowRuleNowValue2.setText("");
                    }

                    // Set last, after the other listeners. Its first run, caused by the spinner
                    // itself, must not replace the device list built above; SelectCount makes it
                    // skip that step.
                    spRuleEditType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                            // Tests whether the type ID occurs inside ".,1,2,c,". Only those types
                            // offer a second condition, and any type change closes it and resets
                            // the status to "0".
                            if (".,1,2,c,".indexOf(SensorSTID[spRuleEditType.getSelectedItemPosition()]) < 0) {
                                buttonDownRuleCondition.setVisibility(View.GONE);
                                buttonUpRuleCondition.setVisibility(View.GONE);
                                layoutAddRuleCondition2.setVisibility(View.GONE);
                                tvRuleAndStatus.setText("0");
                            } else {
                                buttonDownRuleCondition.setVisibility(View.VISIBLE);
                                buttonUpRuleCondition.setVisibility(View.GONE);
                                layoutAddRuleCondition2.setVisibility(View.GONE);
                                tvRuleAndStatus.setText("0");
                            }
                            // Keeps the chosen type ID in a hidden TextView.
                            tvRuleEditType.setText(SensorSTID[position]);
                            if (DeviceList[position] != null && DeviceList[position].length > 0) {
                                // Skipped on the first run so the adapter and mode-2 device
                                // selection made in onStart stay. Later type changes rebuild the
                                // list and show the value of the item now selected.
                                if (SelectCount > 0) {
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, DeviceList[position]);
                                    adapter.setDropDownViewResource(R.layout.spinner_layout);
                                    spRuleEditDevice.setAdapter(adapter);
                                    tvShowRuleNowValue.setText(DeviceListNowValue[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()]);
                                }
                            } else {
                                // An empty type clears the device spinner, so the device listener
                                // does not run for it.
                                tvShowRuleNowValue.setText("NULL");
                                spRuleEditDevice.setAdapter(null);
                            }

                            ArrayAdapter<String> adapter2;
                            // Here the test is ">= 0", which matches the "> 0" tests elsewhere
                            // because index 0 holds ".". Types in the list hide the value field
                            // and get a fixed criteria row; all others show it and get row 0.
                            if (".,3,4,5,17,18,6,1d,d,".indexOf("," + SensorSTID[position] + ",") >= 0) {
                                layoutEditRuleValue.setVisibility(LinearLayout.GONE);
                                if (".,4,5,6,18,d,".indexOf("," + SensorSTID[position] + ",") >= 0) {
                                    adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3,
                                            ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID", 0)][2]);
                                } else if (".,3,".indexOf("," + SensorSTID[position] + ",") >= 0) {
                                    adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3,
                                            ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID", 0)][3]);
                                } else {
                                    adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3,
                                            ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID", 0)][1]);
                                }
                            } else {
                                layoutEditRuleValue.setVisibility(LinearLayout.VISIBLE);
                                adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3,
                                        ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID", 0)][0]);
                            }
                            adapter2.setDropDownViewResource(R.layout.spinner_layout);
                            spRuleEditCriteria.setAdapter(adapter2);
                            // Every run counts, including the skipped first one, so only the first
                            // run skips the rebuild.
                            SelectCount++;
                        }

                        @Override
                        public void onNothingSelected(AdapterView arg0) {

                        }
                    });

                    // Rebuilds the second device list for the chosen non-detector type on the
                    // first device's gateway. It resets to the first device, or clears the list
                    // and shows "NULL" when that gateway has no sensor of that type.
                    spRuleEditType2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                            if (DeviceList2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()])][position] != null && DeviceList2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()])][position].length > 0) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, DeviceList2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()])][position]);
                                adapter.setDropDownViewResource(R.layout.spinner_layout);
                                spRuleEditDevice2.setAdapter(adapter);
                                // Selecting 0 explicitly keeps the value lookup below in range of
                                // the new, possibly shorter, list.
                                spRuleEditDevice2.setSelection(0);
                                tvShowRuleNowValue2.setText(DeviceListNowValue2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()])][spRuleEditType2.getSelectedItemPosition()][spRuleEditDevice2.getSelectedItemPosition()]);
                            } else {
                                tvShowRuleNowValue2.setText("NULL");
                                spRuleEditDevice2.setAdapter(null);
                            }
                            // The criteria list is rebuilt each time; it is always the numeric
                            // comparison row.
                            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout3, ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID", 0)][0]);
                            adapter2.setDropDownViewResource(R.layout.spinner_layout);
                            spRuleEditCriteria2.setAdapter(adapter2);
                        }

                        @Override
                        public void onNothingSelected(AdapterView arg0) {

                        }
                    });
                }
            }
        } else {
            // Reached in mode 1 without a rule ID, in mode 2 without a UID, and for any other mode
            // number.
            Back();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Static, so it keeps no reference to the fragment; it gets every view, spinner and lookup
     * array as a parameter. It checks the network, shows a spinner dialog, and starts the query
     * task with HomeID and RuleId as its two arguments.
     */
    private static void ShowValue(View view,Activity activity,String HomeID,String RuleId,TextView tv1,TextView tv2,TextView tv3,TextView tv4,TextView tv5,TextView tv6,TextView tv7
            ,TextView tv8,TextView tv9,EditText ed1,EditText ed2,LinearLayout ll,LinearLayout ll2,Spinner sp1,Spinner sp2, Spinner sp3,Spinner sp4, Spinner sp5,Spinner sp6,Spinner sp7,String[][] s1, String[] mac, String[] s2,String[] s3,String[] s4,String[][] s5,
                                  LinearLayout andLL,Spinner andSP1,Spinner andSP2,Spinner andSP3,TextView andTV,EditText andET,TextView andtv2){
        // getNetState returns "OK" when usable. Any other text is shown as the Snackbar message
        // and nothing is queried.
        String NETSTATUS=Utility.getNetState(view.getContext());
        if(!NETSTATUS.equals("OK")){
            Snackbar.make(view,NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action",null).show();
            return;
        }else {
            SharedPreferences sp=activity.getSharedPreferences("ECSeHome",Context.MODE_PRIVATE);
            final ProgressDialog pBar = new ProgressDialog(activity);
            pBar.setMessage(ApkInfo.RULE_DATA_PROCESS[sp.getInt("ECSLanID", 0)]);
            pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog is modal for outside taps and is handed to the task along with the views.
            pBar.setCanceledOnTouchOutside(false);
            pBar.show();
            new RuleUtility.RESTful_QueryRuleID (view,activity,pBar,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,ed1,ed2,ll,ll2,sp1,sp2,sp3,sp4,sp5,sp6,sp7,s1,mac,s2,s3,s4,s5,sp
                    ,andLL,andSP1,andSP2,andSP3,andTV,andET,andtv2).execute(new String[]{HomeID, RuleId});
        }
    }

    /**
     * The item titles follow the chosen language. spSetting was set in onCreate, so it is ready
     * here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.rule_edit_menu, menu);
        MenuItem rule_cancel=menu.findItem(R.id.rule_cancel);
        rule_cancel.setTitle(MenuText.Cancel[spSetting.getInt("ECSLanID", 0)]);
        MenuItem rule_save=menu.findItem(R.id.rule_save);
        rule_save.setTitle(MenuText.Save[spSetting.getInt("ECSLanID", 0)]);
    }

    /**
     * Checks the form, builds the rule JSON from the spinner positions and the hidden TextViews,
     * and starts an update task in mode 1 or an insert task otherwise. It runs directly from the
     * save menu item on the UI thread.
     */
    private void SaveData(){
        String NETSTATUS=Utility.getNetState(view.getContext());
        // With no usable network nothing is checked or sent.
        if(!NETSTATUS.equals("OK")){
            Snackbar.make(view,NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action",null).show();
            return;
        }else {
            ProgressDialog pBar = null;
            try {
                 Boolean result = true;
                // "<= 0" means not found, since index 0 is ".". A type outside the value-less list
                // needs a numeric value; for example, type "2" requires one. Mode 1 reads the full
                // type table because its type spinner shows that table.
                if (
                        (EditMode == 1 && ".,3,4,5,17,18,6,1d,d,".indexOf("," + ApkInfo.SENSOR_TYPE_ID[spRuleEditType.getSelectedItemPosition()] + ",") <= 0
                        ) || ((EditMode == 0 || EditMode == 2)
                                && ".,3,4,5,17,18,6,1d,d,".indexOf("," + SensorSTID[spRuleEditType.getSelectedItemPosition()] + ",") <= 0
                        )
                   ) {
                    // Each failed check shows its message and clears result. Every check runs, but
                    // nothing is sent unless all of them pass.
                    if (txtRuleEditValue.getText().toString().trim().equals("")) {
                        Snackbar.make(getView(), ApkInfo.RULE_VALUE_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        result = false;
                    } else if (!Utility.isNumeric(txtRuleEditValue.getText().toString().trim())) {
                        Snackbar.make(getView(), ApkInfo.MUST_NUMBER[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        result = false;
                    }
                }

                if (txtRuleName.getText().toString().trim().equals("")) {
                    Snackbar.make(getView(), ApkInfo.RULE_NAME_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    result = false;
                } else if (txtRuleName.getText().toString().getBytes().length > ApkInfo.OTHERS_LIMIT_LENGTH1) {
                    Snackbar.make(getView(), ApkInfo.rule_name[spSetting.getInt("ECSLanID", 0)] + ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)] + ApkInfo.OTHERS_LIMIT_LENGTH1, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    result = false;
                }
                // The progress dialog exists only once validation has passed. The catch block
                // cancels it when it is not null.
                if (result) {
                    pBar = new ProgressDialog(getActivity());
                    pBar.setMessage(ApkInfo.UPDATE_DATA[spSetting.getInt("ECSLanID", 0)]);
                    pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pBar.show();
                    // The JSON keys below are the request fields. Each key is accumulated once on
                    // a new object, so each holds a single value.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.accumulate("homeId", tvRuleEditHomeID.getText().toString());

                    String Value = txtRuleEditValue.getText().toString();
                    // The default pairing is the numeric comparison ID and the typed value.
                    // Value-less types replace both below.
                    String SetType = ApkInfo.CRITERIA_TYPE_ID[0][spRuleEditCriteria.getSelectedItemPosition()];

                    if (EditMode == 1) {
                        // Mode 1 decides by the chosen device's own ST. Value-less types send
                        // set_t "1" and put the fixed criteria ID in value; for example ST "3"
                        // takes CRITERIA_TYPE_ID[3] at the criteria position.
                        if (".,3,4,5,17,18,6,1d,d,".indexOf("," + SensorListST2[spRuleEditDevice.getSelectedItemPosition()] + ",") >= 0) {
                            SetType = "1";
                            if (".,4,5,6,18,d,".indexOf("," + SensorListST2[spRuleEditDevice.getSelectedItemPosition()] + ",") >= 0) {
                                Value = ApkInfo.CRITERIA_TYPE_ID[2][spRuleEditCriteria.getSelectedItemPosition()];
                            } else if (".,3,".indexOf("," + SensorListST2[spRuleEditDevice.getSelectedItemPosition()] + ",") >= 0) {
                                Value = ApkInfo.CRITERIA_TYPE_ID[3][spRuleEditCriteria.getSelectedItemPosition()];
                            } else {
                                Value = ApkInfo.CRITERIA_TYPE_ID[1][spRuleEditCriteria.getSelectedItemPosition()];
                            }
                        }
                        // In mode 1 the device spinner lists every sensor, so one position indexes
                        // the flat SID, MAC and UID lists.
                        jsonObject.accumulate("sid", SensorListSID2[spRuleEditDevice.getSelectedItemPosition()]);
                        jsonObject.accumulate("mac", SensorListMAC2[spRuleEditDevice.getSelectedItemPosition()]);
                        jsonObject.accumulate("uid", SensorListUID2[spRuleEditDevice.getSelectedItemPosition()]);

                        // The second sensor is sent only while the status TextView reads "1";
                        // otherwise the and* keys are sent as empty strings.
                        if (tvRuleAndStatus.getText().toString().equals("1")) {
                            jsonObject.accumulate("andSid", SensorListSID2[spRuleEditDevice2.getSelectedItemPosition()]);
                            jsonObject.accumulate("andMac", SensorListMAC2[spRuleEditDevice2.getSelectedItemPosition()]);
                            jsonObject.accumulate("andUid", SensorListUID2[spRuleEditDevice2.getSelectedItemPosition()]);
                        } else {
                            jsonObject.accumulate("andSid", "");
                            jsonObject.accumulate("andMac", "");
                            jsonObject.accumulate("andUid", "");
                        }

                        // Action target fields are added only for action type "2". The target row
                        // comes from the condition device's gateway at the action spinner's
                        // position, matching the list that spinner shows.
                        if (tvRuleEditAction.getText().toString().equals("2")) {
                            int iMacPosition = Utility.Get_Strings_Position(MACList, SensorListMAC2[spRuleEditDevice.getSelectedItemPosition()]);
                            jsonObject.accumulate("actionUid", GWDeviceListUID[iMacPosition][spRuleEditActionDevice.getSelectedItemPosition()]);
                            jsonObject.accumulate("actionSid", GWDeviceListSID[iMacPosition][spRuleEditActionDevice.getSelectedItemPosition()]);
                            // Both value spinners' positions index the same ACTION_VALUE_ID array,
                            // and whichever one is visible supplies the position.
                            jsonObject.accumulate("actionValue", ApkInfo.ACTION_VALUE_ID[(spRuleEditActionValueIPCam.getVisibility() == View.VISIBLE ? spRuleEditActionValueIPCam : spRuleEditActionValue).getSelectedItemPosition()]);
                            jsonObject.accumulate("actionMac", GWDeviceListMAC[iMacPosition][spRuleEditActionDevice.getSelectedItemPosition()]);
                            jsonObject.accumulate("actionSt", GWDeviceListST[iMacPosition][spRuleEditActionDevice.getSelectedItemPosition()]);
                        }
                        jsonObject.accumulate("st", ApkInfo.SENSOR_TYPE_ID[spRuleEditType.getSelectedItemPosition()]);
                    } else {
                        // Modes 0 and 2 take the condition device from DeviceList* at [type
                        // position][device position]. The value-less rules are the same as in mode
                        // 1.
                        if (".,3,4,5,17,18,6,1d,d,".indexOf("," + DeviceListST[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()] + ",") >= 0) {
                            SetType = "1";
                            if (".,4,5,6,18,d,".indexOf("," + DeviceListST[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()] + ",") >= 0) {
                                Value = ApkInfo.CRITERIA_TYPE_ID[2][spRuleEditCriteria.getSelectedItemPosition()];
                            } else if (".,3,".indexOf("," + DeviceListST[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()] + ",") >= 0) {
                                Value = ApkInfo.CRITERIA_TYPE_ID[3][spRuleEditCriteria.getSelectedItemPosition()];
                            } else {
                                Value = ApkInfo.CRITERIA_TYPE_ID[1][spRuleEditCriteria.getSelectedItemPosition()];
                            }
                        }
                        jsonObject.accumulate("sid", DeviceListSID[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()]);
                        jsonObject.accumulate("mac", DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()]);
                        jsonObject.accumulate("uid", DeviceListUID[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()]);

                        // The second sensor is looked up in DeviceList*2 under the first device's
                        // gateway, with the same three indexes the type-2 listener used to fill
                        // its spinner.
                        if (tvRuleAndStatus.getText().toString().equals("1")) {
                            jsonObject.accumulate("andSid", DeviceListSID2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()])][spRuleEditType2.getSelectedItemPosition()][spRuleEditDevice2.getSelectedItemPosition()]);
                            jsonObject.accumulate("andMac", DeviceListMAC2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()])][spRuleEditType2.getSelectedItemPosition()][spRuleEditDevice2.getSelectedItemPosition()]);
                            jsonObject.accumulate("andUid", DeviceListUID2[Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()])][spRuleEditType2.getSelectedItemPosition()][spRuleEditDevice2.getSelectedItemPosition()]);
                        } else {
                            jsonObject.accumulate("andSid", "");
                            jsonObject.accumulate("andMac", "");
                            jsonObject.accumulate("andUid", "");
                        }

                        if (tvRuleEditAction.getText().toString().equals("2")) {
                            int iMacPosition = Utility.Get_Strings_Position(MACList, DeviceListMAC[spRuleEditType.getSelectedItemPosition()][spRuleEditDevice.getSelectedItemPosition()]);
                            jsonObject.accumulate("actionUid", GWDeviceListUID[iMacPosition][spRuleEditActionDevice.getSelectedItemPosition()]);
                            jsonObject.accumulate("actionSid", GWDeviceListSID[iMacPosition][spRuleEditActionDevice.getSelectedItemPosition()]);
                            jsonObject.accumulate("actionValue", ApkInfo.ACTION_VALUE_ID[(spRuleEditActionValueIPCam.getVisibility() == View.VISIBLE ? spRuleEditActionValueIPCam : spRuleEditActionValue).getSelectedItemPosition()]);
                            jsonObject.accumulate("actionMac", GWDeviceListMAC[iMacPosition][spRuleEditActionDevice.getSelectedItemPosition()]);
                            jsonObject.accumulate("actionSt", GWDeviceListST[iMacPosition][spRuleEditActionDevice.getSelectedItemPosition()]);
                        }
                        // Here the type spinner lists only present types, so SensorSTID gives the
                        // ID.
                        jsonObject.accumulate("st", SensorSTID[spRuleEditType.getSelectedItemPosition()]);
                    }


                    jsonObject.accumulate("set_t", SetType);
                    jsonObject.accumulate("value", Value);

                    // The second condition always sends a numeric criteria ID, the typed second
                    // value and its non-detector type ID, or empty strings while it is off.
                    if (tvRuleAndStatus.getText().toString().equals("1")) {
                        jsonObject.accumulate("andSet_t", ApkInfo.CRITERIA_TYPE_ID[0][spRuleEditCriteria2.getSelectedItemPosition()]);
                        jsonObject.accumulate("andValue", txtRuleEditValue2.getText().toString());
                        jsonObject.accumulate("andSt", ApkInfo.SENSOR_TYPE_ID_NON_DETECTOR[spRuleEditType2.getSelectedItemPosition()]);
                    } else {
                        jsonObject.accumulate("andSet_t", "");
                        jsonObject.accumulate("andValue", "");
                        jsonObject.accumulate("andSt", "");
                    }

                    jsonObject.accumulate("actionType", ApkInfo.ACTION_TYPE_ID[spRuleEditAction.getSelectedItemPosition()]);
                    jsonObject.accumulate("ruleName", txtRuleName.getText().toString());
                    // Local time in the device's default time zone, to the second.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    jsonObject.accumulate("date", sdf.format(new Date()));
                    // Only updates carry ruleId, taken from the hidden field that onStart filled
                    // in mode 1.
                    if (EditMode == 1) {
                        jsonObject.accumulate("ruleId", tvRuleEditRuleID.getText().toString());
                        new RuleUtility.RESTful_RuleUpdate(getView(), getActivity(), pBar, jsonObject, spSetting).execute();
                    } else {
                        new RuleUtility.RESTful_RuleInsert(getView(), getActivity(), pBar, jsonObject, spSetting).execute();
                    }
                }
            }catch(Exception ex){
                // Any exception while building or starting the request, such as a JSONException
                // from accumulate, cancels the dialog and shows an update or create error that
                // depends on the mode.
                if (pBar != null) pBar.cancel();
                Snackbar.make(view, (EditMode == 1 ? ApkInfo.UPDATE_ERROR : ApkInfo.NEW_ERROR)[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }
    }

    /**
     * Both items are handled here, and the call still falls through to the superclass for its
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int mID=item.getItemId();
        switch (item.getItemId()) {
            case R.id.rule_cancel:
                // Leaving asks for confirmation first; only the positive button ends the activity,
                // and the negative one just closes the dialog.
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
                SaveData();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends the host activity, which also takes this fragment away.
     */
    private void Back(){
        getActivity().finish();
    }

    /**
     * Dropping the arguments is what onStart tests on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(bundle!=null){
            bundle=null;
        }
        // EditMode, the IDs and SelectCount stay, and onStart leaves the screen as it is when the
        // bundle is gone, so a return keeps what the user entered.
        if(handlerSave!=null){
            // Removes any pending run of Call_SaveData from the handler's queue.
            handlerSave.removeCallbacks(Call_SaveData);
        }
        if(mThread!=null) {
            // quit stops the thread's looper and drops any messages it still holds; interrupt also
            // wakes it if it is blocked.
            mThread.quit();
            mThread.interrupt();
        }
    }
}
