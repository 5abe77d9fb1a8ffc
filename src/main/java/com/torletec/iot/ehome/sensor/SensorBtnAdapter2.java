/*
 * Binds a list of sensor records, one hash map per cell, into grid cells, and turns taps on a cell
 * into dialogs, menus and REST calls for that sensor. getView fills a per-cell ItemView holder and
 * sets the visibility of the battery, alarm, IO button and more-icon from the record's values and
 * its user type; click handlers are attached only to admin rows. Each handler is a Button_Click
 * tied to one cell view. On click it re-reads that cell's text fields by resource id and uses them
 * as the sensor's identity, either to confirm and send an IO value change or to build a menu whose
 * row picks rename, notification list, rule edit, camera view, history, notify toggle or delete.
 * Localised text comes from tables indexed by the language id stored in the ECSeHome preferences.
 */
package com.torletec.iot.ehome.sensor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.torletec.iot.ehome.history.HistoryActivity;
import com.torletec.iot.ehome.ipcam.IPCamActivity;
import com.torletec.iot.ehome.notification.NotificationMng;
import com.torletec.iot.ehome.rule.RuleEditActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The from and to arrays must hold at least 26 entries in a fixed order, because getView reads
 * indexes 0 to 25 of both; entry i of from is the map key whose value goes into the view whose id
 * is entry i of to.
 */
public class SensorBtnAdapter2 extends BaseAdapter{
	
	/**
	 * One map per grid cell, read by position in getView; refresh replaces the whole list rather
	 * than merging into it.
	 */
	private ArrayList<HashMap<String, Object>> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Host view used as the anchor for every snackbar and handed to each REST task; its context is
	 * also used for the network check.
	 */
	private View view;
	private int[] valueViewID;
	private String[] keyString;
	/**
	 * Holder of the most recently bound cell, shared by all cells. Button_Click compares clicked
	 * view ids with the ids of these members, which works for any cell because every cell inflates
	 * the same layout and so has the same ids.
	 */
	private ItemView itemView;
	/**
	 * Supplies ECSLanID, the row index into the ApkInfo string tables (default 0), and
	 * ECSUserType, which picks the camera menu.
	 */
	private SharedPreferences spSetting;
    private AlertDialog dialog;
    /**
     * Passed to the REST tasks together with the host view.
     */
    private GridView gridView;
	
	/**
	 * activity is used for dialogs, preferences and starting activities; c only supplies the
	 * layout inflater; resource is not read.
	 */
	public SensorBtnAdapter2(Activity activity, Context c, View v, GridView gv, ArrayList<HashMap<String, Object>> appList, int resource, String[] from, int[] to){
		mAppList = appList; 
		mContext = c;
		mActivity = activity;
		view = v;
		gridView = gv;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		keyString = new String[from.length];
		valueViewID = new int[to.length];
		spSetting = mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
		
		// The key and id arrays are copied, so later changes to the caller's arrays do not affect
		// how cells are bound.
		System.arraycopy(from, 0, keyString, 0, from.length);
		System.arraycopy(to, 0, valueViewID, 0, to.length);
	}	

