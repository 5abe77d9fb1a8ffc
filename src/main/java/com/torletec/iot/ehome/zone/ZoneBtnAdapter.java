/*
 * Binds zone records, each a map keyed by the from array, into grid cells inflated from zone_data,
 * and caches each cell's child views in an ItemView holder stored as the cell's tag. Every bind
 * attaches fresh Button_Click listeners to the cell's image, "more" button and layout, each
 * carrying the row position and the cell view. On click, after a network check, the image opens a
 * SensorMng2 fragment in frameContent for that zone. The other two open a menu that can show
 * sensors, open ZoneMapSensorActivity, or edit or delete the zone through ZoneUtility tasks that
 * receive the grid. The "ECSeHome" preferences supply the language index, user type and home ID
 * throughout.
 */
package com.torletec.iot.ehome.zone;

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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.sensor.SensorMng2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZoneBtnAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, Object>> mAppList;
    private ItemView itemView;
    private String[] keyString;
    private int[] valueViewID;
    private Activity mActivity;
    private View view;
    private GridView gridView;
    private SharedPreferences spSetting;

/**
 * The from and to arrays are parallel and need at least eight entries: key i in from names the map
 * value shown by view id i in to. Slots 0 to 7 are image resource, home ID, zone ID, name, image
 * index, more icon, layout and count. Key 6 is never read because the layout slot only receives a
 * listener.
 */
public ZoneBtnAdapter(Activity app, Context context, View v, GridView gv, ArrayList<HashMap<String, Object>> data, int resource, String[] from,
                                int[] to) {
		mAppList = data;
		mContext = context;
		mActivity = app;
		view = v;
		gridView = gv;
		spSetting = mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // cache all the elements of 'from' and 'to' for later use
		keyString = new String[ from.length ];
	    valueViewID = new int[ to.length ];
	    // Copying into new arrays means later changes to the caller's from and to arrays do not
	    // change how rows bind.
	    System.arraycopy(from, 0 , keyString, 0, from.length);
	    System.arraycopy(to, 0 , valueViewID, 0, to.length);
}
    
/**
 * @see android.widget.Adapter#getCount()
 */
	@Override
	public int getCount() {
		return mAppList.size();
	}

/**
 * @see android.widget.Adapter#getItem(int)
 */
	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

