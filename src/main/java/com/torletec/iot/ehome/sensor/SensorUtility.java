/*
 * Wraps the app's sensor REST calls in AsyncTask subclasses that share one pattern: doInBackground
 * reads the region index and server URL from the "ECSeHome" preferences, posts a JSON body to an
 * /api path through HttpsConnection.GetHttpsContent, and reduces the reply to a short status
 * string such as "Y", "N", "0", "1" or "2". onPostExecute then runs on the UI thread and maps that
 * string to a Snackbar, a list or grid redraw through SensorMng or SensorMng2, direct view
 * updates, or a chart through HistoryMng. The value-fetching tasks also rebuild the local
 * AllSensorList SQLite table through the static dbhelper. Each method that uses dbhelper opens it
 * with openDatabase and closes it with closeDatabase itself.
 */
package com.torletec.iot.ehome.sensor;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.HttpsConnection;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.gateway.GatewayMng;
import com.torletec.iot.ehome.history.HistoryMng;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SensorUtility {
	/**
	 * Single static slot shared by every task and by DeleteSensorList_ByGateway; a second
	 * openDatabase before closeDatabase replaces the reference, and the following closeDatabase
	 * then closes only the newer helper.
	 */
	static SensorDB dbhelper = null;
	
	/**
	 * Closes whatever helper openDatabase last stored; calling it before any openDatabase
	 * dereferences null and throws NullPointerException.
	 */
	public static void closeDatabase() {
		dbhelper.close();
	}
	
	/**
	 * Builds a new SensorDB on the application context rather than the Activity, so the helper
	 * does not keep the Activity reachable after it finishes.
	 */
	public static void openDatabase(Activity a) {
    	dbhelper = new SensorDB(a.getApplicationContext());
	}
	
	/**
	 * Clears cached sensor rows for one gateway, or all rows when MAC is empty. The delete runs
	 * inside a try that swallows every exception, including the NullPointerException from a null
	 * MAC, so the method returns normally and the database is still closed.
	 */
	public static void DeleteSensorList_ByGateway(Activity a, String MAC) {
		SensorUtility.openDatabase(a);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
        try {
        	// An empty MAC means no gateway filter: a null where clause makes delete remove every
        	// row of AllSensorList.
        	if (MAC.equals("")) { 
        		db.delete("AllSensorList", null, null);
        	}
        	else {
        		// The MAC is bound through the "?" placeholder rather than concatenated, so any
        		// characters in it are matched literally against GWMAC.
        		db.delete("AllSensorList", "GWMAC=?", new String[] {MAC});
        	}
        }catch (Exception e) {            
        }
        SensorUtility.closeDatabase();		
	}
	
	/**
	 * Deletes one sensor through /api/delete-sensor-mode using the JSONObject built by the caller,
	 * then redraws the grid through SensorMng2.ShowList whatever the outcome. It must be executed
	 * with three strings in this order: query type, gateway MAC, zone id.
	 */
	public static class RESTful_SensorDelete extends AsyncTask<String, String, String> {
		String result;
		Context context;
		Activity activity;
		View view;
		GridView gridView;
		JSONObject jsonObject;
		ProgressDialog pBar;
		SimpleAdapter ad;
		ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
		SharedPreferences spSetting;
		String result_text;
		String QueryType;
		String MAC;
		String ZONEID;
	     
	    /**
	     * The preferences are read from the Activity under "ECSeHome" in private mode, the same
	     * file the other tasks use for region, language and home id.
	     */
	    public RESTful_SensorDelete(View v, Activity a, JSONObject jo, ProgressDialog pb, GridView gv) {
	        this.context = a.getApplicationContext();
	        this.activity = a;
			this.view = v;
			this.gridView = gv;
			this.jsonObject = jo;
			this.pBar = pb;
			spSetting = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
	    }
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    @Override
	    protected String doInBackground(String... urls) {
	    	// These three reads sit before the try, so executing with fewer than three strings
	    	// throws ArrayIndexOutOfBoundsException out of doInBackground instead of becoming the
	    	// "0" status.
	    	QueryType = urls[0];
	    	MAC = urls[1];
	    	ZONEID = urls[2];
	    	this.hm.clear();
	    	String strReturn;
	    	String response;
	    	try{
	    		// Starting from "N" means any reply that is not a JSON object whose result is
	    		// "true" is reported as a delete failure.
	    		strReturn = "N";
				// ECSRegionID (default 0) indexes both the certificate setting array and, through
				// ECSRegionURL's default, the server list; the code treats a literal "N" reply as
				// no response at all.
				response = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/delete-sensor-mode", jsonObject);
				if (!response.equals("N")) { 
					JSONObject jsonRObject = new JSONObject(response);
					// optString yields "" for a missing key, and renders a boolean true as "true",
					// so {"result":true} and {"result":"true"} both lead to "Y" while {} stays
					// "N".
					result = jsonRObject.optString("result");
					if (result.toString().equals("true")) {
						strReturn = "Y";
					}
					// The server's text is kept only for the success Snackbar, where
					// Utility.Get_ErrorMSG turns it into a message for the current language.
					result_text = jsonRObject.optString("text");
				}
	    	} catch (Exception e) {
				// Any exception, for example a reply that is not a JSON object, is reported as
				// "0", the call failure case.
				strReturn = "0";
	    	}
	    	return strReturn;
	    }
	    
	    @Override
	    protected void onCancelled() {
	    }
	 
	    // This is in the UI thread, so we can mess with the UI
	    @Override
	    protected void onPostExecute(String result) {
	    	// Three outcomes reach here: "N" shows SENSOR_DELETE_ERROR, "0" shows CALL_API_ERROR,
	    	// and "Y" shows the server's text; the language index comes from ECSLanID with 0 as
	    	// default.
	    	if (result.equals("N")) {
	    		// 設定失敗
	    		Snackbar.make(view, ApkInfo.SENSOR_DELETE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
	    	}
			else if (result.equals("0")) {
	    		// 呼叫失敗
				Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();				
	    	}
			else {
				if (result.equals("Y")) {
					Snackbar.make(view, Utility.Get_ErrorMSG(spSetting.getInt("ECSLanID", 0), result_text), Snackbar.LENGTH_LONG).setAction("Action", null).show();				
				}
			}
			// The redraw filter follows the query type: "1" passes MAC, "0" passes "" for the
			// whole home, and any other type passes ZONEID; for example type "2" with zone "z5"
			// redraws zone "z5" as user "admin".
			SensorMng2.ShowList(view, activity, gridView, spSetting.getString("ECSHomeID", ""), "admin", QueryType.equals("1")?MAC:(QueryType.equals("0")?"":ZONEID), QueryType);
	        // The dialog is closed only after the redraw has been started, and only when the
	        // caller supplied one.
	        if (pBar != null) {
	        	pBar.cancel();
	        	pBar.setCanceledOnTouchOutside(true);
	        }
	    }
	}
	
	/**
	 * Fetches every device value for a home, or for one gateway, from /api/get-device-value-all,
	 * rebuilds the AllSensorList cache from the reply, and binds the rows to listView through
	 * SensorBtnAdapter. It must be executed with home id, gateway MAC and user type in that order.
	 */
	public static class RESTful_SensorGetValue extends AsyncTask<String, String, String> {
		String HomeID;
		String MAC;
		Context context;
		Activity activity;
		View view;
		ProgressDialog pBar;
		ListView listView;
		ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
		String UserType;
		String SearchType;
		SwipeRefreshLayout refreshSensorLayout;
		SharedPreferences spSetting;
	    public RESTful_SensorGetValue(View v, Activity a, ProgressDialog pb, ListView lv, SwipeRefreshLayout rf, SharedPreferences sp) {
	        this.context = a.getApplicationContext();
	        this.activity = a;
			this.view = v;
			this.pBar = pb;
			this.refreshSensorLayout = rf;
			this.listView = lv;
			this.spSetting = sp;
	    }
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    @Override
	    protected String doInBackground(String... urls) {
	    	JSONArray jsonINArray;
	    	String[] sValue = new String[2];
	    	HomeID = urls[0];
	    	MAC = urls[1];
	    	UserType = urls[2];
	    	// An empty MAC selects search type "0" for the whole home; any other MAC selects "1",
	    	// and only then is a one-element macarray added to the body.
	    	SearchType = (MAC.equals("")?"0":"1");
	    	this.hm.clear();
	    	String strReturn;
	    	String response;
	        try
	    	{
	    		strReturn = "N";
				JSONObject jsonObject = new JSONObject();
				// On a fresh object accumulate behaves like put, so a gateway query body looks
				// like {"homeId":"h1","macarray":["AA"],"searchType":"1"}.
				jsonObject.accumulate("homeId", HomeID);
				if (SearchType.equals("1")) {
					jsonINArray = new JSONArray();
					jsonINArray.put(MAC);
					jsonObject.accumulate("macarray", jsonINArray);
				}
				jsonObject.accumulate("searchType", SearchType);
				response = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/get-device-value-all", jsonObject);
				if (!response.equals("N")) {
					// These two literal replies are checked before parsing because neither is a
					// usable sensor array: "[]" becomes "0" (no data) and "false" becomes "1",
					// which onPostExecute shows as the gateway binding prompt.
					if ((response.toString().equals("false"))||(response.toString().equals("[]"))) {
						// 無資料
						if (response.toString().equals("[]")) {
							strReturn = "0";
						}
						// 沒有綁定GW
						else if (response.toString().equals("false")) {
							strReturn = "1";
						}
					}
					else {
			    		//--------------------------------------------------
						// 寫入DB
						SensorUtility.openDatabase(activity);
						SQLiteDatabase db = dbhelper.getWritableDatabase();
				    	try {
				    		db.delete("AllSensorList", null, null);
				    	}catch (Exception e) {            
				        }
						//--------------------------------------------------
						JSONArray jsonArray = new JSONArray(response);
						String MotionDate; 
					    for (int i=0; i < jsonArray.length(); i++)
				        {
							// Set for every array element, before the type filter, so a reply
							// whose sensors are all filtered out still returns "Y" with an empty
							// list.
							strReturn = "Y";
							JSONObject json_data = jsonArray.getJSONObject(i);
						    // The type is wrapped in commas and searched in the comma-delimited
						    // list, so "1d" matches as ",1d," and "1" as ",1,", while "7" or "1e"
						    // find no match and are skipped; the leading "." only gives the list
						    // an entry before its first comma.
						    if (".,1,2,3,4,5,6,17,18,c,d,1d,".indexOf(","+json_data.getString("st")+",")>=0) {
					    		HashMap<String, Object> item = new HashMap<String, Object>();
					    		try {
									// Get_SensorValue returns two strings, display value and
									// display date, chosen from the sensor type, raw value and
									// date for the current language.
									sValue = Utility.Get_SensorValue(spSetting.getInt("ECSLanID", 0), json_data.getString("st"), json_data.getString("value"), json_data.getString("date"));
									item.put("sensorIO", Utility.Get_IOIcon(json_data.getString("value")));
									item.put("imageSensor", Utility.Get_SensorIcon(json_data.getString("st"), json_data.getString("value"), json_data.getString("date"), json_data.getString("ab"), ""));
						    		// Keeps characters 0 to 9 of date, adds a space, then
						    		// characters 11 to 18 with each "-" turned into ":", so a time
						    		// part written with dashes becomes HH:mm:ss; a date shorter
						    		// than 19 characters throws and takes the catch branch.
						    		MotionDate = json_data.getString("date").substring(0, 10)+" "+json_data.getString("date").substring(11, 19).replaceAll("-", ":");
					    			item.put("level", json_data.getString("level"));
					    			item.put("value_o", json_data.getString("value"));
					    			item.put("notify", json_data.getString("notify"));
									// A notify value of "Y" maps to icon_noti_disable and any
									// other value to icon_noti.
									if (((json_data.getString("notify")).equals("Y"))) {
										item.put("sensorNoti", R.drawable.icon_noti_disable);
									}
									else {
										item.put("sensorNoti", R.drawable.icon_noti);
									}
								} catch (Exception e) {
									sValue[0] = "";
									sValue[1] = "";
									MotionDate = "";
									item.put("sensorIO", Utility.Get_IOIcon("0"));
									item.put("imageSensor", Utility.Get_SensorIcon(json_data.getString("st"), "0", "A", "9", ""));
									item.put("level", ApkInfo.NOTI_LEVEL[0]);
									item.put("value_o", "");
									item.put("notify", "N");
									item.put("sensorNoti", R.drawable.icon_noti_disable);
								}
					            // The "date" key set here is overwritten below with MotionDate, so
					            // the row shows MotionDate rather than the date from
					            // Get_SensorValue.
					            item.put("value", sValue[0]);
					            item.put("date", sValue[1]);
					            // These getString calls sit outside the inner try, so a sensor
					            // missing ab, mac, deviceName, uid, sid or st aborts the whole
					            // fetch with status "2".
					            item.put("ab", json_data.getString("ab"));
								item.put("gwHomeID", HomeID);
								item.put("userType", UserType);
								item.put("gwMac", json_data.getString("mac"));
								item.put("name", json_data.getString("deviceName"));
								item.put("uid", json_data.getString("uid"));
								item.put("sid", json_data.getString("sid"));
								item.put("st", json_data.getString("st"));
								item.put("date", MotionDate);
								item.put("sensorEdit", R.drawable.edit);
								item.put("sensorList", R.drawable.noti);
								item.put("sensorRule", R.drawable.rule);
					            hm.add(item);
								//--------------------------------------------------
								// 寫入DB
								ContentValues values = new ContentValues(); 
					            values.put("GWMAC", json_data.getString("mac")); 
					            values.put("UID", json_data.getString("uid")); 
					            values.put("DEVICENAME", json_data.getString("deviceName")); 
					            values.put("SID", json_data.getString("sid")); 
								values.put("ST", json_data.getString("st")); 
								values.put("AB", json_data.getString("ab"));
								values.put("VALUE", sValue[0]); 
								values.put("GETDATE", MotionDate); 
				    			db.insert("AllSensorList", null, values); 
								//--------------------------------------------------
						    }
				        }
					    // The helper is closed here only when the reply parsed as an array; for
					    // the "[]" and "false" replies it was never opened.
					    SensorUtility.closeDatabase();
					}
				}
	    	} catch (Exception e) {
				strReturn = "2";
	    	}
	    	return strReturn;
	    }
	    
	    @Override
	    protected void onCancelled() {
	    }
	 
	    // This is in the UI thread, so we can mess with the UI
	    @Override
	    protected void onPostExecute(String result) {
	    	// The key array and the view id array are matched by position, so both must keep the
	    	// same length and order; the null key pairs with imageSensorAlarm and fills nothing.
	    	if (result.equals("Y")) {
	    		// 抓取成功
				SensorBtnAdapter sensorAd = new SensorBtnAdapter(activity, context, view, listView, hm , R.layout.sensor_data, 
    					new String[] {"imageSensor", "gwHomeID", "userType", "gwMac", "name", "uid", "sid", "st", "value", "ab", "date", "sensorEdit", "sensorIO", "sensorList", "sensorRule", "sensorNoti", "notify", "level", null, "value_o"}
						, new int[] {R.id.imageSensor, R.id.tvShowSensorHomeID, R.id.tvShowSensorUserType, R.id.tvShowSensorGWMAC, R.id.tvShowSensorName, R.id.tvShowSensorUID, R.id.tvShowSensorSID, R.id.tvShowSensorST, R.id.tvShowSensorValue, R.id.tvShowSensorAB, R.id.tvShowSensorDATE, R.id.buttonEditSensor, R.id.buttonIOSensor, R.id.buttonSensor, R.id.buttonSensorRule, R.id.buttonNotiSensor, R.id.tvShowSensorNotify, R.id.tvShowSensorLevel, R.id.imageSensorAlarm, R.id.tvShowSensorValueData});
				listView.setAdapter(sensorAd);
				listView.setTextFilterEnabled(true);
				// Gray divider with a height of one pixel between rows.
				listView.setDivider(new ColorDrawable(0xffaaaaaa));       // 將隔線設為灰色
				listView.setDividerHeight(1);                           // 設定隔線高度
				// Rows animate in one after another with list_anim, each starting 0.4 of the
				// animation length after the previous.
				Animation animation = AnimationUtils.loadAnimation(activity, R.anim.list_anim);
				LayoutAnimationController lac = new LayoutAnimationController(animation);
				// Sets the amount of delay in fractions of the total time for the
	            // entire animation.
				lac.setDelay(0.4f);
				// Determines whether to animate all of the items at once, in
				// reverse order, or in forward order.
				lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
				listView.setLayoutAnimation(lac);
	    	}
	    	else {
	    		// 抓取失敗
	    		// 沒取到資料
	    		if (result.equals("0")) {
					Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
	    		}
	    		else if (result.equals("1")) {
					Snackbar.make(view, ApkInfo.DO_GW_BIND[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
	    		}
	    		else if (result.equals("2")) {
					Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
				}
	    		else {
					Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
				}	    		
	    	}
	        if (pBar != null) {
	        	pBar.cancel();
	        	pBar.setCanceledOnTouchOutside(true);
	        }
	        // Stops the pull-to-refresh spinner when the fetch was started from a swipe.
	        if (refreshSensorLayout != null) {
		        refreshSensorLayout.setRefreshing(false);
	        }
	    }
	}
	
	/**
	 * Grid version of the value fetch: it posts a caller-built body to /api/get-device-value-all,
	 * expects the last array element to carry the server clock and every earlier element to
	 * describe a sensor, and builds one row per listed sensor type for SensorBtnAdapter2. It must
	 * be executed with home id, user type and query type; queryData is a gateway MAC for type "1"
	 * and a zone id for type "2", and displayType "0" is the only value that renders.
	 */
	public static class RESTful_SensorGetValue2 extends AsyncTask<String, String, String> {
		String HomeID;
		String MAC;
		Context context;
		Activity activity;
		View view;
		ProgressDialog pBar;
		GridView gridView;
		ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
		String UserType;
		JSONObject jsonObject;
		String QueryType;
		String queryData;
		String displayType;
		SwipeRefreshLayout refreshSensorLayout;
		String ZONEID;
		SharedPreferences spSetting;
	     
	    public RESTful_SensorGetValue2(View v, Activity a, ProgressDialog pb, GridView gv, SwipeRefreshLayout rf, JSONObject json, String query, String display, SharedPreferences sp) {
	        this.context = a.getApplicationContext();
	        this.activity = a;
			this.view = v;
			this.pBar = pb;
			this.jsonObject = json;
			this.refreshSensorLayout = rf;
			this.gridView = gv;
			this.queryData = query;
			this.displayType = display;
			this.spSetting = sp;
	    }
	    
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    @Override
	    protected String doInBackground(String... urls) {
	    	String[] sValue = new String[2];
	    	HomeID = urls[0];
	    	UserType = urls[1];
	    	QueryType = urls[2];
	    	hm.clear();
	    	String strReturn;
	    	String response;
	        try
	    	{
	    		// Only one of ZONEID and MAC receives queryData; the other stays null, and both
	    		// are copied into every row below.
	    		if (QueryType.equals("2")) {
	    			ZONEID = queryData;
	    		}
	    		else if (QueryType.equals("1")) {
	    			MAC = queryData;
	    		}
	    		strReturn = "N";
				response = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/get-device-value-all", jsonObject);
				if (!response.equals("N")) {
					//--------------------------------------------------
					// 寫入DB
					int iCount = 0;
					// The helper is opened for every response other than "N", but only query type
					// "0", the whole-home view, clears and refills the cache, so gateway or zone
					// views do not overwrite the full list.
					SensorUtility.openDatabase(activity);
					SQLiteDatabase db = dbhelper.getWritableDatabase();
					if (QueryType.equals("0")) { 
				    	try {
				    		db.delete("AllSensorList", null, null);
				    	}catch (Exception e) {            
				        }
					}
			    	//--------------------------------------------------
					if ((response.toString().equals("false"))||(response.toString().equals("[]"))) {
						// 無資料
						if (response.toString().equals("[]")) {
							strReturn = "0";
						}
						// 沒有綁定GW
						else if (response.toString().equals("false")) {
							strReturn = "1";
						}
					}
					else {
			    		//--------------------------------------------------
						JSONArray jsonArray = new JSONArray(response);
						String sensorDate = ""; 
						String valueDate = "";
						String serverTime = "";
						String valueID = "";
						if (jsonArray.length() > 0) {
							// The last element is read as metadata; serverTime keeps its first 19
							// characters, the length of "yyyy-MM-dd HH:mm:ss", and without that
							// key the device's own clock is formatted in the same pattern.
							JSONObject json_data = jsonArray.getJSONObject(jsonArray.length()-1);
				            if (json_data.has("serverTime")) {
				            	serverTime = json_data.getString("serverTime").substring(0, 19);
				            }
				            else {
				            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				         		serverTime = sdf.format(new Date());
				            }
						}
					    // The bound length()-1 excludes the metadata element: a four-element reply
					    // yields sensors at indices 0, 1 and 2, and a one-element reply yields
					    // none.
					    for (int i=0; i < jsonArray.length()-1; i++)
				        {
							strReturn = "Y";
							JSONObject json_data = jsonArray.getJSONObject(i);
						    if (".,1,2,3,4,5,6,17,18,c,d,1d,".indexOf(","+json_data.getString("st")+",")>=0) {
				    			// Marks that at least one listed sensor type was seen, which later
				    			// stores ECSGWCount.
				    			iCount = 1;
				    			HashMap<String, Object> item = new HashMap<String, Object>();
				    			try {
									item.put("serverTime", serverTime);
						            // sensorDate becomes the later of registrytime and date, while
						            // valueDate is the first 19 characters of date;
						            // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form and
						            // throws IllegalArgumentException otherwise, which sends the
						            // row to the catch branch.
						            if (json_data.has("date")) {
						            	Date dt1 = Timestamp.valueOf(json_data.getString("registrytime"));
						            	Date dt2 = Timestamp.valueOf(json_data.getString("date")); 
						            	if (dt2.after(dt1)) {
						            		sensorDate = json_data.getString("date");
						            	}
						            	else {
						            		sensorDate = json_data.getString("registrytime");
						            	}
						            	valueDate = json_data.getString("date").substring(0, 19);
						            }
						            else {
						            	sensorDate = json_data.getString("registrytime");
						            	valueDate = json_data.getString("registrytime").substring(0, 19);
						            }
						            // A non-empty battery_status_change_time later than sensorDate
						            // replaces it, so sensorDate ends as the latest of
						            // registration, reading and battery change.
						            if ((json_data.has("battery_status_change_time"))&&(!json_data.getString("battery_status_change_time").equals(""))) {
						            	Date dt1 = Timestamp.valueOf(sensorDate);
						            	Date dt2 = Timestamp.valueOf(json_data.getString("battery_status_change_time"));
						            	if (dt2.after(dt1)) {
						            		sensorDate = json_data.getString("battery_status_change_time");
						            	}						            					            						            	
									}
									// valueID keeps the raw value for the cache; without a value
									// the row shows an empty value, the IO icon for "0", and
									// value_o "0".
									if (json_data.has("value")) {
										valueID = json_data.getString("value");
							            sValue = Utility.Get_SensorValue(spSetting.getInt("ECSLanID", 0), json_data.getString("st"), json_data.getString("value"), valueDate);
										item.put("sensorIO", Utility.Get_IOIcon(json_data.getString("value")));
										item.put("imageSensor", Utility.Get_SensorIcon(json_data.getString("st"), json_data.getString("value"), sensorDate, json_data.getString("ab"), serverTime));
										item.put("value_o", json_data.getString("value"));
									}
									else {
										valueID = "";
										sValue[0] = "";
										sValue[1] = valueDate;
										item.put("sensorIO", Utility.Get_IOIcon("0"));
										item.put("imageSensor", Utility.Get_SensorIcon(json_data.getString("st"), "0", "A", json_data.getString("ab"), serverTime));
										item.put("value_o", "0");
									}
									// level, notify and cam_uid are optional in the reply and
									// default to NOTI_LEVEL[0], "N" and "" respectively.
									if (json_data.has("level")) {
						            	item.put("level", json_data.getString("level"));
						            }
						            else {
						            	item.put("level", ApkInfo.NOTI_LEVEL[0]);
						            }
									item.put("alarmImage", null);
									if (json_data.has("notify")) {
										item.put("notify", json_data.getString("notify"));
									}
									else {
										item.put("notify", "N");
									}							
									if (json_data.has("cam_uid")) {
										item.put("cam_uid", json_data.getString("cam_uid"));
									}
									else {
										item.put("cam_uid", "");
									}
					            } catch (Exception e) {
									sValue[0] = "Error";
									sValue[1] = valueDate;
									item.put("sensorIO", Utility.Get_IOIcon("0"));
									item.put("imageSensor", Utility.Get_SensorIcon(json_data.getString("st"), "0", "A", json_data.getString("ab"), serverTime));
									item.put("level", ApkInfo.NOTI_LEVEL[0]);
									item.put("value_o", "0");
									item.put("alarmImage", null);
									item.put("notify", "N");
								}
								item.put("value", sValue[0]);
					            item.put("date", sValue[1]);
					            item.put("ab", json_data.getString("ab"));
								item.put("gwHomeID", HomeID);
								item.put("userType", UserType);
								// The query type, MAC and zone id travel with each row so that
								// actions on it can redraw the same grid view.
								item.put("queryType", QueryType);
								item.put("queryMAC", MAC);
								item.put("queryZONEID", ZONEID);
								item.put("gwMac", json_data.getString("mac"));
					
								item.put("name", json_data.getString("deviceName"));
								// serviceName is optional; rows without it get an empty svrName.
								if (json_data.has("serviceName")) {
									item.put("svrName", json_data.getString("serviceName"));
								}
								else {
									item.put("svrName", "");
								}
								item.put("uid", json_data.getString("uid"));
								item.put("sid", json_data.getString("sid"));
								item.put("st", json_data.getString("st"));
								item.put("more", R.drawable.icon_dot);
								item.put("buttomImage", null);					            
								// battery_status defaults to "0" when the reply lacks it.
								if (json_data.has("battery_status")) {
						            item.put("battery", json_data.getString("battery_status"));
					            }
					            else {
					            	item.put("battery", "0");
					            }			                
								item.put("batteryImage", null);					            
					            hm.add(item);
								// Cache rows are written only for the whole-home query, matching
								// the table clear above.
								if (QueryType.equals("0")) {
									//--------------------------------------------------
									// 寫入DB
									ContentValues values = new ContentValues(); 
						            values.put("GWMAC", json_data.getString("mac")); 
						            values.put("UID", json_data.getString("uid")); 
						            if (json_data.has("serviceName")) {
										// The cached name joins device and service names with a
										// space, unlike the row's separate name and svrName keys.
										values.put("DEVICENAME", json_data.getString("deviceName")+" "+json_data.getString("serviceName")); 
									}
									else {
										values.put("DEVICENAME", json_data.getString("deviceName")); 
									}
						            values.put("SID", json_data.getString("sid")); 
									values.put("ST", json_data.getString("st")); 
									values.put("AB", json_data.getString("ab"));
									values.put("VALUE", sValue[0]); 
									values.put("VALUEID", valueID); 
									// GETDATE stores sensorDate, the latest of the three
									// timestamps, and SERVERDATE the server clock read from the
									// metadata element.
									values.put("GETDATE", sensorDate); 
									values.put("SERVERDATE", serverTime); 
					    			db.insert("AllSensorList", null, values); 
									// 寫入成功
									//--------------------------------------------------
								}
							}
				        }
					    // Still "N" here means the array held no sensor elements, only the
					    // metadata entry, which is reported as no data.
					    if (strReturn.equals("N")) {
					    	strReturn = "0";
					    }
					    // Records a gateway count of 1 once any listed sensor type was returned;
					    // commit writes synchronously, which runs here on the background thread.
					    if (iCount > 0) {
					    	SharedPreferences.Editor PE = spSetting.edit();
							PE.putInt("ECSGWCount", 1);
							PE.commit();
				    	}
					}
				    SensorUtility.closeDatabase();
				}
	    	} catch (Exception e) {
				// Any exception, including a getString on a missing required field or a reply that
				// is not an array, gives "2".
				strReturn = "2";
	    	}
	    	return strReturn;
	    }
	    
	    @Override
	    protected void onCancelled() {
	    }
	 
	    // This is in the UI thread, so we can mess with the UI
	    @Override
	    protected void onPostExecute(String result) {
	    	// For any displayType other than "0" this method does nothing, leaving pBar and the
	    	// refresh indicator as they are.
	    	if (displayType.equals("0")) {
	    		if (result.equals("Y")) {
					// 抓取成功
		    		// 設定List Adapter
		    		SensorBtnAdapter2 sensorAd1 = new SensorBtnAdapter2(activity, context, view, gridView, hm , R.layout.sensor_data2, 
		    				new String[] {"imageSensor","gwHomeID","userType","gwMac","uid","sid","st","value","ab","date", "sensorIO", "notify", "level", "alarmImage", "value_o", "name", "svrName", "queryType", "queryMAC", "queryZONEID", "more", "buttomImage", "battery", "batteryImage", "cam_uid", "serverTime"}
		    				, new int[] {R.id.imageSensor2, R.id.tvShowSensorHomeID2, R.id.tvShowSensorUserType2, R.id.tvShowSensorGWMAC2, R.id.tvShowSensorUID2, R.id.tvShowSensorSID2, R.id.tvShowSensorST2, R.id.tvShowSensorValue2, R.id.tvShowSensorAB2, R.id.tvShowSensorDATE2, R.id.buttonIOSensor2, R.id.tvShowSensorNotify2, R.id.tvShowSensorLevel2, R.id.imageSensorAlarm2, R.id.tvShowSensorValueData2, R.id.tvShowSensorName2, R.id.tvShowSensorSVRName2, R.id.tvShowSensorQueryType2, R.id.tvShowSensorQueryMAC2, R.id.tvShowSensorQueryZoneID2, R.id.imageSensorMore, R.id.layoutSensorBottom, R.id.tvShowSensorBatteryStatus2, R.id.imageSensorBattery2, R.id.tvShowSensorCAM_UID, R.id.tvShowSensorServerTime2});
		    		// The socket connection is started only after a successful bind, so it runs
		    		// once rows are on screen.
		    		gridView.setAdapter(sensorAd1);
					// 設定Socket
				    SensorMng2.SocketConnect();						    	
		    	}
		    	else {
		    		// 抓取失敗
		    		// 沒取到資料
		    		if (result.equals("0")) {
		    			Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();			        			
		    		}
		    		else if (result.equals("1")) {	    		
		    			// 沒有綁GW
		    			FragmentManager fragmentMgr=activity.getFragmentManager();
		    			FragmentTransaction fragmentTrans=fragmentMgr.beginTransaction();
		    			GatewayMng gatewayMng=new GatewayMng();
		                if (fragmentTrans==null) {
		                	fragmentTrans.add(R.id.frameContent, gatewayMng, "Gateway").commit();
		                } else {
		                	fragmentTrans.replace(R.id.frameContent, gatewayMng, "Gateway").commit();
		                }
		            }
		    		else if (result.equals("2")) {
						Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();			        			
			        }
		    		else {
		    			Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();			        			
		    		}	    		
		    	}
		        if (pBar != null) {
		        	pBar.cancel();
		        	pBar.setCanceledOnTouchOutside(true);
		        }
		        if (refreshSensorLayout != null) {
			        refreshSensorLayout.setRefreshing(false);
		        }
	    	}
	    }
	}
	
	/**
	 * Renames a device through /api/rename-device with mac, uid, newName and the device's current
	 * time, then redraws the whole list through SensorMng.ShowList on success. It must be executed
	 * with MAC, UID and new name in that order.
	 */
	public static class RESTful_SensorEdit extends AsyncTask<String, String, String> {
		String UID;
		String MAC;
		String NAME;
		Context context;
		Activity activity;
		View view;
		ListView listView;
		ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
		SimpleAdapter ad;
		SharedPreferences spSetting;
	     
	    public RESTful_SensorEdit(View v, Activity a, ListView lv, SharedPreferences sp) {
	        this.context = a.getApplicationContext();
	        this.activity = a;
			this.view = v;
			this.listView = lv;
			this.spSetting = sp;
	    }
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    @Override
	    protected String doInBackground(String... passing) {
	    	// The preferences passed to the constructor are replaced here by a fresh read of
	    	// "ECSeHome" from the Activity.
	    	spSetting = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
	    	MAC = passing[0];
	    	UID = passing[1];
	    	NAME = passing[2];
	    	this.hm.clear();
	    	String strReturn;
	    	String response;
	        try
	    	{
				// ECS Edit Sensor Name
	    		strReturn = "N";
	    		JSONObject jsonObject = new JSONObject();
	    	    jsonObject.accumulate("mac", MAC);
	    	    jsonObject.accumulate("uid", UID);
	    	    jsonObject.accumulate("newName", NAME);
	    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    		// The date field is the device's local time in yyyy-MM-dd HH:mm:ss.
	    		jsonObject.accumulate("date", sdf.format(new Date()));
				response = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/rename-device", jsonObject);
				if (!response.equals("N")) {
					// Only the exact reply "true" counts as success; "N" or any other text leaves
					// "N", shown as UPDATE_ERROR.
					if (response.equals("true")) {
						strReturn = "Y";
					}
				}
	    	} catch (Exception e) {
				strReturn = "0";
	    	}
	        return strReturn;
	    }
	    
	    @Override
	    protected void onCancelled() {
	    }
	 
	    // This is in the UI thread, so we can mess with the UI
	    @Override
	    protected void onPostExecute(String result) {
	    	// 如果更新成功就重抓 Sensor 資料
	    	if (result.equals("Y")) {
	    		// The list is redrawn for the whole home as user "admin", with an empty gateway
	    		// filter.
	    		SensorMng.ShowList(view, activity, listView, spSetting.getString("ECSHomeID", ""), "admin", "");
	    	}
	    	else if (result.equals("0")) {
	    		// 呼叫失敗
				Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();				
	    	}
	    	else {
	    		// 設定失敗
	    		Snackbar.make(view, ApkInfo.UPDATE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
	    	}
	    }
	}
	
	/**
	 * Grid variant of the rename: the caller builds the body, and the two execute strings, query
	 * type then query id, are only passed through to SensorMng2.ShowList after a successful
	 * rename.
	 */
	public static class RESTful_SensorEdit2 extends AsyncTask<String, String, String> {
		String QueryType;
		String QueryID;
		Context context;
		Activity activity;
		View view;
		GridView gridView;
		ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
		SimpleAdapter ad;
		SharedPreferences spSetting;
		JSONObject jsonObject;
	     
	    public RESTful_SensorEdit2(View v, Activity a, GridView gv, SharedPreferences sp, JSONObject json) {
	        this.context = a.getApplicationContext();
	        this.activity = a;
			this.view = v;
			this.gridView = gv;
			this.spSetting = sp;
			this.jsonObject = json;
	    }
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    @Override
	    protected String doInBackground(String... passing) {
	    	QueryType = passing[0];
	    	QueryID = passing[1];
	    	// As in the list variant, the constructor's preferences are replaced by a fresh read
	    	// of "ECSeHome".
	    	spSetting = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
	    	this.hm.clear();
	    	String strReturn;
	    	String response;
	        try
	    	{
				// ECS Edit Sensor Name
	    		strReturn = "N";
				response = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/rename-device", jsonObject);
				if (!response.equals("N")) {
					// Only the literal reply "true" yields "Y"; other replies keep "N" and the
					// Snackbar shows UPDATE_ERROR.
					if (response.equals("true")) {
						strReturn = "Y";
					}
				}
	    	} catch (Exception e) {
				strReturn = "0";
	    	}
	        return strReturn;
	    }
	    
	    @Override
	    protected void onCancelled() {
	    }
	 
	    // This is in the UI thread, so we can mess with the UI
	    @Override
	    protected void onPostExecute(String result) {
	    	// 如果更新成功就重抓 Sensor 資料
	    	if (result.equals("Y")) {
	    		SensorMng2.ShowList(view, activity, gridView, spSetting.getString("ECSHomeID", ""), "admin", QueryID, QueryType);
	    	}
	    	else if (result.equals("0")) {
	    		// 呼叫失敗
				Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();				
	    	}
	    	else {
	    		// 設定失敗
	    		Snackbar.make(view, ApkInfo.UPDATE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
	    	}
	    }
	}
	

	/**
	 * Asks the server to scan one gateway through /api/scan, sending the stored home id, the MAC
	 * as a one-element array and the device's current time, and reports the outcome with a
	 * Snackbar. It must be executed with the gateway MAC.
	 */
	public static class RESTful_SensorScan extends AsyncTask<String, String, String> {
		String result;
		String result_text;
		Activity activity;
		View view;
		String MAC;
		SharedPreferences spSetting;
		ProgressDialog pBar;
	     
	    public RESTful_SensorScan(View v, Activity a, SharedPreferences sp, ProgressDialog pb) {
	        this.activity = a;
			this.view = v;
			this.spSetting = sp;
			this.pBar = pb;
	    }
	    
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    @Override
	    protected String doInBackground(String... passing) {
	    	MAC = passing[0];
	    	String strReturn;
	    	String response;
	        try
	    	{
				// ECS Scan Sensor
	    		strReturn = "N";
	    		JSONObject jsonObject = new JSONObject();
	    		JSONArray jsonINArray = new JSONArray();
	    		jsonINArray.put(MAC);
	    		jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));
	    		jsonObject.accumulate("mac", jsonINArray);
	    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    		jsonObject.accumulate("date", sdf.format(new Date()));
				response = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/scan", jsonObject);
				if (!response.equals("N")) {
					JSONObject jsonRObject = new JSONObject(response);
					result = jsonRObject.optString("result");
					// Success needs a JSON object reply whose result reads as "true"; a reply that
					// is not a JSON object throws and becomes "0".
					if (result.toString().equals("true")) {
						strReturn = "Y";
					}
					result_text = jsonRObject.optString("fail_count");
				}
	    	} catch (Exception e) {
				strReturn = "0";
	    	}
	        return strReturn;
	    }
	    
	    @Override
	    protected void onCancelled() {
	    }
	 
	    // This is in the UI thread, so we can mess with the UI
	    @Override
	    protected void onPostExecute(String result) {
	    	// 如果設定成功就提示訊息
	    	if (result.equals("Y")) {
				Snackbar.make(view, ApkInfo.SCAN_SUCCESS[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();			        			
	    	}
	    	else if (result.equals("0")) {
	    		// 呼叫失敗
				Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();				
	    	}
	    	else {
	    		// 設定失敗
	    		Snackbar.make(view, ApkInfo.SCAN_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
	    	}
	        if (pBar != null) {
	        	pBar.cancel();
	        	pBar.setCanceledOnTouchOutside(true);
	        }
	    }
	}
	
	/**
	 * Sets a device value through /api/set-device-value and, on success, updates the row's text
	 * and icons in place without a refetch. It must be executed with the sensor type as its first
	 * string; the new value is read back from the request body, not the reply.
	 */
	public static class RESTful_SensorSetValue extends AsyncTask<String, String, String> {
		String Value;
		String ST;
		Context context;
		Activity activity;
		View view;
		ListView listView;
		ImageView imageSensor;
		ImageView imageSensorIO;
		TextView tvValue;
		ProgressDialog pBar;
		JSONObject jsonObject;
		ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
		SimpleAdapter ad;
		SharedPreferences spSetting;
	     
	    public RESTful_SensorSetValue(View v, Activity a, JSONObject jo, ProgressDialog pb, ListView lv, ImageView iv, ImageView iv2, TextView tv) {
	        this.context = a.getApplicationContext();
	        this.activity = a;
			this.view = v;
			this.listView = lv;
			this.imageSensor = iv;
			this.imageSensorIO = iv2;
			this.tvValue = tv;
			this.jsonObject = jo;
			this.pBar = pb;
			spSetting = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
	    }
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    // Call after onPreExecute method
	    @Override
	    protected String doInBackground(String... urls) {
	    	this.hm.clear();
	    	String strReturn;
	    	String response;
	        try
	    	{
				// ECS Set Sensor Value
	    		strReturn = "N";
				response = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/set-device-value", jsonObject);
				if (!response.equals("N")) {
					if (response.equals("true")) {
						strReturn = "Y";
						// The value is read only after the server answered "true"; a body without
						// a "value" key throws here and reports "0" even though the server
						// accepted the request.
						Value = jsonObject.getString("value");
				    	ST = urls[0];
					}
				}
	    	} catch (Exception e) {
				strReturn = "0";
	    	}
	        return strReturn;
	    }
	    
	    @Override
	    protected void onCancelled() {
	    }
	 
	    // This is in the UI thread, so we can mess with the UI
	    @Override
	    protected void onPostExecute(String result) {
	    	// On "N" the list is redrawn from the server to restore what the row showed before; on
	    	// "0" only the Snackbar appears.
	    	if (result.equals("N")) {
	    		// 設定失敗
	    		Snackbar.make(view, ApkInfo.SENSOR_SET_VALUE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
	    		// 顯示舊資料
				SensorMng.ShowList(view, activity, listView, spSetting.getString("ECSHomeID", ""), "admin", "");
	    	}
	    	else if (result.equals("0")) {
	    		// 呼叫失敗
				Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();				
	    	}
	    	else {
		    	// 設定成功, 顯示新的 Icon
				tvValue.setText(ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID", 0)][1][Integer.valueOf(Value)]);
				// The icon is recomputed from the sensor type and new value with fixed date "0",
				// ab "9" and an empty server time.
				imageSensor.setBackgroundDrawable(imageSensor.getResources().getDrawable(Utility.Get_SensorIcon(ST, Value, "0", "9", "")));
				imageSensorIO.setBackgroundDrawable(imageSensorIO.getResources().getDrawable(Utility.Get_IOIcon(Value)));
	    	}
	        if (pBar != null) {
	        	pBar.cancel();
	        	pBar.setCanceledOnTouchOutside(true);
	        }
	    }
	}
	
	/**
	 * Grid variant of the value setter: the sensor type comes from the constructor, and the three
	 * execute strings, query type, MAC and zone id, are kept so a failure can redraw the same grid
	 * view. On success it updates the value text, sensor icon and action button in place.
	 */
	public static class RESTful_SensorSetValue2 extends AsyncTask<String, String, String> {
		String Value;
		String QueryType;
		String MAC;
		String ZONEID;
		String ST;
		Context context;
		Activity activity;
		View view;
		GridView gridView;
		ImageView imageSensor;
		Button btnIO;
		TextView tvValue;
		TextView tvServerTime;
		ProgressDialog pBar;
		JSONObject jsonObject;
		ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
		SimpleAdapter ad;
		SharedPreferences spSetting;
	     
	    public RESTful_SensorSetValue2(View v, Activity a, JSONObject jo, ProgressDialog pb, GridView gv, ImageView iv, Button btn, TextView tv, TextView tv2, String st) {
	        this.context = a.getApplicationContext();
	        this.activity = a;
			this.view = v;
			this.gridView = gv;
			this.imageSensor = iv;
			this.btnIO = btn;
			this.tvValue = tv;
			this.tvServerTime = tv2;
			this.jsonObject = jo;
			this.pBar = pb;
			this.ST = st;
			spSetting = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
	    }
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    // Call after onPreExecute method
	    @Override
	    protected String doInBackground(String... urls) {
	    	QueryType = urls[0];
	    	MAC = urls[1];
	    	ZONEID = urls[2];
	    	this.hm.clear();
	    	String strReturn;
	    	String response;
	        try
	    	{
				// ECS Set Sensor Value
	    		strReturn = "N";
				response = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/set-device-value", jsonObject);
				if (!response.equals("N")) {
					if (response.equals("true")) {
						strReturn = "Y";
						// As in the list variant, the displayed value comes from the request body
						// once the server has answered "true".
						Value = jsonObject.getString("value");
					}
				}
	    	} catch (Exception e) {
				strReturn = "0";
	    	}
	        return strReturn;
	    }
	    
	    @Override
	    protected void onCancelled() {
	    }
	 
	    // This is in the UI thread, so we can mess with the UI
	    @Override
	    protected void onPostExecute(String result) {
	    	if (result.equals("N")) {
	    		// 設定失敗
	    		Snackbar.make(view, ApkInfo.SENSOR_SET_VALUE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
	    		// 顯示舊資料
	    		SensorMng2.ShowList(view, activity, gridView, spSetting.getString("ECSHomeID", ""), "admin", QueryType.equals("1")?MAC:(QueryType.equals("0")?"":ZONEID), QueryType);
	    	}
	    	else if (result.equals("0")) {
	    		// 呼叫失敗
				Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();				
	    	}
	    	else {
		    	// 設定成功, 顯示新的 Icon
				tvValue.setText(ApkInfo.CRITERIA_TYPE[spSetting.getInt("ECSLanID", 0)][1][Integer.valueOf(Value)]);
				// The server time shown in the row's hidden text view is passed to Get_SensorIcon
				// so the icon uses the same clock as the list.
				imageSensor.setBackgroundDrawable(imageSensor.getResources().getDrawable(Utility.Get_SensorIcon(ST, Value, "0", "9", tvServerTime.getText().toString())));
				// The button text is ACTION_VALUE[lan][Value], so Value must also be a valid index
				// into that array.
				btnIO.setText(ApkInfo.ACTION_VALUE[spSetting.getInt("ECSLanID", 0)][Integer.valueOf(Value)]);
				// the same styles as the list gives: "0" offers the action
				btnIO.setBackgroundDrawable(btnIO.getResources().getDrawable(Value.equals("0") ? R.drawable.btn_action : R.drawable.btn_non_action));
	    	}
	        if (pBar != null) {
	        	pBar.cancel();
	        	pBar.setCanceledOnTouchOutside(true);
	        }
	    }
	}
	
	/**
	 * Changes one device's notify setting through /api/set-device-notify with a caller-built body
	 * and then redraws the whole list through SensorMng.ShowList.
	 */
	public static class RESTful_SensorSetNoti extends AsyncTask<String, String, String> {
		Context context;
		Activity activity;
		View view;
		ListView listView;
		ProgressDialog pBar;
		JSONObject jsonObject;
		ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
		SimpleAdapter ad;
		SharedPreferences spSetting;
	     
	    public RESTful_SensorSetNoti(View v, Activity a, JSONObject jo, ProgressDialog pb, ListView lv) {
	        this.context = a.getApplicationContext();
	        this.activity = a;
			this.view = v;
			this.listView = lv;
			this.jsonObject = jo;
			this.pBar = pb;
			spSetting = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
	    }
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    // Call after onPreExecute method
	    @Override
	    protected String doInBackground(String... urls) {
	    	this.hm.clear();
	    	String strReturn;
	    	String response;
	        try
	    	{
				// ECS Set Sensor Notify
	    		strReturn = "N";
				response = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/set-device-notify", jsonObject);
				if (!response.equals("N")) {
					// Only the exact reply "true" gives "Y", and "Y" shows no message of its own.
					if (response.equals("true")) {
						strReturn = "Y";
					}
				}
	    	} catch (Exception e) {
				strReturn = "0";
	    	}
	        return strReturn;
	    }
	    
	    @Override
	    protected void onCancelled() {
	    }
	 
	    // This is in the UI thread, so we can mess with the UI
	    @Override
	    protected void onPostExecute(String result) {
	    	if (result.equals("N")) {
	    		// 設定失敗
	    		Snackbar.make(view, ApkInfo.SENSOR_SET_VALUE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
	    	}
	    	else if (result.equals("0")) {
	    		// 呼叫失敗
				Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();				
	    	}
			// 顯示舊資料
			SensorMng.ShowList(view, activity, listView, spSetting.getString("ECSHomeID", ""), "admin", "");
	        if (pBar != null) {
	        	pBar.cancel();
	        	pBar.setCanceledOnTouchOutside(true);
	        }
	    }
	}
	
	/**
	 * Changes the notify setting of all devices through /api/set-all-device-notify, then redraws
	 * the grid for the whole home.
	 */
	public static class RESTful_SensorSetNoti_All extends AsyncTask<String, String, String> {
		Context context;
		Activity activity;
		View view;
		GridView gridView;
		ProgressDialog pBar;
		JSONObject jsonObject;
		ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
		SimpleAdapter ad;
		SharedPreferences spSetting;
	     
	    public RESTful_SensorSetNoti_All(View v, Activity a, JSONObject jo, ProgressDialog pb, GridView gv) {
	        this.context = a.getApplicationContext();
	        this.activity = a;
			this.view = v;
			this.gridView = gv;
			this.jsonObject = jo;
			this.pBar = pb;
			spSetting = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
	    }
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    // Call after onPreExecute method
	    @Override
	    protected String doInBackground(String... urls) {
	    	this.hm.clear();
	    	String strReturn;
	    	String response;
	        try
	    	{
				// ECS Set All Sensor Notify
	    		strReturn = "N";
				response = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/set-all-device-notify", jsonObject);
				if (!response.equals("N")) {
					if (response.equals("true")) {
						strReturn = "Y";
					}
				}
	    	} catch (Exception e) {
				strReturn = "0";
	    	}
	        return strReturn;
	    }
	    
	    @Override
	    protected void onCancelled() {
	    }
	 
	    // This is in the UI thread, so we can mess with the UI
	    @Override
	    protected void onPostExecute(String result) {
	    	if (result.equals("N")) {
	    		// 設定失敗
	    		Snackbar.make(view, ApkInfo.SENSOR_SET_VALUE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
	    	}
	    	else if (result.equals("0")) {
	    		// 呼叫失敗
				Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();				
	    	}
			// 顯示舊資料
			SensorMng2.ShowList(view, activity, gridView, spSetting.getString("ECSHomeID", ""), "admin", "", "0");
	        if (pBar != null) {
	        	pBar.cancel();
	        	pBar.setCanceledOnTouchOutside(true);
	        }
	    }
	}
	
	/**
	 * Grid variant of the single-device notify change; it must be executed with query type, MAC
	 * and zone id so the redraw shows the same gateway or zone as before.
	 */
	public static class RESTful_SensorSetNoti2 extends AsyncTask<String, String, String> {
		Context context;
		Activity activity;
		View view;
		GridView gridView;
		ProgressDialog pBar;
		JSONObject jsonObject;
		ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
		SimpleAdapter ad;
		SharedPreferences spSetting;
		String QueryType;
		String MAC;
		String ZONEID;
	     
	    public RESTful_SensorSetNoti2(View v, Activity a, JSONObject jo, ProgressDialog pb, GridView gv) {
	        this.context = a.getApplicationContext();
	        this.activity = a;
			this.view = v;
			this.gridView = gv;
			this.jsonObject = jo;
			this.pBar = pb;
			spSetting = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
	    }
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    // Call after onPreExecute method
	    @Override
	    protected String doInBackground(String... urls) {
	    	QueryType = urls[0];
	    	MAC = urls[1];
	    	ZONEID = urls[2];
	    	this.hm.clear();
	    	String strReturn;
	    	String response;
	        try
	    	{
				// ECS Set Sensor Notify
	    		strReturn = "N";
				response = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/set-device-notify", jsonObject);
				if (!response.equals("N")) {
					if (response.equals("true")) {
						strReturn = "Y";
					}
				}
	    	} catch (Exception e) {
				strReturn = "0";
	    	}
	        return strReturn;
	    }
	    
	    @Override
	    protected void onCancelled() {
	    }
	 
	    // This is in the UI thread, so we can mess with the UI
	    @Override
	    protected void onPostExecute(String result) {
	    	if (result.equals("N")) {
	    		// 設定失敗
	    		Snackbar.make(view, ApkInfo.SENSOR_SET_VALUE_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
	    	}
	    	else if (result.equals("0")) {
	    		// 呼叫失敗
				Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();				
	    	}
			// 顯示舊資料
			SensorMng2.ShowList(view, activity, gridView, spSetting.getString("ECSHomeID", ""), "admin", QueryType.equals("1")?MAC:(QueryType.equals("0")?"":ZONEID), QueryType);
	        if (pBar != null) {
	        	pBar.cancel();
	        	pBar.setCanceledOnTouchOutside(true);
	        }
	    }
	}
	
	/**
	 * Fetches history statistics from /api/get-history-data and spreads them over hourly or daily
	 * slots, filling min, max and average arrays indexed by hour of day or day of month, plus the
	 * overall minimum and maximum. onPostExecute hands these arrays to
	 * HistoryMng.ShowHistoryFinal.
	 */
	public static class RESTful_GetHistoryData extends AsyncTask<String, String, String> {
		Context context;
		Activity activity;
		View view;
		ProgressDialog pBar;
		SharedPreferences spSetting;
		JSONObject jsonObject;
		double x[];
		double min[];
		double max[];
		double avg[];
		float xFloat[];
		float minFloat[];
		float maxFloat[];
		String ChartType;
		String Type;
		TextView tvST;
		TextView tvType;
		TextView tvDate;
		/**
		 * Overall extremes across all returned entries; they start at 0 and are seeded from the
		 * first entry.
		 */
		double minValue = 0;
		double maxValue = 0;
		int day;
		public RESTful_GetHistoryData(View v, Activity a, ProgressDialog pb, TextView tv1, TextView tv2, TextView tv3, SharedPreferences sp, JSONObject json, int i) {
	        this.context = a.getApplicationContext();
	        this.activity = a;
			this.view = v;
			this.pBar = pb;
			this.tvST = tv1;
			this.tvType = tv2;
			this.tvDate = tv3;
			this.jsonObject = json;
			this.day = i;
			this.spSetting = sp;
			// The chart granularity is read from tvType's text when the task is built, on the UI
			// thread; "hour" selects hourly slots and any other text daily ones.
			this.Type = tvType.getText().toString();
	    }
	    @Override
	    protected void onPreExecute() {
	    }
		
		@Override
		protected String doInBackground(String... urls) {
            String response; 
            int iCount;
            String strReturn;
            ChartType = urls[0];
            try{
				strReturn = "N";
				// 呼叫 RESTFul History API
    			response = HttpsConnection.GetHttpsContent("POST", ApkInfo.REGION_Https_Certificate_TrustAll[spSetting.getInt("ECSRegionID", 0)], activity, spSetting.getString("ECSRegionURL", ApkInfo.REGION_SERVERIP[0])+"/api/get-history-data", jsonObject);
    			if (!response.equals("N")) {
    				// "[]" gives "0", shown as no data, and "false" gives "1", shown as
    				// GET_DATA_ERROR.
    				if ((response.toString().equals("false"))||(response.toString().equals("[]"))) {
    					// 讀取失敗
    					if (response.toString().equals("[]")) {
    						strReturn = "0";
    					}
    					else if (response.toString().equals("false")) {
    						strReturn = "1";
    					}
    				}
    				else {
                        JSONArray jsonArray = new JSONArray(response);
						// Arrays have iCount+1 slots, 26 for hours and 33 for days, so hour values
						// 00 to 23 and day values 01 to 31 index directly without an offset.
						if (Type.equals("hour")) {
							iCount = 25;
						}
						else {
							iCount = 32;
						}
						x = new double[iCount+1];
		           		min = new double[iCount+1];
		           		max = new double[iCount+1];
		           		avg = new double[iCount+1];
						xFloat = new float[iCount+1];
		           		minFloat = new float[iCount+1];
		           		maxFloat = new float[iCount+1];
		           		// Every slot starts at zero and x holds its own index, so hours or days
		           		// with no entry plot as zero.
		           		for (int i = 0; i <= iCount; i++) {
		           			x[i] = (double) i;
		           			min[i] = 0;
		           			max[i] = 0;
		           			avg[i] = 0;
							xFloat[i] = (float) i;
		           			minFloat[i] = 0;
		           			maxFloat[i] = 0;
		           		}
                        for (int i = 0; i < jsonArray.length(); i++) {
                        	strReturn = "Y";
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            String xPoint;
							if (Type.equals("hour")) {
								// The slot number is taken from fixed positions of enddate:
								// characters 11 and 12 for the hour, characters 8 and 9 for the
								// day, so "07" becomes index 7; an enddate too short throws and
								// gives "2".
								xPoint = json_data.getString("enddate").substring(11, 13);
							}
                            else {
								xPoint = json_data.getString("enddate").substring(8, 10);
							}
                            // Entries landing in the same slot overwrite earlier ones, so the last
                            // entry for a slot wins.
                            min[Integer.valueOf(xPoint)] = Double.parseDouble(json_data.getString("min"));
                            max[Integer.valueOf(xPoint)] = Double.parseDouble(json_data.getString("max"));
                            avg[Integer.valueOf(xPoint)] = Double.parseDouble(json_data.getString("avg"));
							minFloat[Integer.valueOf(xPoint)] = Float.parseFloat(json_data.getString("min"));
							maxFloat[Integer.valueOf(xPoint)] = Float.parseFloat(json_data.getString("max"));
                            // The i == 0 test seeds the extremes from the first entry, so
                            // all-positive data does not keep the starting 0 as minimum; entries
                            // with min 5, 3 and 8 leave minValue at 3.
                            if (i == 0 || minValue > Double.parseDouble(json_data.getString("min"))) {
                            	minValue = Double.parseDouble(json_data.getString("min"));
                            }
                            if (i == 0 || maxValue < Double.parseDouble(json_data.getString("max"))) {
                            	maxValue = Double.parseDouble(json_data.getString("max"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
				strReturn = "2";
            }
            
			return strReturn;
		}
		@Override
		protected void onCancelled() {		

		}
		@Override
		protected void onPostExecute(String result) {
			if (result.equals("Y")) {
            	// The extremes are cast to int, which truncates toward zero: 3.9 becomes 3 and
            	// -2.5 becomes -2.
            	HistoryMng.ShowHistoryFinal(activity, avg, maxFloat, minFloat, (int)minValue, (int)maxValue, xFloat);
            }
            else if (result.equals("0")) {
				// Only the no-data case also clears the chart through DisableShowHistoryFinal; "1"
				// and "2" show a message and leave the old chart, and "N" shows nothing.
				Snackbar.make(view, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
            	HistoryMng.DisableShowHistoryFinal();
            }
            else if (result.equals("1")) {
				Snackbar.make(view, ApkInfo.GET_DATA_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();		        	
            }
            else if (result.equals("2")) {
	    		Snackbar.make(view, ApkInfo.CALL_API_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();		        			
            }
	        // The dialog is dismissed after any of the outcomes above.
	        if (pBar != null) {
	        	pBar.cancel();
	        	pBar.setCanceledOnTouchOutside(true);
	        }
		}
	}
}