	/**
	 * Swaps in the new list and asks the grid to rebind, so each visible cell runs getView again.
	 */
	public void refresh(ArrayList<HashMap<String, Object>> appList) {
		mAppList = appList;
		notifyDataSetChanged();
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
		// Ids are just positions, so an id is not stable when the list order changes.
		return position;
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HashMap<String, Object> appInfo;
		
		// A recycled cell already carries its holder as its tag, so the 26 findViewById lookups
		// run only once per inflated cell.
		if(convertView != null){
			itemView = (ItemView)convertView.getTag();
		}else{			
			// Inflated with no parent; the grid attaches the returned view itself.
			convertView = mInflater.inflate(R.layout.sensor_data2 , null);			
			itemView = new ItemView();
			
			itemView.SensorImage     =(ImageView)convertView.findViewById(valueViewID[0]);
			itemView.GWHomeID        =(TextView) convertView.findViewById(valueViewID[1]);
			itemView.UserType        =(TextView) convertView.findViewById(valueViewID[2]);
			itemView.GWMAC           =(TextView) convertView.findViewById(valueViewID[3]);
			itemView.SensorUID       =(TextView) convertView.findViewById(valueViewID[4]);
			itemView.SensorSID       =(TextView) convertView.findViewById(valueViewID[5]);
			itemView.SensorST        =(TextView) convertView.findViewById(valueViewID[6]);
			itemView.SensorValue     =(TextView) convertView.findViewById(valueViewID[7]);
			itemView.SensorAB        =(TextView) convertView.findViewById(valueViewID[8]);
			itemView.SensorDATE      =(TextView) convertView.findViewById(valueViewID[9]);
			itemView.SensorIO        =(Button)   convertView.findViewById(valueViewID[10]);
			itemView.SensorNotify    =(TextView) convertView.findViewById(valueViewID[11]);
			itemView.SensorLevel     =(TextView) convertView.findViewById(valueViewID[12]);
			itemView.SensorAlarmImage =(ImageView)convertView.findViewById(valueViewID[13]);
			itemView.SensorValue_O   =(TextView) convertView.findViewById(valueViewID[14]);
			itemView.SensorName      =(TextView) convertView.findViewById(valueViewID[15]);
			itemView.SensorSVRName   =(TextView) convertView.findViewById(valueViewID[16]);
			itemView.QueryType       =(TextView) convertView.findViewById(valueViewID[17]);
			itemView.QueryMAC        =(TextView) convertView.findViewById(valueViewID[18]);
			itemView.QueryZONEID     =(TextView) convertView.findViewById(valueViewID[19]);
			itemView.imageMore       =(ImageButton)convertView.findViewById(valueViewID[20]);
			itemView.layoutSensor    =(RelativeLayout)convertView.findViewById(valueViewID[21]);
			itemView.BatteryStatus   =(TextView) convertView.findViewById(valueViewID[22]);
			itemView.SensorBattery   =(ImageView)convertView.findViewById(valueViewID[23]);
			itemView.CAM_UID         =(TextView) convertView.findViewById(valueViewID[24]);
			itemView.ServerTime      =(TextView) convertView.findViewById(valueViewID[25]);
			
			// The holder stored here is what the reuse branch above reads back.
			convertView.setTag(itemView);
		}
		
		// A null entry leaves the cell showing whatever a recycled view last held.
		appInfo = mAppList.get(position);
		
		if(appInfo != null){			
			
			// Entry 0 must be an Integer drawable resource id and the others Strings; any other
			// type makes the cast throw a ClassCastException.
			int SensorImage = (Integer)appInfo.get(keyString[0]);
			String GWHomeID = (String) appInfo.get(keyString[1]);
			String UserType = (String) appInfo.get(keyString[2]);
			String GWMAC    = (String) appInfo.get(keyString[3]);
			String SensorUID= (String) appInfo.get(keyString[4]);
			String SensorSID= (String) appInfo.get(keyString[5]);
			String SensorST = (String) appInfo.get(keyString[6]);
			String SensorValue = (String) appInfo.get(keyString[7]);
			String SensorAB = (String) appInfo.get(keyString[8]);
			String SensorDATE = (String) appInfo.get(keyString[9]);
			String BatteryStatus = (String) appInfo.get(keyString[22]);
			((Integer)appInfo.get(keyString[10])).intValue();			
			String SensorValue_O =(String)appInfo.get(keyString[14]);
			
			
			itemView.SensorName.setText((String)appInfo.get(keyString[15]));
			// The name and service name are both coloured from the notify level text in entry 12,
			// mapped to a colour resource by Utility.Get_NotiColor.
			itemView.SensorName.setTextColor(itemView.SensorName.getResources().getColor(Utility.Get_NotiColor((String)appInfo.get(keyString[12])))); //Notify color
			
			//Service name
			itemView.SensorSVRName.setText((String)appInfo.get(keyString[16]));
			itemView.SensorSVRName.setTextColor(itemView.SensorSVRName.getResources().getColor(Utility.Get_NotiColor((String)appInfo.get(keyString[12])))); //Notify color
			
			//Notify
			itemView.SensorLevel.setText((String)appInfo.get(keyString[12]));
			// Notify flag, query type, query MAC, zone id, camera UID and server time are written
			// into the cell's own text views because Button_Click later reads the sensor's
			// identity back from those views, not from mAppList.
			itemView.SensorNotify.setText((String)appInfo.get(keyString[11]));
			itemView.QueryType.setText((String)appInfo.get(keyString[17]));
			itemView.QueryMAC.setText((String)appInfo.get(keyString[18]));
			itemView.QueryZONEID.setText((String)appInfo.get(keyString[19]));
			itemView.CAM_UID.setText((String)appInfo.get(keyString[24]));
			itemView.ServerTime.setText((String)appInfo.get(keyString[25]));
			
			//Battery image
			itemView.BatteryStatus.setText(BatteryStatus);
			// Hidden first because a recycled cell may still show the icon from another sensor; it
			// becomes visible only when the battery status text is exactly "1".
			itemView.SensorBattery.setVisibility(View.GONE);  
			if(itemView.BatteryStatus.getText().toString().equals("1")) itemView.SensorBattery.setVisibility(View.VISIBLE); 
			
			itemView.SensorValue_O.setText(SensorValue_O);
			itemView.SensorAB.setText(SensorAB);
			// Reset to hidden on every bind for the same recycling reason; the branch below turns
			// it on only when it applies.
			itemView.SensorAlarmImage.setVisibility(View.GONE);
			itemView.SensorAlarmImage.setBackgroundDrawable(itemView.SensorAlarmImage.getResources().getDrawable(R.drawable.alarm));
			
			// The alarm icon shows only when notify is "Y" and the AB text is one of the listed
			// codes; for example notify "Y" with AB "6" matches the second code and shows it,
			// while AB "5" or notify "N" keeps it hidden.
			if(itemView.SensorNotify.getText().toString().equals("Y")){
				
				// Stripping the quotes and splitting on commas turns the literal into the
				// two-element array {"4", "6"}.
				String[] AB = "'4','6'".replace("'", "").split(",");
				for(int i=0; i<AB.length; i++){
				    if(itemView.SensorAB.getText().toString().equals(AB[i])){
				    	itemView.SensorAlarmImage.setVisibility(View.VISIBLE);
						break;
				    }else{
				    	itemView.SensorAlarmImage.setVisibility(View.GONE);
				    }
				} 
				
			}else{
				itemView.SensorAlarmImage.setVisibility(View.GONE);
			}
			
			// Uses the drawable id taken from entry 0 as the sensor picture.
			itemView.SensorImage.setBackgroundDrawable(itemView.SensorImage.getResources().getDrawable(SensorImage));
			itemView.GWHomeID.setText(GWHomeID);
			itemView.UserType.setText(UserType); 
			itemView.GWMAC.setText(GWMAC);
			itemView.SensorUID.setText(SensorUID);
			itemView.SensorSID.setText(SensorSID);
			itemView.SensorST.setText(SensorST); 
			itemView.SensorValue.setText(SensorValue);
			itemView.SensorDATE.setText(SensorDATE); 
			
			// Restored to visible because the IO branch below hides value and date, and a recycled
			// cell may still carry that state.
			itemView.SensorDATE.setVisibility(View.VISIBLE); 
			itemView.SensorValue.setVisibility(View.VISIBLE); 
			itemView.imageMore.setBackgroundDrawable(itemView.imageMore.getResources().getDrawable(R.drawable.icon_dot));			
			
			// The user type comes from the record itself and must not be null, or equals throws a
			// NullPointerException; non-admin cells get no IO button, no more-icon and no new
			// click handlers.
			if(!UserType.equals("admin") ){
				itemView.SensorIO.setVisibility(View.GONE);
				itemView.imageMore.setVisibility(View.GONE);
			}else{
				itemView.imageMore.setVisibility(View.VISIBLE);
				// Utility.isIOControl decides from the service type and AB code whether the cell
				// shows an action button instead of its value and date.
				if(!Utility.isIOControl(SensorST, SensorAB)){ //determine the sensor is a IO type or not.  
					
					itemView.SensorIO.setVisibility(View.GONE);
					
				}else{  					
					itemView.SensorValue.setVisibility(View.GONE);
					itemView.SensorDATE.setVisibility(View.GONE); 
					// The button label is the action text for the current raw value, e.g.
					// SensorValue_O "1" with language 0 reads ACTION_VALUE[0][1]; a non-numeric
					// value makes Integer.valueOf throw a NumberFormatException.
					itemView.SensorIO.setText(ApkInfo.ACTION_VALUE[spSetting.getInt("ECSLanID", 0)][Integer.valueOf(SensorValue_O)]);
					// Raw value "0" gets the btn_action background and every other value gets
					// btn_non_action.
					if(SensorValue_O.equals("0")){
						itemView.SensorIO.setBackgroundDrawable(itemView.SensorIO.getResources().getDrawable(R.drawable.btn_action));
					}else{					
						itemView.SensorIO.setBackgroundDrawable(itemView.SensorIO.getResources().getDrawable(R.drawable.btn_non_action));
					}
					itemView.SensorIO.setVisibility(View.VISIBLE);
					// Each bind creates fresh listeners that carry this position and this cell
					// view, so a tap always acts on the sensor currently shown in the cell.
					itemView.SensorIO.setOnClickListener(new Button_Click(position, convertView));
				}				
				
				//Sensor Image
				itemView.SensorImage.setOnClickListener(new Button_Click(position, convertView));
				
				//more action button
				itemView.imageMore.setOnClickListener(new Button_Click(position, convertView));
				
				//Name
				itemView.SensorName.setOnClickListener(new Button_Click(position, convertView));
				
				//Service name
				itemView.SensorSVRName.setOnClickListener(new Button_Click(position, convertView));
				
				//layout template
				itemView.layoutSensor.setOnClickListener(new Button_Click(position, convertView));
			}
		}		
		
		return convertView;
	}
	
