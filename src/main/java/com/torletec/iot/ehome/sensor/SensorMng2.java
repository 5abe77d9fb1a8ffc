/*
 * Shows a home's sensors in a grid, fetched from the server for the whole home, for one gateway or
 * for one zone, and then keeps the grid current through a socket.io connection whose event names
 * are gateway MAC addresses. The fragment reads its filter from its arguments and loads the list
 * through ShowList on start, on swipe and from the refresh menu items; ShowList hands the request
 * to an asynchronous REST task. SocketConnect copies the grid rows into SensorMap, reads the
 * gateway MACs stored in the AllSensorList table and subscribes onNewMessage to each MAC; an
 * incoming reading patches its matching row and redraws the adapter. Most state is static so the
 * static socket listeners can reach the activity, view, preferences and grid. ShowList and onPause
 * both close the socket, so a new SocketConnect call is needed before live updates resume.
 */
package com.torletec.iot.ehome.sensor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.MenuText;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.HttpsConnection;
import com.torletec.iot.ehome.common.TrustAllManager;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.gateway.GatewayMng;
import com.torletec.iot.ehome.zone.ZoneMng;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class SensorMng2 extends Fragment {
    /**
     * Static so the static socket listeners can read the grid's rows and adapter; onStart and the
     * menu handlers look it up again from the activity before each load.
     */
    private  static GridView gridSensorView;
    private SwipeRefreshLayout refreshSensorLayout;

    /**
     * Gateway MAC sent as the filter when SearchType is "1"; empty by default.
     */
    private String MAC;
    /**
     * Zone id sent as the filter when SearchType is "2"; a non-empty value also makes the back
     * item open the zone screen instead of the gateway screen.
     */
    private String ZONEID;
    private String SearchType;              //0:查詢全部, 1:用Gateway查詢, 2:用區域查詢
    /**
     * Root view inflated in onCreateView; the static socket handlers anchor their Snackbars on it.
     */
    private static View view;
    private static SharedPreferences spSetting;
    /**
     * Activity captured in onActivityCreated; the listeners post their UI work to it with
     * runOnUiThread, because the socket.io client calls them off the main thread.
     */
    private static Activity mActivity = null;
    private static Handler mHandler = null;
    private static ArrayList<HashMap<String, Object>> mList = null;
    private static SensorBtnAdapter2 sensorAdapter = null;
    /**
     * Single shared socket; null means none is open, and SocketConnect checks this before building
     * a new one.
     */
    private static Socket mSocket=null;
    private static SensorDB dbhelper=null;
    /**
     * Set by SocketConnect from IsTableExist and cleared by getMAC when its query throws; the
     * gateway MACs are read only when it is true.
     */
    private static boolean TableExist = false;
    private static boolean TableHaveData = false;
    /**
     * Gateway MACs last read from AllSensorList; each one becomes a socket event name, and
     * SocketClose unregisters listeners by this same list.
     */
    private static String[] MACList;
    /**
     * Snapshot of the grid rows taken when the socket is opened; onNewMessage updates these maps
     * in place and passes the list back to the adapter.
     */
    private static ArrayList<HashMap<String, Object>> SensorMap = new ArrayList<HashMap<String, Object>>();
    /**
     * Counts the sqlite_master entries named AllSensorList, so the result is false on a database
     * where no list has been stored yet and true once the table exists, whatever its row count.
     * The cursor and database are closed here, so callers open their own.
     */
    private static boolean IsTableExist(){
        boolean result = true;
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        String SQLquery = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='AllSensorList'";
        Cursor c = db.rawQuery(SQLquery, null);
        if(c!=null){
            c.moveToFirst();
            if(c.getInt(0)==0){
                result = false;
            }
            c.close();
            db.close();
        }else{
            result = false;
        }
        return result;
    }
    /**
     * Returns each distinct gateway MAC in AllSensorList, in cursor order; for rows with GWMAC AA,
     * AA and BB the result is [AA, BB]. An empty table gives a zero-length array, not null. If the
     * query throws, TableExist is cleared and whatever DataList holds at that point is returned;
     * the database is closed in every case.
     */
    private static String[] getMAC() {
        int state = 0;
        Cursor cursor = null;
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        String[] DataList = new String[0];
        try {
            String[] columns = new String[]{
                    "_id",
                    "GWMAC",
                    "UID",
                    "DEVICENAME",
                    "SID",
                    "ST",
                    "AB",
                    "VALUE",
                    "GETDATE"
            };
            String selectGWQuery = " select distinct GWMAC from AllSensorList";
            Cursor cursorGW = db.rawQuery(selectGWQuery, null);
            // The count check guards the moveToFirst loop, since reading a column from an empty
            // cursor throws.
            if (cursorGW != null && (cursorGW.getCount() > 0)) {
                DataList = new String[cursorGW.getCount()];
                cursorGW.moveToFirst();
                for (int i = 0; i < cursorGW.getCount(); i++) {
                    DataList[i] = cursorGW.getString(0);
                    cursorGW.moveToNext();
                }
            }
            cursorGW.close();
        } catch (Exception ex) {
            TableExist = false;
        } finally {
            if (state != 0) {
                cursor.close();
            }
            if (db != null)
                db.close();
        }
        return DataList;
    }

    /**************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables onCreateOptionsMenu, which builds the sensor menus.
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sensor_layout2, container, false);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // These defaults give the unfiltered whole-home list when the fragment has no arguments; a
        // getArguments failure is treated the same way.
        this.ZONEID = "";
        this.MAC = "";
        this.SearchType = "0";
        Bundle bundle = null;
        try {
            bundle = getArguments();
        }catch (Exception ex){
            bundle = null;
        }
        // When arguments are present, they set the filter for every load this fragment makes until
        // it is recreated.
        if (bundle != null) {
            this.MAC = bundle.getString("eHomeGW");
            this.ZONEID = bundle.getString("eHomeZoneID");
            this.SearchType = bundle.getString("eHomeSearchType");
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Stored in the static field that the socket handlers and the menu code read; ECSLanID
        // indexes every localized text array, and is 0 when unset.
        spSetting = getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        String NETSTATUS = Utility.getNetState(getView().getContext());
        // Any state other than "OK" becomes the Snackbar text and stops setup, so neither the list
        // load nor the swipe listener is installed.
        if (!NETSTATUS.equals("OK")){
            Snackbar.make(getView(), NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            return;
        }
        TextView tvShowSensorFunction = (TextView)getActivity().findViewById(R.id.tvShowSensorFunction);
        tvShowSensorFunction.setText(ApkInfo.menu_sensor[spSetting.getInt("ECSLanID", 0)]);
        // Without a valid home id the user is sent back to MainActivity; CLEAR_TOP drops the
        // activities above it, and this activity is finished.
        if (Utility.homeID_Check(spSetting)) {
            gridSensorView = (GridView) getActivity().findViewById(R.id.gridSensorView);
            gridSensorView.setAdapter(null);
            // The filter argument follows SearchType: "1" passes the gateway MAC, "0" an empty
            // string, and any other value the zone id. For SearchType "2" and ZONEID "7", ShowList
            // receives "7".
            ShowList(getView(), getActivity(), gridSensorView, spSetting.getString("ECSHomeID",""), spSetting.getString("ECSUserType",""), this.SearchType.equals("1")?this.MAC:this.SearchType.equals("0")?"":this.ZONEID, this.SearchType);
        }else{
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
        refreshSensorLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.refreshSensorLayout2);
        refreshSensorLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because ShowList shows its own progress
                // dialog; the filter is chosen the same way as in onStart.
                refreshSensorLayout.setRefreshing(false);
                ShowList(getView(), getActivity(), gridSensorView, spSetting.getString("ECSHomeID",""), spSetting.getString("ECSUserType",""), SearchType.equals("1")?MAC:SearchType.equals("0")?"":ZONEID, SearchType);
            }
        });
    }
    /**
     * Rebuilds the grid from the server. After a network check it closes any open socket, empties
     * the grid, shows a spinner and starts RESTful_SensorGetValue2 with a JSON body, the dialog
     * and the grid. The MAC parameter carries a gateway MAC or a zone id, depending on SearchType.
     */
    public static void ShowList(View v, Activity activity, GridView gv, String HomeID, String UserType, String MAC, String SearchType) {
        String NETSTATUS = Utility.getNetState(v.getContext());
        if (!NETSTATUS.equals("OK")){
            Snackbar.make(v, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            return;
        }
        // Closing the socket first stops socket messages from patching SensorMap rows while the
        // grid is being replaced.
        SocketClose();
        SharedPreferences sp = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        gv.setAdapter(null);
        ProgressDialog pBar = new ProgressDialog(activity);
        pBar.setMessage(ApkInfo.SENSOR_LIST_PROCESS[sp.getInt("ECSLanID", 0)]);
        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pBar.setCanceledOnTouchOutside(false);
        pBar.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // For SearchType "1" with MAC AA the body holds homeId, macarray [AA], searchType "1"
            // and date; "2" sends zonearray instead, and "0" sends no array.
            jsonObject.accumulate("homeId", HomeID);
            if (SearchType.equals("1")){
                JSONArray jsonINArray = new JSONArray();
                jsonINArray.put(MAC);
                jsonObject.accumulate("macarray", jsonINArray);
            }else if (SearchType.equals("2")) {
                JSONArray jsonINArray = new JSONArray();
                jsonINArray.put(MAC);
                jsonObject.accumulate("zonearray", jsonINArray);
            }
            jsonObject.accumulate("searchType", SearchType);
            // The request time is local time to the second, formatted by a new formatter on each
            // call.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            jsonObject.accumulate("date", sdf.format(new java.util.Date()));
        } catch (Exception ex) {
        }
        // The task starts even if building the body threw, carrying whatever fields were added
        // before the failure.
        new SensorUtility.RESTful_SensorGetValue2(v, activity, pBar, gv, null, jsonObject, MAC, "0", sp).execute(HomeID, UserType, SearchType);
    }
    /**
     * Opens the live-update socket for the gateways stored in AllSensorList. The MAC list is read
     * again from the database on every call, but a new socket is built only when none exists or
     * the existing one is disconnected; a socket that is already connected is left as it is.
     */
    public static void SocketConnect(){
        MACList = null;
        dbhelper = new SensorDB(mActivity);
        TableExist = IsTableExist();
        if(TableExist)
            MACList = getMAC();
        dbhelper.close();
        if((mSocket!=null && mSocket.connected() == false) || mSocket==null) {
            SensorMap.clear();
            // Rows are copied from the grid's adapter, so the grid must already hold the loaded
            // list; if it is empty, no message finds a match, and each one can at most raise the
            // new-sensor notice.
            int itemCount = gridSensorView.getCount();
            for(int i=0;i<itemCount;i++){
                HashMap<String, Object> sensorItem = (HashMap<String, Object>) gridSensorView.getItemAtPosition(i);
                SensorMap.add(sensorItem);
            }
            try {
                SSLContext sslContext = null;
                // The region flag, indexed by ECSRegionID with 0 as default, selects between a TLS
                // context built on TrustAllManager and the context returned by
                // HttpsConnection.prepareSelfSign.
                if (ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)]) {
                    TrustAllManager xtmArray[] = new TrustAllManager[]{new TrustAllManager()};
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, xtmArray, null);
                } else
                    sslContext = HttpsConnection.prepareSelfSign(mActivity.getApplicationContext());
                IO.Options opts = new IO.Options();
                // A timeout of -1 disables the connect timeout, reconnection lets the client retry
                // after drops, and the connection uses TLS on port 443 with the context chosen
                // above.
                opts.timeout = -1;
                opts.reconnection = true;
                opts.port = 443;
                opts.secure = true;
                opts.sslContext = sslContext;
                opts.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                // The server address comes from ECSRegionURL, falling back to the first region's
                // address.
                mSocket = IO.socket(spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0]), opts);
                // The connect handler posts an empty runnable, so a successful connection has no
                // visible effect.
                mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                    // The connect-error, timeout, disconnect and error handlers each show their
                    // first argument in a Snackbar on the stored view.
                    @Override
                    public void call(Object... objects) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(view, "Connect Error : "+objects[0].toString(), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }
                        });
                    }
                }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(view, "Connect Timeout : "+objects[0].toString(), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }
                        });
                    }
                }).on(Socket.EVENT_MESSAGE, new Emitter.Listener() {
                    // Plain message events are received but ignored; readings arrive only on the
                    // per-gateway events registered below.
                    @Override
                    public void call(Object... objects) {
                    }
                }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(view, "Disconnect : " + objects[0].toString(), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }
                        });
                    }
                }).on(Socket.EVENT_ERROR, new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(view, "Error : "+objects[0].toString(), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }
                        });
                    }
                });
                // Each gateway MAC is an event name, so one shared onNewMessage handles readings
                // from every gateway; with no stored MACs the socket connects but receives no
                // readings.
                if (MACList != null && MACList.length > 0) {
                    for (int i = 0; i < MACList.length; i++)
                        mSocket.on(MACList[i], onNewMessage);
                }
                mSocket.connect();
            }catch (URISyntaxException ex){
                // A malformed region URL is reported; all other setup failures are dropped without
                // a message.
                Snackbar.make(view, ex.toString(), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }catch (Exception ex){
            }
        }
    }
    // A sensor that the open list does not show may still be one of the home's: only one that the
    // stored list lacks is new.
    private static boolean KnownSensor(String mac, String uid) {
        SQLiteDatabase db = new SensorDB(mActivity).getReadableDatabase();
        Cursor cursor = db.rawQuery("select UID from AllSensorList where GWMAC = ? and UID = ?", new String[]{mac, uid});
        boolean known = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return known;
    }
    /**
     * Applies one reading to the snapshot on the UI thread. The payload must carry mac, uid, sid
     * and sensordata_time; value is optional and defaults to "0". A missing key or any other
     * exception discards the message.
     */
    private static Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    boolean hasValue;
                    try {
                        hasValue = data.has("value");
                        String Mac = data.getString("mac");
                        String UID = data.getString("uid");
                        String SID = data.getString("sid");
                        String Value = (data.has("value"))?data.getString("value"):"0";
                        String DT = data.getString("sensordata_time");

                        // matchData means some row has the same gateway, uid and sid; newSensor
                        // stays true only when no row shares both gateway and uid.
                        boolean matchData = false;
                        boolean newSensor = true;
                        int RecordID = 0;
                        for(HashMap<String, Object> item:SensorMap){
                            if (item.get("gwMac").toString().equals(Mac) && item.get("uid").toString().equals(UID) && item.get("sid").toString().equals(SID)){
                                matchData = true;
                                newSensor = false;
                                item.remove("value_o"); item.put("value_o", Value);
                                item.remove("date"); item.put("date", DT);
                                item.remove("sensorIO"); item.put("sensorIO", Utility.Get_IOIcon(Value));
                                if (hasValue){
                                    // With a value present, Utility derives the display text and
                                    // icon from the language, the row's sensor type st, the value
                                    // and the reading time. Without one, the row shows "0" and its
                                    // icon is computed for value "0" with "A" as the time
                                    // argument.
                                    String [] sValue = Utility.Get_SensorValue(spSetting.getInt("ECSLanID", 0), item.get("st").toString(), Value, DT);
                                    item.remove("value"); item.put("value", sValue[0]);
                                    item.remove("imageSensor"); item.put("imageSensor", Utility.Get_SensorIcon(item.get("st").toString(), Value, DT, item.get("ab").toString(), item.get("serverTime").toString()));
                                }else{
                                    item.remove("value"); item.put("value", "0");
                                    item.remove("imageSensor"); item.put("imageSensor", Utility.Get_SensorIcon(item.get("st").toString(), "0", "A", item.get("ab").toString(), item.get("serverTime").toString()));
                                }
                                SensorMap.set(RecordID,item);
                            }else if(item.get("gwMac").toString().equals(Mac) && item.get("uid").toString().equals(UID) && !item.get("sid").toString().equals(SID)){
                                newSensor = false;
                            }
                            RecordID++;
                        }

                        // Only a match redraws the grid, through the adapter's refresh with the
                        // whole patched list. A device found neither in the snapshot nor in the
                        // database shows a notice with its sid. For a snapshot row AA/1/2 and a
                        // message AA/1/3, there is no match and newSensor is cleared, so nothing
                        // happens.
                        if(matchData)
                            ((SensorBtnAdapter2) gridSensorView.getAdapter()).refresh(SensorMap);
                        else if(newSensor && !KnownSensor(Mac, UID)) {
                            Snackbar.make(view, SID+" "+ApkInfo.GATEWAY_ADDMODE_SCAN[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    };
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Unfiltered lists get the role-based menu: admin users also get the disable-all-alarms
        // item, and others get only refresh. A list filtered by gateway or zone gets refresh plus
        // back.
        if(this.SearchType.equals("0")){
            if (spSetting.getString("ECSUserType","").equals("admin")){
                getActivity().getMenuInflater().inflate(R.menu.sensor_menu, menu);
                MenuItem sensor_alarm_disable = menu.findItem(R.id.sensor_alarm_disable);
                sensor_alarm_disable.setTitle(MenuText.Alarm_Disable_all[spSetting.getInt("ECSLanID", 0)]);
                MenuItem sensor_refresh = menu.findItem(R.id.sensor_refresh);
                sensor_refresh.setTitle(MenuText.Refresh[spSetting.getInt("ECSLanID", 0)]);
            }else{
                getActivity().getMenuInflater().inflate(R.menu.sensor_view_menu, menu);
                MenuItem sensor_refresh = menu.findItem(R.id.sensor_refresh);
                sensor_refresh.setTitle(MenuText.Refresh[spSetting.getInt("ECSLanID", 0)]);
            }
        }else {
            getActivity().getMenuInflater().inflate(R.menu.sensor_menu_search, menu);
            MenuItem sensor_refresh_search = menu.findItem(R.id.sensor_refresh_search);
            sensor_refresh_search.setTitle(MenuText.Refresh[spSetting.getInt("ECSLanID", 0)]);
            MenuItem sensor_view_back = menu.findItem(R.id.sensor_view_back);
            sensor_view_back.setTitle(MenuText.Back[spSetting.getInt("ECSLanID", 0)]);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (item.getItemId()) {
            case R.id.sensor_alarm_disable:
                // Disabling all alarms sends notify "N" for the home; the grid is emptied and
                // passed, with the dialog, to RESTful_SensorSetNoti_All.
                String NETSTATUS = Utility.getNetState(view.getContext());
                if (!NETSTATUS.equals("OK")) {
                    Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    // This break leaves the switch early and skips the request; the item still
                    // reaches the superclass call at the end.
                    break;
                }
                ProgressDialog pBar = new ProgressDialog(getActivity());
                pBar.setMessage(ApkInfo.ALARM_PROCESS[spSetting.getInt("ECSLanID", 0)]);
                pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pBar.setCanceledOnTouchOutside(false);
                pBar.show();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID",""));
                    jsonObject.accumulate("notify", "N");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    jsonObject.accumulate("date", sdf.format(new java.util.Date()));
                } catch (Exception ex) {
                }
                gridSensorView = (GridView) getActivity().findViewById(R.id.gridSensorView);
                gridSensorView.setAdapter(null);
                new SensorUtility.RESTful_SensorSetNoti_All(getView(), getActivity(), jsonObject, pBar, gridSensorView).execute();
                break;
            // Both refresh items reload with the current filter, chosen the same way as in
            // onStart.
            case R.id.sensor_refresh:
                gridSensorView = (GridView) getActivity().findViewById(R.id.gridSensorView);
                gridSensorView.setAdapter(null);
                ShowList(getView(), getActivity(), gridSensorView, spSetting.getString("ECSHomeID",""), spSetting.getString("ECSUserType",""), this.SearchType.equals("1")?this.MAC:this.SearchType.equals("0")?"":this.ZONEID, this.SearchType);
                break;
            case R.id.sensor_refresh_search:
                gridSensorView = (GridView) getActivity().findViewById(R.id.gridSensorView);
                gridSensorView.setAdapter(null);
                ShowList(getView(), getActivity(), gridSensorView, spSetting.getString("ECSHomeID",""), spSetting.getString("ECSUserType",""), this.SearchType.equals("1")?this.MAC:this.SearchType.equals("0")?"":this.ZONEID, this.SearchType);
                break;
            // Back replaces the fragment in frameContent with ZoneMng when ZONEID is non-empty,
            // and with GatewayMng otherwise.
            case R.id.sensor_view_back:
                FragmentTransaction fragmentTrans = getActivity().getFragmentManager().beginTransaction();
                if (this.ZONEID.length() > 0) {
                    ZoneMng zoneMng = new ZoneMng();
                    if (fragmentTrans == null) {
                        fragmentTrans.add(R.id.frameContent, zoneMng, "Zone").commit();
                    } else {
                        fragmentTrans.replace(R.id.frameContent, zoneMng, "Zone").commit();
                    }
                } else {
                    GatewayMng gatewayMng = new GatewayMng();
                    if (fragmentTrans == null) {
                        fragmentTrans.add(R.id.frameContent, gatewayMng, "Gateway").commit();
                    } else {
                        fragmentTrans.replace(R.id.frameContent, gatewayMng, "Gateway").commit();
                    }
                }
                break;
        }
        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Removes every listener this class registers: the per-gateway MAC events, found through the
     * current MACList, and the six status events. It then disconnects and drops the socket, so the
     * next SocketConnect builds a new one. It does nothing when no socket is open.
     */
    private static void SocketClose(){
        if (mSocket != null) {
            for (int i = 0; MACList != null && i < MACList.length; i++)
                mSocket.off(MACList[i]);
            mSocket.off(Socket.EVENT_ERROR);
            mSocket.off(Socket.EVENT_DISCONNECT);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT);
            mSocket.off(Socket.EVENT_CONNECT_ERROR);
            mSocket.off(Socket.EVENT_CONNECT);
            mSocket.off(Socket.EVENT_MESSAGE);
            mSocket.disconnect();
            mSocket = null;
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        // Closing on pause stops readings from reaching handlers that touch the grid and view
        // while the fragment is hidden; onStart reloads the list when the fragment returns.
        SocketClose();
    }
}