/**
 * @see android.widget.Adapter#getItemId(int)
 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are inserted or removed in
		// mAppList.
		return position;
	}

/**
 * @see android.widget.Adapter#getView(int, View, ViewGroup)
 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell reuses the holder stored in its tag. The itemView field is overwritten
		// on every call, so afterwards it holds the last bound row's views. onClick still works
		// because every cell shares the same child ids.
		if (convertView != null) {
			itemView = (ItemView) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.zone_data, null);
			itemView = new ItemView();
			//get icon
			itemView.imageZone = (ImageView) convertView.findViewById(valueViewID[0]);
			itemView.HomeID = (TextView) convertView.findViewById(valueViewID[1]);
			itemView.ZoneID = (TextView) convertView.findViewById(valueViewID[2]);
			itemView.ZoneName = (TextView) convertView.findViewById(valueViewID[3]);
			itemView.ZoneImageValue = (TextView) convertView.findViewById(valueViewID[4]);
			itemView.imageMore = (ImageButton) convertView.findViewById(valueViewID[5]);
			itemView.layoutZone = (RelativeLayout) convertView.findViewById(valueViewID[6]);
			itemView.Count = (TextView) convertView.findViewById(valueViewID[7]);
			convertView.setTag(itemView);
		}
		HashMap<String, Object> appInfo = mAppList.get(position);
		// A null map leaves a recycled cell showing the previous row's text, image and listeners.
		if(appInfo !=null) {
			String strHomeID = (String) appInfo.get(keyString[1]);
			String strID = (String) appInfo.get(keyString[2]);
			String strName = (String) appInfo.get(keyString[3]);
			itemView.ZoneImageValue.setText((String) appInfo.get(keyString[4]));
			itemView.HomeID.setText(strHomeID);
			itemView.ZoneID.setText(strID);
			itemView.ZoneName.setText(strName);
			itemView.Count.setText((String) appInfo.get(keyString[7]));

			// The value under key 0 must be an Integer drawable resource id, otherwise the cast
			// throws. The decoded bitmap goes through Utility.toRoundCorner with 240 before
			// display.
			Bitmap bitmap = BitmapFactory.decodeResource(itemView.imageZone.getResources(), (Integer) appInfo.get(keyString[0]));
			itemView.imageZone.setImageBitmap(Utility.toRoundCorner(bitmap, 240));
			// New listeners are made on each bind so a recycled cell reports its current position
			// and view rather than those of an earlier row.
			itemView.imageZone.setOnClickListener(new Button_Click(position, convertView));

			itemView.imageMore.setBackgroundDrawable(itemView.imageMore.getResources().getDrawable((Integer) appInfo.get(keyString[5])));
			itemView.imageMore.setOnClickListener(new Button_Click(position, convertView));
			itemView.layoutZone.setOnClickListener(new Button_Click(position, convertView));			
		}
        return convertView;
	}

    /**
     * Builds arguments from the shown zone ID text, an empty MAC and search type "2". It then
     * replaces whatever occupies frameContent with a new SensorMng2 tagged "Sensor". commit()
     * schedules the change rather than applying it at once.
     */
    private void SensorView(TextView tvShowZoneID) {
	    FragmentManager fragmentMgr = mActivity.getFragmentManager();
	    FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
	    SensorMng2 sensorMng = new SensorMng2();
	    Bundle bundle = new Bundle();
	    bundle.putString("eHomeZoneID", tvShowZoneID.getText().toString());
	    bundle.putString("eHomeMAC", "");
	    bundle.putString("eHomeSearchType", "2");// 2 = search by zone ID
	    sensorMng.setArguments(bundle);
	    if (fragmentTrans == null) {
	    	fragmentTrans.add(R.id.frameContent, sensorMng, "Sensor").commit();
	    } else {
	    	fragmentTrans.replace(R.id.frameContent, sensorMng, "Sensor").commit();
	    }
    }
    
    /**
     * Holds the views and dialogs for one clicked cell. Its fields are shared with the nested
     * menu, edit and delete listeners, which read them after onClick returns.
     */
    class Button_Click implements View.OnClickListener {
	    private int position;
	    private View cView;
    	private Dialog dialog;
        TextView tvShowZoneName, tvShowZoneID, tvShowZoneImageValue, tvAddZoneID;
        EditText txtAddZone;
        Spinner spZone;
        FragmentManager fragmentMgr;
    	FragmentTransaction fragmentTrans;
    	private Dialog menuDialog;
    	private TextView tvEditSensorUID;
    	private TextView tvEditSensorGWMAC;

	    Button_Click(int position, View cView) {
	        this.position = position;
	        this.cView = cView;
	    }

	    @Override
	    public void onClick(View v) {
	    	int vid = v.getId();
	    	// Any state string other than "OK" is shown as the Snackbar text, and the click does
	    	// nothing else.
	    	String NETSTATUS = Utility.getNetState(view.getContext());
	    	if(!NETSTATUS.equals("OK")) {
	    		Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG)
	    		.setAction("Action", null).show();
	    	} else {
		        // Reading from cView, the cell this listener was made for, means the name, ID and
		        // image index come from the clicked row and not from the shared itemView.
		        tvShowZoneName = (TextView) cView.findViewById(R.id.tvShowZoneName);
		        tvShowZoneID = (TextView) cView.findViewById(R.id.tvShowZoneID);
		        tvShowZoneImageValue = (TextView) cView.findViewById(R.id.tvShowZoneImageValue);
		        fragmentMgr = mActivity.getFragmentManager();
		        fragmentTrans = fragmentMgr.beginTransaction();
		    	if(vid == itemView.imageZone.getId()) {
		    		SensorView(tvShowZoneID);		    			
		        } else if((vid == itemView.imageMore.getId()) || (vid == itemView.layoutZone.getId())) {
			        LinearLayout linearLayoutMain = new LinearLayout(mActivity);
			        linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				    ListView tmpListView = new ListView(mActivity);
				    tmpListView.setFadingEdgeLength(0);//remove fadinglength of scrollbar's top and bottom
					List<Map<String, Object>> nameList = new ArrayList<Map<String, Object>>();
					int iCount;
					// Admins get one entry per ZONE_MENU_ID element; all other users, including
					// those with no stored type, get only entry 0. For example, with four menu ids
					// an admin sees positions 0 to 3, while others can reach only case 0, the
					// sensor view.
					if(spSetting.getString("ECSUserType", "").equals("admin")) {
						iCount = ApkInfo.ZONE_MENU_ID.length;
					} else {
						iCount =1;
					}
					for(int i = 0; i< iCount; i++){
						Map<String, Object> nameMap = new HashMap<String, Object>();
						nameMap.put("MenuImage", ApkInfo.ZONE_MENU_ID[i]);
						// ECSLanID selects the language row of ZONE_MENU, defaulting to row 0. The
						// same lookup picks every localized string below.
						nameMap.put("MenuName", ApkInfo.ZONE_MENU[spSetting.getInt("ECSLanID", 0)][i]);
						nameList.add(nameMap);
					}
					SimpleAdapter adapter = new SimpleAdapter(mActivity, nameList, R.layout.sensor_menu_data, 
							new String[]{"MenuImage", "MenuName"}, new int[]{R.id.imageSensorMenu, R.id.tvSensorMenuName});
					tmpListView.setAdapter(adapter);
					linearLayoutMain.addView(tmpListView);
					// The title joins the zone name, a space and the localized menu word.
					menuDialog = new AlertDialog.Builder(mActivity)
					                .setTitle(tvShowZoneName.getText().toString() + " " + ApkInfo.MENU[spSetting.getInt("ECSLanID", 0)])
									.setView(linearLayoutMain)
									.create();
					menuDialog.show();
					
					// define onItemClick of ListView
					tmpListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	                    @Override
	                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	                    	//arg2 could be used to get where you click
	    			    	switch(arg2){
		    			    	case 0:
		    			    		SensorView(tvShowZoneID);
		    			    	break;
	
		    			    	case 1:
		    			    	    Bundle bundle = new Bundle();
		    			    	    // Only the zone ID is passed to ZoneMapSensorActivity, under
		    			    	    // the same "eHomeZoneID" key the fragment uses.
		    			    	    bundle.putString("eHomeZoneID", tvShowZoneID.getText().toString());
		    			    	    Intent intent = new Intent();
		    			    	    intent.putExtras(bundle);
		    			    	    intent.setClass(mActivity, ZoneMapSensorActivity.class);
		    			 	        mActivity.startActivity(intent);
		    			    	break;

		    			    	case 2:
		    						// Reuses the zone_add layout as an edit form, prefilled with
		    						// the current name and zone ID and retitled with zone_Update.
		    						dialog = new Dialog(mActivity, R.style.ECSDialog);
		    				        dialog.setContentView(R.layout.zone_add);
		    				        TextView tvAddZoneTitle = (TextView) dialog.findViewById(R.id.tvAddZoneTitle);
		    				        tvAddZoneTitle.setText(ApkInfo.zone_Update[spSetting.getInt("ECSLanID", 0)]);
		    				        TextView tvAddZone = (TextView) dialog.findViewById(R.id.tvAddZone);
		    				        tvAddZone.setText(ApkInfo.zone_name[spSetting.getInt("ECSLanID", 0)]);
		    				        TextView tvAddZoneImage = (TextView) dialog.findViewById(R.id.tvAddZoneImage);
		    				        tvAddZoneImage.setText(ApkInfo.zone_image[spSetting.getInt("ECSLanID", 0)]);
		    				        txtAddZone = (EditText) dialog.findViewById(R.id.txtAddZone);
		    				    	tvAddZoneID = (TextView) dialog.findViewById(R.id.tvAddZoneID);
		    				    	tvAddZoneID.setText(tvShowZoneID.getText().toString());
		    				        txtAddZone.setText(tvShowZoneName.getText().toString());
		    				        spZone = (Spinner) dialog.findViewById(R.id.spZone);
		    				        ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();
		    				        // Spinner positions follow ZONE_IMAGE order, so a position
		    				        // serves directly as the stored zone image index.
		    				        for (int i = 0; i < ApkInfo.ZONE_IMAGE.length; i++) {
		    				        	HashMap<String, Object> item = new HashMap<String, Object>();
		    				            item.put("imageZone", ApkInfo.ZONE_IMAGE[i]);
		    				            item.put("zoneName", ApkInfo.ZONE_IMAGE_NAME[spSetting.getInt("ECSLanID", 0)][i]);
		    				            hm.add(item);
		    				        }
		    				        SimpleAdapter adapter1 = new SimpleAdapter(mActivity, hm, R.layout.item_layout, new String[] { "imageZone", "zoneName" }, new int[] { R.id.image, R.id.text }); 
		    				        adapter1.setDropDownViewResource(R.layout.item_layout);
		    				        spZone.setAdapter(adapter1);
		    				        // The hidden image value text must be a decimal integer within
		    				        // the spinner's range; Integer.valueOf throws on any other
		    				        // text.
		    				        spZone.setSelection(Integer.valueOf(tvShowZoneImageValue.getText().toString()));
		    				        Button buttonAddZoneCancel = (Button) dialog.findViewById(R.id.buttonAddZoneCancel);
		    				        buttonAddZoneCancel.setText(ApkInfo.action_cancel[spSetting.getInt("ECSLanID", 0)]);
		    				        buttonAddZoneCancel.setOnClickListener(new View.OnClickListener() {
		    							@Override
		    							public void onClick(View v) {
		    								dialog.dismiss();
		    							}
		    						});
		    				        Button buttonAddZoneData = (Button) dialog.findViewById(R.id.buttonAddZoneData);
		    				        buttonAddZoneData.setText(ApkInfo.action_edit[spSetting.getInt("ECSLanID", 0)]);
		    				        buttonAddZoneData.setOnClickListener(new View.OnClickListener() {
		    							@Override
		    							public void onClick(View v) {
		    								// A name that is empty or all whitespace is refused
		    								// with ZONE_EMPTY and the dialog stays open.
		    								if (txtAddZone.getText().toString().trim().equals("")) {
		    						    		Snackbar.make(v, ApkInfo.ZONE_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
		    						    		.setAction("LoginMessage", null).show();
		    								} else if (txtAddZone.getText().toString().getBytes().length > ApkInfo.NAME_LIMIT_LENGTH2) {
		    									Snackbar.make(v, ApkInfo.zone_name[spSetting.getInt("ECSLanID", 0)] + ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)] + ApkInfo.NAME_LIMIT_LENGTH2, Snackbar.LENGTH_LONG)
		    	    				    	.setAction("Action", null).show();							
		    								} else {
		    								    // The spinner dialog is handed to the update task,
		    								    // and touches outside it do not close it.
		    								    ProgressDialog pBar = new ProgressDialog(mActivity);
		    								    pBar.setMessage(ApkInfo.UPDATE_DATA[spSetting.getInt("ECSLanID", 0)]);
		    								    pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    								    pBar.setCanceledOnTouchOutside(false);
		    								    pBar.show();
		        				        		JSONObject jsonObject = new JSONObject();
		        						        try {
		        						        	jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));
		        						        	jsonObject.accumulate("zoneId", tvAddZoneID.getText().toString());
		        						        	jsonObject.accumulate("newName", txtAddZone.getText().toString());
		        						        	jsonObject.accumulate("zoneImage", String.valueOf(spZone.getSelectedItemPosition()));
		        						        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        						        	jsonObject.accumulate("date", sdf.format(new Date()));
		        						        } catch(Exception e) {
		        						        	
		        						        }
		        				        		// The task receives the grid, preferences and
		        				        		// progress dialog, and runs with the home ID and
		        				        		// zone ID. The edit dialog closes right after the
		        				        		// task starts, without waiting for a result.
		        				        		new ZoneUtility.RESTful_UpdateZone(view, mActivity, pBar, gridView, jsonObject, spSetting).execute(spSetting.getString("ECSHomeID", ""), tvAddZoneID.getText().toString());
		        				        		dialog.dismiss();
		    								}
		    							}
		    						});
		    		                dialog.show();
		    					break;
	
		    			    	case 3:
				 	    			// Deletion asks for confirmation first. The negative button
				 	    			// has no listener, so "no" only closes the alert, and "yes"
				 	    			// starts RESTful_DeleteZone with the home and zone IDs.
				 	    			new AlertDialog.Builder(mActivity)
				 	    			.setTitle(ApkInfo.DELETE_TITLE[spSetting.getInt("ECSLanID", 0)])
				 	    			.setMessage(ApkInfo.DELETE_ZONE_MSG[spSetting.getInt("ECSLanID", 0)] + tvShowZoneName.getText().toString() + " ?")
				 	    			.setIcon(R.drawable.delete3)
				 	    			.setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
				 	    				@Override
				 	    				public void onClick(DialogInterface dialog, int which) {
				 	    					new ZoneUtility.RESTful_DeleteZone(view, mActivity, gridView, spSetting).execute(spSetting.getString("ECSHomeID", ""), tvShowZoneID.getText().toString());
				 	    				}
			    		    		}).setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null).show();
		    				        					
		    			    	break;
	
		    			    	default:
		    			   		break;
		    		    	}
		    			    // The menu closes after any choice, including unmatched positions,
		    			    // while any dialog or activity opened by the choice stays up.
		    			    menuDialog.cancel();
	                    }
	                });	    		
	        	
		        }
	    	}
	    }
	}

    /**
     * View holder reused through the cell tag. SensorIO is never assigned in getView and stays
     * null.
     */
    private class ItemView {
    	ImageView imageZone;
    	TextView ZoneName;
    	TextView ZoneImageValue;
    	TextView ZoneID;
    	TextView HomeID;
    	ImageButton imageMore;
    	RelativeLayout layoutZone;
    	Button SensorIO;
    	TextView Count;
    }
}
