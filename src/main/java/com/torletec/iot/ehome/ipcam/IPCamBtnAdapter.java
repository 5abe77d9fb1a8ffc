/*
 * A list adapter binds each map in a row list to a playback row layout, using a key array and a
 * view-ID array that the constructor copies. Rows with a usable name get click listeners on the
 * play icon and the name. A click checks the network and asks for confirmation, then builds a
 * loopback URL from the port and the row's URL text and passes it to PlayVideo. PlayVideo needs
 * storage write permission, prepares the "/ecs/avi" directory, removes any old file of that name,
 * shows a spinner and starts the IPCamUtility download task.
 */
package com.torletec.iot.ehome.ipcam;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.tutk.IOTC.P2PTunnelAPIs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class IPCamBtnAdapter extends BaseAdapter {

	private Context mContext;
	private Activity mActivity;
	private View view;			
	private ListView listView;
	/**
	 * Rows to display; each map is read through the keys in keyString, so its values must be
	 * Strings or the casts in getView throw ClassCastException.
	 */
	private ArrayList<HashMap<String, Object>> mAppList;
	private SharedPreferences spSetting;
	private Dialog dialog;
	/**
	 * keyString and valueViewID are parallel arrays: getView reads view IDs at indices 0 to 3 and
	 * keys at 0, 1 and 3, so both need at least four entries.
	 */
	private String keyString[];
	private int valueViewID[];
	private LayoutInflater mInflater;
	/**
	 * Holder of the row bound most recently; onClick compares the clicked view's ID with its IDs,
	 * which works for any row because every row uses the same IDs from valueViewID.
	 */
	private ItemView itemView;
	// Object for P2PTunnelAPIs
	private P2PTunnelAPIs p2pTunnel;
	private VideoView videoRealTime;
	private Button buttonIPCAMRefresh;
	private LinearLayout layoutIPCamDate, layoutIPCamPlayBack;
	private TextView tvIPCamDT;
	/**
	 * Port placed into the loopback URL that PlayVideo hands to the download task.
	 */
	private int PORT;
	
	public IPCamBtnAdapter(Activity activity, Context c, View v, ListView lv,  ArrayList<HashMap<String, Object>> appList, P2PTunnelAPIs tunnel, int port,int textViewResourceId, String[] from, int[] to) {
		super();
		this.mAppList = appList;
		this.mContext = c;
		this.mActivity = activity;
		this.view = v;
		this.listView = lv;
		this.p2pTunnel = tunnel;
		this.PORT = port;
		mInflater = (LayoutInflater) this.mContext.getSystemService
	                (Context.LAYOUT_INFLATER_SERVICE);
		this.keyString = new String[ from.length ];
        this.valueViewID = new int[to.length];
        // The "ECSLanID" value read from these preferences (default 0) indexes every ApkInfo
        // string array used for dialog text.
        this.spSetting = mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        // Copying means later changes to the caller's arrays do not alter the row binding.
        System.arraycopy(from, 0, keyString, 0, from.length);
        System.arraycopy(to, 0, valueViewID, 0, to.length);
	}

	public int getCount() {
		return this.mAppList.size();
	}

	public Object getItem(int position) {
		return this.mAppList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row reuses the holder stored in its tag; a new row is inflated and its holder is
	 * saved as the tag, so findViewById runs once per row view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView != null) {
			itemView  = (ItemView) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.ipcam_playback_list, null);
			itemView = new ItemView();
			itemView.NAME= (TextView) convertView.findViewById(valueViewID[0]);
			itemView.URL= (TextView) convertView.findViewById(valueViewID[1]);
			itemView.imagePlay= (ImageView) convertView.findViewById(valueViewID[2]);
			itemView.AccountPWD= (TextView) convertView.findViewById(valueViewID[3]);
			convertView.setTag(itemView);
		}

		HashMap<String, Object> appInfo = mAppList.get(position);
		// A null map leaves the recycled row showing its previous texts and listeners.
		if (appInfo != null) {
			itemView.NAME.setText((String) appInfo.get((String) keyString[0]));
			itemView.URL.setText((String) appInfo.get(keyString[1]));
			itemView.AccountPWD.setText((String) appInfo.get(keyString[3]));
			
			// These lookups go to the outer view passed to the constructor, not to the row, and
			// are repeated on every bind.
			layoutIPCamPlayBack = (LinearLayout) view.findViewById(R.id.layoutIPCamPlayBack);
    		layoutIPCamDate = (LinearLayout) view.findViewById(R.id.layoutIPCamDate);
    		tvIPCamDT = (TextView) view.findViewById(R.id.tvIPCamDT);
    		buttonIPCAMRefresh = (Button) view.findViewById(R.id.buttonIPCAMReflesh);
			
			// Rows whose name is empty or contains "NO SD CARD" get no play icon, and their name no
			// click listener.
			if(itemView.NAME.getText().toString().indexOf("NO SD CARD") < 0 && !itemView.NAME.getText().toString().equals("")){
				itemView.imagePlay.setVisibility(View.VISIBLE);
				// Listeners are set again on every bind because a recycled row still has those of
				// its earlier position; each captures this row view so the dialog reads this row's
				// texts.
				itemView.imagePlay.setOnClickListener(new Button_Click(position, convertView, p2pTunnel));
				itemView.NAME.setOnClickListener(new Button_Click(position, convertView, p2pTunnel));
			}else{
				
				itemView.imagePlay.setVisibility(View.GONE); 
				itemView.NAME.setOnClickListener(null);
			}			
			
		}
		return convertView;
	}

	private final static int REQUEST_EXTERNAL_STORAGE = 225;
	private static String[] PERMISSIONS_STORAGE = {
	        Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	private void requestStoragePermission() {
	    ActivityCompat.requestPermissions(mActivity,
	            PERMISSIONS_STORAGE,
	            REQUEST_EXTERNAL_STORAGE);
	}
	
	/**
	 * Click handler for one row: it keeps the row view and tunnel handle so the confirmation can
	 * read the row's texts and start playback.
	 */
	class Button_Click implements android.view.View.OnClickListener {

		private View cView;
		private int position;
		private P2PTunnelAPIs p2pTunnelApis;

		Button_Click(int pos, View row, P2PTunnelAPIs p2p) {
			position = pos;
			cView = row;
			p2pTunnelApis = p2p;
		}
		
		TextView tvShowIPCamPlayName, tvShowIPCamPlayURL, tvShowIPCamAP;
		public void onClick(View v) {
			
			
			int vid = v.getId();
			
			// Any state other than "OK" is taken as a message and shown in a Snackbar instead of
			// opening the dialog.
			String NETSTATUS = Utility.getNetState(view.getContext());
			if(!NETSTATUS.equals("OK"))
			{
				Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
			}else{
				// These views are found inside the row by fixed resource IDs, not through the
				// holder.
				tvShowIPCamPlayName = (TextView) cView.findViewById(R.id.tvShowIPCamPlayName);
		    	tvShowIPCamPlayURL = (TextView) cView.findViewById(R.id.tvShowIPCamPlayURL);
		    	tvShowIPCamAP = (TextView) cView.findViewById(R.id.tvShowIPCamAP);
				if(vid == itemView.imagePlay.getId() || vid == itemView.NAME.getId() ){			
					new AlertDialog.Builder(mActivity)
					.setIcon(R.drawable.execute)
					.setTitle(ApkInfo.IPCAM_PLAY_TITLE[spSetting.getInt("ECSLanID", 0)])
					.setMessage(ApkInfo.IPCAM_PLAY_TITLE[spSetting.getInt("ECSLanID", 0)] + tvShowIPCamPlayName.getText().toString() + " ?")				
					.setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PlayVideo(p2pTunnelApis,"http://127.0.0.1:" + PORT + "/" + tvShowIPCamPlayURL.getText().toString(),
									 tvShowIPCamPlayName.getText().toString(), tvShowIPCamAP.getText().toString()) ;
						}
					})			
					.setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null) //On click null:结束dialog
					.show();
				}
			}
		}
	}

	/**
	 * Without write permission this method only requests it and returns, so nothing is downloaded
	 * on that call.
	 */
	private void PlayVideo(P2PTunnelAPIs p2p, String URL, String FileName, String AccountPWD) {
				
		int permissionCheck = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			requestStoragePermission();	
		}else{
			// 再取得是否有安裝SD卡 for儲存AVI及圖檔
			String SDSTATUS = "", AVIPATH = "";
			// A mounted card selects the external "/ecs/avi" path and status "E"; otherwise an
			// internal path and "I" are set, but only the "E" branch below continues.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				AVIPATH = Environment.getExternalStorageDirectory().toString()+"/ecs/avi";
				SDSTATUS = "E";
			} else {
				
				AVIPATH = Environment.getDataDirectory().toString() + "/" + mActivity.getPackageName();
				SDSTATUS = "I";
			}	
			
			if(SDSTATUS.equals("E")){
			
				// 建立DIR for儲存AVI
		    	File div1=new File(Environment.getExternalStorageDirectory().toString()+"/ecs");
		    	if(!div1.exists()){
		    		div1.mkdir();
		    	}
				// 建立DIR for儲存AVI
				File div=new File(AVIPATH);
				if(!div.exists()){
					div.mkdir();					
				}
				// An existing file with the same name is deleted so the download starts from an
				// empty target.
				File file = new File(AVIPATH + "/" + FileName);
				if(file.exists()){
					file.delete();
				}
				
				// The spinner cannot be dismissed by touching outside it; it is handed to the
				// download task.
				ProgressDialog pBar = new ProgressDialog(mActivity);
				pBar.setMessage(ApkInfo.FILE_DOWNLOAD_MSG[spSetting.getInt("ECSLanID", 0)]);
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pBar.setCanceledOnTouchOutside(false);
				pBar.show();
	    		
				// Arguments go in the order URL, target directory, file name.
				new IPCamUtility.RESTful_PlaybackDownload(view, mActivity, spSetting, p2p, videoRealTime, pBar, AccountPWD).execute(URL, AVIPATH, FileName);								
			}
		}
	}
	
	/**
	 * Holder for the four views of a row, stored as the row view's tag.
	 */
	private class ItemView {
		TextView NAME;
		TextView URL;
		ImageView imagePlay; 
		TextView AccountPWD;
	}

}