	/**
	 * View holder with one field per entry of the to array; getView fills it once per inflated
	 * cell.
	 */
	private class ItemView{ 
        TextView  GWHomeID; 
        TextView  UserType; 
        TextView  GWMAC; 
        TextView  SensorUID; 
        TextView  SensorSID; 
        TextView  SensorST; 
        TextView  SensorValue;         
        ImageView SensorImage;    
        TextView  SensorAB;
        TextView  SensorDATE;
        Button    SensorIO;
        TextView  SensorName; 
        TextView  SensorSVRName;
        TextView  SensorNotify;
        TextView  SensorLevel;
        ImageView SensorAlarmImage;
        TextView  SensorValue_O;
        TextView  QueryType;
        TextView  QueryMAC;
        TextView  QueryZONEID;
        RelativeLayout layoutSensor;
        TextView  BatteryStatus;
        ImageView SensorBattery;
        TextView  CAM_UID;
        TextView  ServerTime;
        ImageButton imageMore;
    }
	
	/**
	 * Click handler for one grid cell. Its text view fields are filled on each onClick and then
	 * read by the dialogs and menu callbacks opened from that click, so DeleteSensor and the menu
	 * actions depend on onClick having run first.
	 */
	class Button_Click implements View.OnClickListener{

		private int position;
		private View cView;
		private EditText txtEditSensorName;
		private EditText txtEditSensorSVRName;
		private Dialog dialog;
		private Dialog menuDialog;
		TextView tvHomeID, tvShowSensorName2, tvShowSensorSVRName2, tvSensorGWMAC, tvSensorUID, tvSensorSID, tvSensorST, tvSensorValue, tvSensorValue2, tvSensorAB, tvSensorNotify, tvSensorValueData, tvShowSensorQueryType2, tvShowSensorQueryZoneID2, tvShowSensorQueryMAC2, tvCAMUID, tvShowSensorServerTime2, tvEditSensorMAC1;
		FragmentManager fragmentMgr;
	    FragmentTransaction fragmentTrans;
	    ImageView ivSensor;
	    Button btnIO;
	    private TextView tvEditSensorGWMAC, tvEditSensorUID; 
	    
		/**
		 * pos is kept for reference only; the sensor's data is read from the cell view v.
		 */
		Button_Click(int pos, View v){
			position = pos;
			cView = v;
		}
		
