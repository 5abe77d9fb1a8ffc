/*
 * Binds each sensor record, held as a map of keys to values, to one row of the sensor_data layout,
 * and turns taps on the row's buttons into dialogs, fragment switches or REST calls. The caller
 * passes two parallel arrays: from holds 20 map keys and to holds 20 view IDs, and index k in both
 * names the same field. getView fills a cached ItemView holder, shows or hides buttons by user
 * type and AB value, and gives each button a Button_Click that remembers its row's position and
 * view. Button_Click reads the row's current on-screen text back from those views to build its
 * request, so what the row shows is what gets sent.
 */
package com.torletec.iot.ehome.sensor;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.notification.NotificationMng;
import com.torletec.iot.ehome.rule.RuleEditMng;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SensorBtnAdapter extends BaseAdapter{

	private Context mContext;
	private Activity mActivity;
	private View view;
	private ListView listView;
	private LayoutInflater mInflater;
	/**
	 * Owned by the caller and read by position on every call; changes to it appear only after the
	 * ListView asks the adapter again.
	 */
	private ArrayList<HashMap<String, Object>> mAppList;
	/**
	 * Read for the "ECSLanID" entry, which picks the language row of the ApkInfo message tables
	 * and defaults to 0.
	 */
	private SharedPreferences spSetting;
	
	//----Handler 相關宣告-----
	private HandlerThread mThread;
	private Handler handlerSave;
	
	/**
	 * Map keys by field index; positions 0 and 11 to 15 must map to Integer drawable IDs, and the
	 * rest to Strings.
	 */
	private String[] keyString;
	private int[] valueViewID;
	/**
	 * Holder of the row bound most recently. Button_Click compares clicked IDs with its buttons,
	 * which works for any row because every row is inflated from one layout and looks up the same
	 * IDs.
	 */
	private ItemView itemView; //自訂控制項
	//自定義控制項內容
	private class ItemView {
		ImageView SensorImage;
		TextView GWHomeID;
		TextView UserType;
		TextView GWMAC;
		TextView SensorName;
		TextView SensorST;
		TextView SensorSID;
		TextView SensorUID;
		TextView SensorValue;
		TextView SensorAB;
		TextView SensorDATE;
		TextView SensorNotify;
		TextView SensorLevel;
		TextView SensorValue_O;
		ImageButton SensorEdit;
		ImageButton SensorIO;
		ImageButton SensorList;
		ImageButton SensorRule;
		ImageButton SensorNoti;
		ImageView SensorAlarmImage;
	}
	
	/**
	 * from and to must each hold at least 20 entries, because getView reads indexes 0 to 19 of
	 * both.
	 */
	public SensorBtnAdapter(Activity activity, Context context, View view, ListView listView,
			ArrayList<HashMap<String, Object>> appList, int resource,
			String[] from, int[] to){
		mAppList = appList;
		mContext = context;
		mActivity = activity;
		this.view = view;
		this.listView = listView;
		spSetting = mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The arrays are copied, so later changes to the caller's arrays do not reach the adapter.
		keyString = new String[from.length];
		valueViewID = new int[to.length];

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
		// The row position is the ID, so IDs are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final View setView;
			// A recycled row brings its holder back through the tag. That is why every view,
			// including visibility, is set again below: otherwise a recycled row would keep the
			// last row's state.
			if (convertView != null) {
				setView = convertView;
				itemView = (ItemView) convertView.getTag();
			} else {
				// 取得自訂控制項的內容
				setView = mInflater.inflate(R.layout.sensor_data, null);
				itemView = new ItemView();
				itemView.SensorImage = (ImageView) setView
						.findViewById(valueViewID[0]);
				itemView.GWHomeID = (TextView) setView
						.findViewById(valueViewID[1]);
				itemView.UserType = (TextView) setView
						.findViewById(valueViewID[2]);
				itemView.GWMAC = (TextView) setView.findViewById(valueViewID[3]);
				itemView.SensorName = (TextView) setView.findViewById(valueViewID[4]);
				itemView.SensorUID = (TextView) setView
						.findViewById(valueViewID[5]);
				itemView.SensorSID = (TextView) setView.findViewById(valueViewID[6]);
				itemView.SensorST = (TextView) setView.findViewById(valueViewID[7]);
				itemView.SensorValue = (TextView) setView
						.findViewById(valueViewID[8]);
				itemView.SensorAB = (TextView) setView.findViewById(valueViewID[9]);
				itemView.SensorDATE = (TextView) setView
						.findViewById(valueViewID[10]);
				itemView.SensorEdit = (ImageButton) setView
						.findViewById(valueViewID[11]);
				itemView.SensorIO = (ImageButton) setView
						.findViewById(valueViewID[12]);
				itemView.SensorList = (ImageButton) setView
						.findViewById(valueViewID[13]);
				itemView.SensorRule = (ImageButton) setView
						.findViewById(valueViewID[14]);
				itemView.SensorNoti = (ImageButton) setView
						.findViewById(valueViewID[15]);
				itemView.SensorNotify = (TextView) setView
						.findViewById(valueViewID[16]);
				itemView.SensorLevel = (TextView) setView
						.findViewById(valueViewID[17]);
				itemView.SensorAlarmImage = (ImageView) setView
						.findViewById(valueViewID[18]);
				itemView.SensorValue_O = (TextView) setView
						.findViewById(valueViewID[19]);
				// Storing the holder saves the 20 findViewById lookups when this view is recycled.
				setView.setTag(itemView);
			}
			
			HashMap<String, Object> appInfo = mAppList.get(position);
			if (appInfo != null) {
				// 取出字串
				int SensorImage = (Integer) appInfo.get(keyString[0]);
				String GWHomeID = (String) appInfo.get(keyString[1]);
				String UserType = (String) appInfo.get(keyString[2]);
				String GWMAC = (String) appInfo.get(keyString[3]);
				String SensorName = (String) appInfo.get(keyString[4]);
				String SensorUID = (String) appInfo.get(keyString[5]);
				String SensorSID = (String) appInfo.get(keyString[6]);
				String SensorST = (String) appInfo.get(keyString[7]);
				String SensorValue = (String) appInfo.get(keyString[8]);
				String SensorAB = (String) appInfo.get(keyString[9]);
				String SensorDATE = (String) appInfo.get(keyString[10]);
				int SensorEdit = (Integer) appInfo.get(keyString[11]);
				int SensorIO = (Integer) appInfo.get(keyString[12]);
				int SensorList = (Integer) appInfo.get(keyString[13]);
				int SensorNoti = (Integer) appInfo.get(keyString[15]);
				itemView.SensorLevel.setText((String) appInfo.get(keyString[17]));
				itemView.SensorNotify.setText((String) appInfo.get(keyString[16]));
				itemView.SensorValue_O.setText((String) appInfo.get(keyString[19]));
				
				// The alarm icon follows the notify flag: "Y" shows it, and any other text,
				// including empty, hides it.
				if(itemView.SensorNotify.getText().toString().equals("Y")){
					itemView.SensorAlarmImage.setVisibility(View.VISIBLE);
				}
				else{
					itemView.SensorAlarmImage.setVisibility(View.GONE);
				}
				
				itemView.SensorImage.setBackgroundDrawable(itemView.SensorImage
						.getResources().getDrawable(
								SensorImage));
				
				// -----設定 GWHomeID 字串-----
				itemView.GWHomeID.setText(GWHomeID);
				// -----設定 UserType 字串-----
				itemView.UserType.setText(UserType);
				// -----設定 GWMAC 字串-----
				itemView.GWMAC.setText(GWMAC);
				// -----設定 SensorName 字串-----
				itemView.SensorName.setText(SensorName);
				// The name's color comes from the level string at key index 17, through
				// Utility.Get_NotiColor.
				itemView.SensorName.setTextColor(itemView.SensorName.getResources().getColor(Utility.Get_NotiColor((String) appInfo.get(keyString[17]))));
				// -----設定 SensorUID 字串-----
				itemView.SensorUID.setText(SensorUID);
				// -----設定 SensorSID 字串-----
				itemView.SensorSID.setText(SensorSID);
				// -----設定 SensorST 字串-----
				itemView.SensorST.setText(SensorST);
				// -----設定 SensorValue 字串-----
				itemView.SensorValue.setText(SensorValue);
				// -----設定 SensorAB 字串-----
				itemView.SensorAB.setText(SensorAB);
				// -----設定 SensorDATE 字串-----
				itemView.SensorDATE.setText(SensorDATE);
				// -----設定 SensorList 按鈕樣式 -----
				itemView.SensorList.setBackgroundDrawable(itemView.SensorList.getResources().getDrawable(SensorList));
				// The list and rule buttons get listeners for every user, but the rule button is
				// hidden below for anyone other than admin.
				itemView.SensorList.setOnClickListener(new Button_Click(
						position, setView));
				// -----設定 SensorRule 按鈕樣式 -----
				itemView.SensorRule.setBackgroundDrawable(itemView.SensorList.getResources().getDrawable((Integer) appInfo.get(keyString[14])));
				itemView.SensorRule.setOnClickListener(new Button_Click(
						position, setView));
				// Any UserType other than exactly "admin" hides the edit, I/O, notify and rule
				// buttons. A null UserType throws here.
				if(!UserType.equals("admin")){
					itemView.SensorEdit.setVisibility(View.GONE);
					itemView.SensorIO.setVisibility(View.GONE);
					itemView.SensorNoti.setVisibility(View.GONE);
					itemView.SensorRule.setVisibility(View.GONE);
				}
				else{
					itemView.SensorRule.setVisibility(View.VISIBLE);
					// -----設定 SensorNoti 按鈕樣式-----
					itemView.SensorNoti.setVisibility(View.VISIBLE);
					itemView.SensorNoti.setBackgroundDrawable(itemView.SensorNoti.getResources()
							.getDrawable(SensorNoti));
					itemView.SensorNoti.setOnClickListener(new Button_Click(
							position, setView));
					// the I/O button is only shown for AB types 2, 3 and 6
					if(("'2','3','6'".indexOf("'" + SensorAB + "'") < 0)){
						// Quoting SensorAB makes the search match whole entries only. For example,
						// "3" becomes "'3'", which is found, so the button shows; "23" becomes
						// "'23'", which is not found, so the button is hidden.
						itemView.SensorIO.setVisibility(View.GONE);
					}
					else
					{
						itemView.SensorIO.setVisibility(View.VISIBLE);
						// -----設定 SensorIO 按鈕樣式-----
						itemView.SensorIO.setBackgroundDrawable(itemView.SensorIO
								.getResources().getDrawable(SensorIO));
						itemView.SensorIO.setOnClickListener(new Button_Click(
								position, setView));
					}
					// -----設定 SensorEdit 按鈕樣式-----
					itemView.SensorEdit.setVisibility(View.VISIBLE);
					itemView.SensorEdit.setBackgroundDrawable(itemView.SensorEdit
							.getResources().getDrawable(SensorEdit));
					itemView.SensorEdit.setOnClickListener(new Button_Click(
							position, setView));
				}
			}

		return setView;
	}
	
	/**
	 * One instance is made per button per bind, holding that row's position and root view.
	 */
	class Button_Click implements View.OnClickListener {
		
		private Dialog dialog;
		private EditText txtEditSensorName;
		private TextView tvEditSensorGWMAC;
		private TextView tvEditSensorUID;
		private int position;
		/**
		 * Root view of the row; every value the handler sends is read from its TextViews at click
		 * time.
		 */
		private View cView;
		
	    Button_Click(int position, View sensorView)
	      {
	        this.position = position;
	        this.cView = sensorView;
	      }

		@Override
		public void onClick(View v) {
			View cView = this.cView;
			int vid = v.getId();
			// These lookups use fixed R.id names, not valueViewID, so the sensor_data layout must
			// contain these IDs.
			TextView tvHomeID = (TextView) cView
					.findViewById(R.id.tvShowSensorHomeID);
			TextView tvSensorName = (TextView) cView
					.findViewById(R.id.tvShowSensorName);
			TextView tvSensorGWMAC = (TextView) cView
					.findViewById(R.id.tvShowSensorGWMAC);
			TextView tvSensorUID = (TextView) cView
					.findViewById(R.id.tvShowSensorUID);
			TextView tvSensorSID = (TextView) cView
					.findViewById(R.id.tvShowSensorSID);
			TextView tvSensorST = (TextView) cView
					.findViewById(R.id.tvShowSensorST);
			TextView tvSensorValue = (TextView) cView
					.findViewById(R.id.tvShowSensorValue);
			TextView tvSensorNotify = (TextView) cView
					.findViewById(R.id.tvShowSensorNotify);
			TextView tvSensorValueData = (TextView) cView
					.findViewById(R.id.tvShowSensorValueData);
			final ImageView ivSensor = (ImageView) cView
					.findViewById(R.id.imageSensor);
			final ImageButton ibIO = (ImageButton) cView.findViewById(R.id.buttonIOSensor);
			// A new transaction is started on every click, but only the list and rule branches
			// commit it.
			FragmentManager fragmentMgr = mActivity.getFragmentManager();
			FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
			// Edit branch: opens a dialog that shows the row's MAC and UID and an editable copy of
			// its name.
			if (vid == itemView.SensorEdit.getId()) {
				// 開啟修改名稱的對話框
				dialog = new Dialog(mActivity,R.style.ECSDialog);
				dialog.setContentView(R.layout.sensor_name);

				txtEditSensorName = (EditText) dialog
						.findViewById(R.id.txtEditSensorName);
				tvEditSensorGWMAC = (TextView) dialog
						.findViewById(R.id.tvEditSensorGWMAC);
				tvEditSensorUID = (TextView) dialog
						.findViewById(R.id.tvEditSensorUID);

				tvEditSensorGWMAC.setText(tvSensorGWMAC.getText().toString());
				tvEditSensorUID.setText(tvSensorUID.getText().toString());
				txtEditSensorName.setText(tvSensorName.getText().toString());

				Button buttonEditGWCancel = (Button) dialog
						.findViewById(R.id.buttonEditSensorCancel);
				buttonEditGWCancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				Button buttonEditSensorName = (Button) dialog
						.findViewById(R.id.buttonEditSensorName);
				buttonEditSensorName
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								// A name that is blank after trimming is ignored, and the dialog
								// stays open.
								if (!txtEditSensorName.getText().toString()
										.trim().equals("")) {
									SharedPreferences spSetting = mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
									// The task receives the MAC, UID and new name in that order;
									// the dialog closes at once, without waiting for the request
									// to finish.
									new SensorUtility.RESTful_SensorEdit(v, mActivity, listView, spSetting)
											.execute(tvEditSensorGWMAC.getText()
													.toString(),
													tvEditSensorUID.getText()
															.toString(),
													txtEditSensorName.getText()
															.toString());
									dialog.dismiss();
								}
							}
						});

				dialog.show();
			}
			else if (vid == itemView.SensorList.getId()) {
				// 開啟通知列表
				NotificationMng notificationMng = new NotificationMng();
				// The notification fragment receives the sensor's ST value under "eHomeST".
				Bundle bundle = new Bundle();
				bundle.putString("eHomeST", tvSensorST.getText().toString());
				notificationMng.setArguments(bundle);
				
				if(fragmentTrans == null)
				{
					fragmentTrans.add(R.id.frameContent, notificationMng, "Notification").commit();
				}				
				else
				{
					// Replaces whatever is in frameContent with the notification list, tagged
					// "Notification". The transaction is not added to the back stack.
					fragmentTrans.replace(R.id.frameContent, notificationMng, "Notification").commit();
				}
			}
			else if (vid == itemView.SensorIO.getId()) {

				// The spinner stays up, and cannot be dismissed by an outside touch, until the
				// SetValue task handles it.
				final ProgressDialog pBar = new ProgressDialog(mActivity);
				// The value-data text must parse as an integer that is a valid index into
				// ACTION_VALUE; otherwise Integer.valueOf or the array access throws.
				pBar.setMessage(tvSensorName.getText().toString() + "：" + ApkInfo.ACTION_VALUE[spSetting.getInt("ECSLanID", 0)][Integer.valueOf(tvSensorValueData.getText().toString())]);
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pBar.setCanceledOnTouchOutside(false);
				pBar.show();

				// accumulate errors are swallowed, so a failed put sends a JSON object with fewer
				// fields.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.accumulate("mac", tvSensorGWMAC.getText().toString());
					jsonObject.accumulate("sid", tvSensorSID.getText().toString());
					jsonObject.accumulate("uid", tvSensorUID.getText().toString());
					// The value sent is ACTION_VALUE_ID looked up by the current value-data index.
					jsonObject.accumulate("value", ApkInfo.ACTION_VALUE_ID[Integer.valueOf(tvSensorValueData.getText().toString())]);
				} 
				catch (Exception e) {
				}
				
				// The row's value-data text becomes the sent value ID before the request finishes,
				// so the next tap indexes with that ID.
				tvSensorValueData.setText(ApkInfo.ACTION_VALUE_ID[Integer.valueOf(tvSensorValueData.getText().toString())]);
				
				// The row's image, I/O button and value view go to the task so it can update this
				// row directly; ST is the only execute argument.
				new SensorUtility.RESTful_SensorSetValue(view, mActivity, jsonObject, pBar,listView, ivSensor, ibIO, tvSensorValue).execute(tvSensorST.getText().toString());
			}
			else if (vid == itemView.SensorRule.getId()) {
				// 開啟規則編輯
				RuleEditMng ruleEditMng = new RuleEditMng();
				Bundle bundle = new Bundle();
				// Rule editing opens in mode 2, with the row's home ID, ST and UID.
				bundle.putInt("eHomeEditMode", 2);
				bundle.putString("eHomeHomeID", tvHomeID.getText().toString());
				bundle.putString("eHomeEditST", tvSensorST.getText().toString());
				bundle.putString("eHomeEditUID", tvSensorUID.getText().toString());
				ruleEditMng.setArguments(bundle);
				
				if(fragmentTrans == null)
				{
					fragmentTrans.add(R.id.frameContent, ruleEditMng, "RuleEdit").commit();
				}				
				else
				{
					// Same replace as the list branch, tagged "RuleEdit", with no back stack
					// entry.
					fragmentTrans.replace(R.id.frameContent, ruleEditMng, "RuleEdit").commit();
				}
			}
			else if (vid == itemView.SensorNoti.getId()) {

				final ProgressDialog pBar = new ProgressDialog(mActivity);
				// A current flag of "Y" shows message 1 of NOTIFY_VALUE for the language; any
				// other value shows message 0.
				if(tvSensorNotify.getText().toString().equals("Y"))
				{
					pBar.setMessage(tvSensorName.getText().toString() + "：" + ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)][1]);
				}
				else
				{
					pBar.setMessage(tvSensorName.getText().toString() + "：" + ApkInfo.NOTIFY_VALUE[spSetting.getInt("ECSLanID", 0)][0]);
				}
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pBar.setCanceledOnTouchOutside(false);
				pBar.show();
				
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.accumulate("mac", tvSensorGWMAC.getText().toString());
			        jsonObject.accumulate("uid", tvSensorUID.getText().toString());
			        // toggle the current notify setting
			        if(tvSensorNotify.getText().toString().equals("Y"))
			        {
			        	// The request asks for the opposite of the current flag: "Y" sends "N",
			        	// and anything else sends "Y".
			        	jsonObject.accumulate("notify", "N");
			        }
			        else
			        {
			        	jsonObject.accumulate("notify", "Y");
			        }
				} 
				catch (Exception e) {
				}				
				// All data travels in jsonObject; the three execute arguments are empty strings.
				new SensorUtility.RESTful_SensorSetNoti(view, mActivity, jsonObject, pBar, listView).execute("","","");
			}
		}
	}
}