		/**
		 * Asks for confirmation, then shows a spinner and sends the delete request; it reads the
		 * text view fields that onClick set up.
		 */
		private void DeleteSensor(){
			
			// Yes, No dialog.
			new AlertDialog.Builder(mActivity).setIcon(R.drawable.delete3)
			.setTitle(ApkInfo.DELETE_TITLE[spSetting.getInt("ECSLanID", 0)])
			.setMessage(ApkInfo.DELETE_SENSOR_MSG[spSetting.getInt("ECSLanID", 0)]+tvShowSensorName2.getText().toString()+" ?")
			.setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					ProgressDialog pBar = new ProgressDialog(mActivity);
					
					// The spinner text picks column 1 of NOTIFY_VALUE when notify is "Y" and
					// column 0 otherwise.
					if(tvSensorNotify.getText().toString().equals("Y")){
						pBar.setMessage(tvShowSensorName2.getText().toString()+"："+ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)][1]);
					}else{
						pBar.setMessage(tvShowSensorName2.getText().toString()+"："+ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)][0]);
					}
					pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);				
					pBar.setCanceledOnTouchOutside(false);							    	
					pBar.show();
				
					// accumulate adds each key once here; if any call throws, the empty catch
					// keeps only the keys added so far and the request is still sent.
					JSONObject jsonObject = new JSONObject();
					try {   
						jsonObject.accumulate("homeId", tvHomeID.getText().toString());
						jsonObject.accumulate("mac", tvSensorGWMAC.getText().toString());
						jsonObject.accumulate("uid", tvSensorUID.getText().toString());
					    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
						jsonObject.accumulate("date", sdf.format(new Date()));
					} catch (Exception e) {
					} 				
					 
					
					// The three execute arguments are the query type, query MAC and zone id copied
					// from the cell; the task also gets the spinner and the grid.
					new SensorUtility.RESTful_SensorDelete(view, mActivity, jsonObject, pBar, gridView).execute(new String[] { tvShowSensorQueryType2.getText().toString(), tvShowSensorQueryMAC2.getText().toString(), tvShowSensorQueryZoneID2.getText().toString() }); 
			    	
				}
			})
			.setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null).show();    
			
		}
		
		@Override
		public void onClick(View v) {
			// The clicked view's id is compared below with the holder's member ids to decide
			// between the IO action and the menu.
			int vid=v.getId();
			// Anything other than the exact text "OK" is shown as a snackbar message and nothing
			// else happens.
			String NETSTATUS = Utility.getNetState(view.getContext());
			if(!NETSTATUS.equals("OK")){
		    	Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show(); 
		    } else{
				// These fixed resource ids must be the same views that the to array binds, since
				// the sensor's identity is read back from them.
				tvHomeID = (TextView)cView.findViewById(R.id.tvShowSensorHomeID2);
				tvShowSensorName2 = (TextView)cView.findViewById(R.id.tvShowSensorName2); 
				tvShowSensorSVRName2 = (TextView)cView.findViewById(R.id.tvShowSensorSVRName2); 
				tvSensorGWMAC = (TextView)cView.findViewById(R.id.tvShowSensorGWMAC2);
				tvSensorUID = (TextView)cView.findViewById(R.id.tvShowSensorUID2); 
				tvSensorSID = (TextView)cView.findViewById(R.id.tvShowSensorSID2); 
				tvSensorST = (TextView)cView.findViewById(R.id.tvShowSensorST2); 
				tvSensorValue = (TextView)cView.findViewById(R.id.tvShowSensorValue2);
				tvSensorValue2 = (TextView)cView.findViewById(R.id.tvShowSensorValueData2);
				tvSensorAB = (TextView)cView.findViewById(R.id.tvShowSensorAB2);
				tvSensorNotify = (TextView)cView.findViewById(R.id.tvShowSensorNotify2);		
				tvSensorValueData = (TextView)cView.findViewById(R.id.tvShowSensorValueData2);
				tvShowSensorQueryType2 =  (TextView)cView.findViewById(R.id.tvShowSensorQueryType2);
				tvShowSensorQueryZoneID2 =  (TextView)cView.findViewById(R.id.tvShowSensorQueryZoneID2);
				tvShowSensorQueryMAC2 =  (TextView)cView.findViewById(R.id.tvShowSensorQueryMAC2);
				tvShowSensorServerTime2 =  (TextView)cView.findViewById(R.id.tvShowSensorServerTime2);
				tvCAMUID = (TextView)cView.findViewById(R.id.tvShowSensorCAM_UID); 
				// A new transaction is begun on every click; only the notification menu entry
				// commits it.
				fragmentMgr = mActivity.getFragmentManager();
		        fragmentTrans = fragmentMgr.beginTransaction(); 
				ivSensor = (ImageView)cView.findViewById(R.id.imageSensor2);
				btnIO = (Button)cView.findViewById(R.id.buttonIOSensor2);
				
				//invoke IO method
				if(vid == itemView.SensorIO.getId()){ 
					
					// Yes, No dialog.
			        new AlertDialog.Builder(mActivity)
					.setTitle(ApkInfo.EXECUTE_TITLE[spSetting.getInt("ECSLanID", 0)]) 
			        .setMessage(ApkInfo.sensor[spSetting.getInt("ECSLanID", 0)]+ApkInfo.ACTION_VALUE[spSetting.getInt("ECSLanID", 0)][Integer.valueOf(tvSensorValueData.getText().toString())]+" : "+tvShowSensorName2.getText().toString()+" ?")
			        .setIcon(R.drawable.execute)
			        .setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)], new AlertDialog.OnClickListener(){
		                // On confirmation a spinner is shown and the value in the JSON is the
		                // ACTION_VALUE_ID entry selected by the current raw value, e.g. raw "0"
		                // sends ACTION_VALUE_ID[0].
		                public void onClick(DialogInterface dialog, int whichButton){
		                	
		                	ProgressDialog pBar = new ProgressDialog(mActivity);
			    			pBar.setMessage(ApkInfo.UPDATE_DATA[spSetting.getInt("ECSLanID", 0)]);	    			
			    			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);				
			    			pBar.setCanceledOnTouchOutside(false);							    	
			    			pBar.show();
						    	
			    			JSONObject jsonObject = new JSONObject();
			    	    	try {   
			    	    		jsonObject.accumulate("mac", tvSensorGWMAC.getText().toString());
			    	    		jsonObject.accumulate("sid", tvSensorSID.getText().toString());
			    	    		jsonObject.accumulate("uid", tvSensorUID.getText().toString());			    	    		  	    		
			    	    		// Integer.valueOf needs the raw value text to be numeric;
			    	    		// otherwise it throws outside the try scope of any listener and
			    	    		// the request is not sent.
			    	    		jsonObject.accumulate("value", ApkInfo.ACTION_VALUE_ID[Integer.valueOf(tvSensorValueData.getText().toString())]);
			    	    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				    			jsonObject.accumulate("date", sdf.format(new Date())); 			    	    		
			    	        } catch (Exception e) {
			    	        }  
			    	    	
			    	    	// The cell's raw value text is replaced with the value just sent
			    	    	// before the request completes, so a second tap on this cell indexes
			    	    	// the tables with the new value.
			    	    	tvSensorValueData.setText(ApkInfo.ACTION_VALUE_ID[Integer.valueOf(tvSensorValueData.getText().toString())]);
			    	    	
			    	    	// The task also receives the sensor image, IO button, value and server
			    	    	// time views along with the service type, so it can update this cell
			    	    	// from the reply.
			    	    	new SensorUtility.RESTful_SensorSetValue2(view, mActivity, jsonObject, pBar, gridView, ivSensor, btnIO, tvSensorValue, tvShowSensorServerTime2, tvSensorST.getText().toString()).execute(new String[] { tvShowSensorQueryType2.getText().toString(), tvShowSensorQueryMAC2.getText().toString(), tvShowSensorQueryZoneID2.getText().toString() });
			    	    	
		                }
		            })
					.setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null).show();    
					
				//invoke menu list
				}else if(vid == itemView.layoutSensor.getId() || vid == itemView.SensorImage.getId() || vid == itemView.imageMore.getId() || vid == itemView.SensorName.getId() || vid == itemView.SensorSVRName.getId() ){
					
					// Builds the menu as a ListView inside a LinearLayout shown in an AlertDialog;
					// the entries depend on the service type, the AB code and, for cameras, the
					// stored user type.
					LinearLayout linearLayoutMain = new LinearLayout(mActivity);
					linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));   
					
					ListView tmpListView = new ListView(mActivity);
					tmpListView.setFadingEdgeLength(0);
				    List<Map<String, Object>> nameList = new ArrayList<Map<String, Object>>();
				    
				    // Service type "1d" is the camera case; every other type gets the sensor menu.
				    if(!tvSensorST.getText().toString().equals("1d")){ //Sensor
						
				    	// Starts at 1 because entry 0 of SENSOR_MENU_ID is the notify toggle,
				    	// which is appended after the loop only for some sensors.
				    	for(int i=1;i<ApkInfo.SENSOR_MENU_ID.length;i++){ 
				    		
				    		// The last entry is added only when the service type is a substring of
				    		// ".,1,2,c,"; e.g. "2" is found at index 4 and adds it, while "3"
				    		// gives -1 and skips it. An empty type also matches.
				    		if((i==ApkInfo.SENSOR_MENU_ID.length-1 && ".,1,2,c,".indexOf(tvSensorST.getText().toString())>=0) || i < ApkInfo.SENSOR_MENU_ID.length-1){ //determine to read menu or not.
								Map<String, Object> nameMap = new HashMap<String, Object>();
								nameMap.put("MenuImage", ApkInfo.SENSOR_MENU_ID[i][0]);					
								nameMap.put("MenuName", ApkInfo.SENSOR_MENU[spSetting.getInt("ECSLanID", 0)][i][0]);									
								nameList.add(nameMap);    
				    		}
				    	}
				    	
				    	// Same two-code list as in getView; only AB "4" or "6" sensors get the
				    	// notify toggle row at the end of the menu.
				    	String[] AB = "'4','6'".replace("'", "").split(",");
						for(int i=0; i<AB.length; i++){
						    if(tvSensorAB.getText().toString().equals(AB[i])){		    	
						    	Map<String, Object> nameMap = new HashMap<String, Object>();
						    	// Notify "N" shows column 0 of the toggle entry and any other
						    	// value shows column 1.
						    	if(tvSensorNotify.getText().toString().equals("N")){
						    		nameMap.put("MenuImage", ApkInfo.SENSOR_MENU_ID[0][0]);					
									nameMap.put("MenuName", ApkInfo.SENSOR_MENU[spSetting.getInt("ECSLanID", 0)][0][0]);
						    	}else{
						    		nameMap.put("MenuImage", ApkInfo.SENSOR_MENU_ID[0][1]);					
									nameMap.put("MenuName", ApkInfo.SENSOR_MENU[spSetting.getInt("ECSLanID", 0)][0][1]);
						    	}				
						    	nameList.add(nameMap);
								break;
						    }
						}
						
				    }else{ //IPCam
				    	
				    	// Full camera menu only when the stored user type is admin and the cell
				    	// has a camera UID; otherwise the viewer menu is used.
				    	if(spSetting.getString("ECSUserType", "").equals("admin") && !tvCAMUID.getText().toString().equals("")){
				    		
				    		for(int i=0;i<ApkInfo.SENSOR_IPCAM_MENU_ID.length;i++){    			  
					    		Map<String, Object> nameMap = new HashMap<String, Object>();
					    		nameMap.put("MenuImage", ApkInfo.SENSOR_IPCAM_MENU_ID[i][0]);					
					    		nameMap.put("MenuName", ApkInfo.SENSOR_IPCAM_MENU[spSetting.getInt("ECSLanID", 0)][i][0]);									
					    		nameList.add(nameMap); 
					    	}
				    		
				    	}else{
				    		for(int i=0;i<ApkInfo.SENSOR_VIEWER_IPCAM_MENU_ID.length;i++){  	    			
					    		Map<String, Object> nameMap = new HashMap<String, Object>();
					    		nameMap.put("MenuImage", ApkInfo.SENSOR_VIEWER_IPCAM_MENU_ID[i][0]);					
					    		nameMap.put("MenuName", ApkInfo.SENSOR_VIEWER_IPCAM_MENU[spSetting.getInt("ECSLanID", 0)][i][0]);									
					    		nameList.add(nameMap); 
					    	}
				    	}  
				    	
				    }
				    
			        // Each menu row shows the image from MenuImage and the text from MenuName.
			        SimpleAdapter adapter = new SimpleAdapter(mActivity, nameList, R.layout.sensor_menu_data, new String[]{"MenuImage", "MenuName"}, new int[]{R.id.imageSensorMenu, R.id.tvSensorMenuName});    
			        tmpListView.setAdapter(adapter);
			        
				    linearLayoutMain.addView(tmpListView);
				    
				    // The title joins the sensor name, service name and the localised word for
				    // menu, separated by spaces.
				    menuDialog = new AlertDialog.Builder(mActivity)
					.setTitle(tvShowSensorName2.getText().toString()+" "+tvShowSensorSVRName2.getText().toString()+" "+ApkInfo.MENU[spSetting.getInt("ECSLanID", 0)]) 
				    .setView(linearLayoutMain)
				    .create();
				    menuDialog.show(); 
					
				    // The listener is set after show(), which is fine because rows can only be
				    // tapped once the dialog is on screen.
				    tmpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    						
						@Override
						public void onItemClick(AdapterView<?> parent, View clickedView, int index, long id) {
							
							 // index is the row position in nameList, so for sensors row 0 is
							 // SENSOR_MENU_ID entry 1, row 1 is entry 2 and so on, and for cameras
							 // the rows follow the chosen camera table from entry 0.
							 switch(index){
							
	                        	case 0: //edit name dialog
				    		    	   
									// Rename dialog, pre-filled with the cell's MAC, UID, name and
									// service name.
									dialog = new Dialog(mActivity, R.style.ECSDialog);    
									dialog.setContentView(R.layout.sensor_name);   
									
									TextView tvEditSensorTitle = (TextView)dialog.findViewById(R.id.tvEditSensorTitle);
									tvEditSensorTitle.setText(ApkInfo.sensor_title[spSetting.getInt("ECSLanID", 0)]);
									TextView tvEditSensorName = (TextView)dialog.findViewById(R.id.tvEditSensorName);
									tvEditSensorName.setText(ApkInfo.sensor_name[spSetting.getInt("ECSLanID", 0)]);
									TextView tvEditSensorSVRName = (TextView)dialog.findViewById(R.id.tvEditSensorSVRName);
									tvEditSensorSVRName.setText(ApkInfo.sensor_svr_name[spSetting.getInt("ECSLanID", 0)]);
									tvEditSensorMAC1 = (TextView)dialog.findViewById(R.id.tvEditSensorMAC1);
									txtEditSensorName = (EditText)dialog.findViewById(R.id.txtEditSensorName);
									txtEditSensorSVRName = (EditText)dialog.findViewById(R.id.txtEditSensorSVRName);
									tvEditSensorGWMAC = (TextView)dialog.findViewById(R.id.tvEditSensorGWMAC);
							    	tvEditSensorUID = (TextView)dialog.findViewById(R.id.tvEditSensorUID); 
							    	tvEditSensorGWMAC.setText(tvSensorGWMAC.getText().toString());
							    	tvEditSensorUID.setText(tvSensorUID.getText().toString());
							    	txtEditSensorName.setText(tvShowSensorName2.getText().toString()); 
							    	txtEditSensorSVRName.setText(tvShowSensorSVRName2.getText().toString()); 
							    	// Shows the last dash-separated part of the UID, e.g.
							    	// "AA-BB-12" shows "12"; a UID without a dash is shown whole.
							    	int iUID = tvSensorUID.getText().toString().split("-").length;
									tvEditSensorMAC1.setText(tvSensorUID.getText().toString().split("-")[iUID-1]); 
									
									Button buttonEditSensorCancel = (Button)dialog.findViewById(R.id.buttonEditSensorCancel);
									buttonEditSensorCancel.setText(ApkInfo.action_cancel[spSetting.getInt("ECSLanID", 0)]);
									buttonEditSensorCancel.setOnClickListener(new View.OnClickListener() {				
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									
									Button buttonEditSensorName = (Button)dialog.findViewById(R.id.buttonEditSensorName);
									buttonEditSensorName.setText(ApkInfo.action_edit[spSetting.getInt("ECSLanID", 0)]);
									buttonEditSensorName.setOnClickListener(new View.OnClickListener() {				
										@Override
										public void onClick(View v) {
											// Limits are in bytes of the default charset, not
											// characters, so multi-byte names reach the limit
											// sooner.
											if(txtEditSensorName.getText().toString().getBytes().length > ApkInfo.NAME_LIMIT_LENGTH2 ){
										    	Snackbar.make(v, ApkInfo.sensor_name[spSetting.getInt("ECSLanID", 0)]+ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)]+ApkInfo.NAME_LIMIT_LENGTH2, Snackbar.LENGTH_LONG).setAction("Action", null).show(); 
										    }else if(txtEditSensorSVRName.getText().toString().getBytes().length > ApkInfo.SVR_NAME_LIMIT_LENGTH ){
										    	Snackbar.make(v, ApkInfo.sensor_svr_name[spSetting.getInt("ECSLanID", 0)]+ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)]+ApkInfo.SVR_NAME_LIMIT_LENGTH, Snackbar.LENGTH_LONG).setAction("Action", null).show(); 
										    }else{
										    	// A blank or all-space name does nothing and leaves
										    	// the dialog open.
										    	if(!txtEditSensorName.getText().toString().trim().equals("")){
										    		// This local preference object shadows the adapter
										    		// field and is the one passed to the edit task.
										    		SharedPreferences spSetting = mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
													
													JSONObject jsonObject = new JSONObject();
											    	try {  
											    		jsonObject.accumulate("mac", tvEditSensorGWMAC.getText().toString());
											    		jsonObject.accumulate("uid", tvEditSensorUID.getText().toString());
											    		jsonObject.accumulate("newName", txtEditSensorName.getText().toString());
											    		jsonObject.accumulate("serviceName", txtEditSensorSVRName.getText().toString());
											    		jsonObject.accumulate("serviceType", tvSensorST.getText().toString());
											    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
														jsonObject.accumulate("date", sdf.format(new Date()));
											        } catch (Exception e) {
											        }  
											    	
											    	// The second argument depends on query type: "1"
											    	// sends the query MAC, "0" sends an empty string,
											    	// and any other type sends the zone id.
											    	new SensorUtility.RESTful_SensorEdit2(view, mActivity, gridView, spSetting, jsonObject).execute(new String[] { tvShowSensorQueryType2.getText().toString(), (tvShowSensorQueryType2.getText().toString().equals("1")) ? tvShowSensorQueryMAC2.getText().toString():(tvShowSensorQueryType2.getText().toString().equals("0")) ? "" : tvShowSensorQueryZoneID2.getText().toString() });
											    	// The dialog closes as soon as the request is
											    	// started, without waiting for its result.
											    	dialog.dismiss();
										    	}
										    } 
										}
									});
									 
									dialog.show();  
			                    	
			                    	break;
			                        
	                        	case 1: //IPCam view or notification
				    		    	   
				        			// For cameras row 1 means live view in the admin menu but
				        			// delete in the viewer menu, mirroring how the menu was built.
				        			if(tvSensorST.getText().toString().equals("1d")){ //IPCam
				        				
				        				if(spSetting.getString("ECSUserType", "").equals("admin") && !tvCAMUID.getText().toString().equals("")){
				        					Bundle bundle = new Bundle();
				        					bundle.putString("eHomeSENSORUID", tvSensorUID.getText().toString());
							    	        bundle.putString("eHomeIPCAMMAC", tvSensorGWMAC.getText().toString());
							    	        bundle.putString("eHomeIPCAMUID", tvCAMUID.getText().toString());
							    	        // The camera type string "0" is sent for this row;
							    	        // rows 2 and 3 send "1" and "2".
							    	        bundle.putString("eHomeIPCAMType", "0");
							    	        bundle.putString("eHomeSENSORNAME", tvShowSensorName2.getText().toString()+" "+tvShowSensorSVRName2.getText().toString());
							    	        Intent intent = new Intent();
							    	        intent.putExtras(bundle);
							    	        intent.setClass(mActivity, IPCamActivity.class);
				        		    		mActivity.startActivity(intent);
				        				}else{
				        					DeleteSensor();
				        				}
				    		    	
				        			}else{ //get notification
				        				
				        				// The notification fragment gets the service type and
				        				// replaces the content of frameContent under the tag
				        				// "Notification".
				        				NotificationMng notificationMng = new NotificationMng(); 
				        				Bundle bundle = new Bundle();
				        				bundle.putString("eHomeST", tvSensorST.getText().toString());
										notificationMng.setArguments(bundle);
										
										if(fragmentTrans == null){
							    			fragmentTrans.add(R.id.frameContent, notificationMng, "Notification").commit();
							    		}else{					 
							    			// Uses the transaction begun in onClick, which has not
							    			// been committed anywhere else.
							    			fragmentTrans.replace(R.id.frameContent, notificationMng, "Notification").commit();
							    		}
				        				
				        			}				    		    	   
									
	                            	break;
	                            	
	                        	case 2: //IPCam view or rule edit
				    		    
				        			if(tvSensorST.getText().toString().equals("1d")){ //IPCam
				    		    	   
				        				Bundle bundle = new Bundle();
			        					bundle.putString("eHomeSENSORUID", tvSensorUID.getText().toString());
						    	        bundle.putString("eHomeIPCAMMAC", tvSensorGWMAC.getText().toString());
						    	        bundle.putString("eHomeIPCAMUID", tvCAMUID.getText().toString());
						    	        bundle.putString("eHomeIPCAMType", "1");
						    	        bundle.putString("eHomeSENSORNAME", tvShowSensorName2.getText().toString()+" "+tvShowSensorSVRName2.getText().toString());
				        				Intent intent = new Intent();
				        		        intent.putExtras(bundle);
				        		        intent.setClass(mActivity, IPCamActivity.class);
				        		    	mActivity.startActivity(intent);	
				    		
				        			}else{
				        				
				        				// Opens rule editing for this sensor in edit mode 2,
				        				// passing the home id, service type and UID.
				        				Bundle bundle = new Bundle();
							    		bundle.putString("eHomeFunctionType", "R");
							    		bundle.putString("eHomeEditType", "E");
							    		bundle.putInt("eHomeEditMode", 2);
							    		bundle.putString("eHomeHomeID", tvHomeID.getText().toString());
							    		bundle.putString("eHomeEditST", tvSensorST.getText().toString());
							    		bundle.putString("eHomeEditUID", tvSensorUID.getText().toString());
							    		Intent intent = new Intent();
							            intent.putExtras(bundle);
								  		intent.setClass(mActivity, RuleEditActivity.class);
								  		mActivity.startActivity(intent);
				        			}
				        				                        		 
				        		    	
				                    break;
				                    
	                        	case 3: //IPCam view or delete sensor
				    		    
				        			if(tvSensorST.getText().toString().equals("1d")){ //IPCam
				    		    	   
				        				Bundle bundle = new Bundle();
			        					bundle.putString("eHomeSENSORUID", tvSensorUID.getText().toString());
						    	        bundle.putString("eHomeIPCAMMAC", tvSensorGWMAC.getText().toString());
						    	        bundle.putString("eHomeIPCAMUID", tvCAMUID.getText().toString());
						    	        // Third camera view variant, identified by type "2".
						    	        bundle.putString("eHomeIPCAMType", "2");
						    	        bundle.putString("eHomeSENSORNAME", tvShowSensorName2.getText().toString()+" "+tvShowSensorSVRName2.getText().toString());
			        					Intent intent = new Intent();
				        		        intent.putExtras(bundle);
				        		        intent.setClass(mActivity, IPCamActivity.class);
				        		    	mActivity.startActivity(intent);	
				    		
				        			}else{
				        				
				        				DeleteSensor();
									}
				        				                        		 
				        		    	
				                    break;
	                            	
	                        	case 4: //delete, daily history or notify toggle
	                        	case 5: //notify toggle after the history row
				    		    	   
									// For cameras rows 4 and 5 both delete the device.
									if(tvSensorST.getText().toString().equals("1d")){ //IPCam, delete device
				    		    	   
										DeleteSensor();
										
			        				}else if(index == 4 && ".,1,2,c,".indexOf(tvSensorST.getText().toString()) >=0 ){
			                        	
			                        	// Daily history for this sensor, labelled with its name
			                        	// and service name.
			                        	Bundle bundle = new Bundle();
							    		bundle.putString("eHomeHistoryType", "day");
							    		bundle.putString("eHomeHistoryST", tvSensorST.getText().toString());
							    		bundle.putString("eHomeHistoryMAC", tvSensorGWMAC.getText().toString());
							    		bundle.putString("eHomeHistoryUID", tvSensorUID.getText().toString());
							    		bundle.putString("eHomeHistoryName", tvShowSensorName2.getText().toString() + " " + tvShowSensorSVRName2.getText().toString() );
							    		Intent intent = new Intent();
							            intent.putExtras(bundle);
								  		intent.setClass(mActivity, HistoryActivity.class);
								  		mActivity.startActivity(intent); 
			                        	
			                        }else{
			                        	
			                        	// Other sensor types use position 4 to toggle
			                        	// notification, and those with a history row position 5.
			                        	ProgressDialog pBar = new ProgressDialog(mActivity);
							    		
				                        // Spinner text uses column 1 of NOTIFY_VALUE when notify
				                        // is currently "Y" and column 0 otherwise.
				                        if(tvSensorNotify.getText().toString().equals("Y")){
				                        	pBar.setMessage(tvShowSensorName2.getText().toString()+"："+ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)][1]);
				                        }else{
				                        	pBar.setMessage(tvShowSensorName2.getText().toString()+"："+ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)][0]);
				                        }
										pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);				
										pBar.setCanceledOnTouchOutside(false);							    	
										pBar.show();
								    	
										JSONObject jsonObject = new JSONObject();
								    	try {   
								    		jsonObject.accumulate("mac", tvSensorGWMAC.getText().toString());
								    		jsonObject.accumulate("uid", tvSensorUID.getText().toString());
								    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
											jsonObject.accumulate("date", sdf.format(new Date()));
								    		// The request carries the opposite of the current
								    		// flag: "Y" sends "N" and anything else sends "Y".
								    		if(tvSensorNotify.getText().toString().equals("Y")){
									    		jsonObject.accumulate("notify", "N" );
									    	}else{
									    		jsonObject.accumulate("notify", "Y" );
									    	}
								        } catch (Exception e) {
								        }  
								    	
								    	// The task receives the same query type, MAC and zone id
								    	// arguments as the delete and IO requests.
								    	new SensorUtility.RESTful_SensorSetNoti2(view, mActivity, jsonObject, pBar, gridView).execute(new String[] { tvShowSensorQueryType2.getText().toString(), tvShowSensorQueryMAC2.getText().toString(), tvShowSensorQueryZoneID2.getText().toString() });
			                        	
			                        }		    	   
									
	                            	break; 
	                            	
							
							 }
							 // Runs after every row choice, so the menu closes whether or not the
							 // chosen action opened its own dialog.
							 menuDialog.cancel(); //close panel
						}
				    }); 	
					 
				} 
		    } 
		}		
	
	}
	
}
