/*
 * Binds rows of zone and sensor map data, each a HashMap, into a ListView, and turns clicks on
 * those rows into REST requests. getView inflates one of two row layouts, chosen by Type, and
 * caches the row's views in an ItemView holder stored as the row's tag. A row whose map type is
 * "Z" is a zone: its image and name open a dialog that lists the zone's sensors. Any other row is
 * a sensor, and when Type is "2" it gets a delete button that resets its mapping. Each click
 * handler reads the values back from its own row's TextViews, and refuses to act unless
 * Utility.getNetState reports "OK".
 */
package com.torletec.iot.ehome.zone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Each row map is read only through the keys held in keyString, so every row needs entries
     * under those keys.
     */
    private ArrayList<HashMap<String, Object>> mAppList;
    private Context mContext;
    private Activity mActivity;
    /**
     * This holder belongs to whichever row getView bound last, and Button_Click reads it. This
     * works only because every row uses the same view ids.
     */
    private ItemView itemView;
    private ListView mListView;
    /**
     * keyString and valueViewID are parallel by index. In getView, index 0 is the zone image
     * resource, 1 the home id, 2 the zone id, 3 the name, 4 the map type, 5 the UID, 6 the sensor
     * icon resource, 7 the MAC, 8 the count and 9 the delete icon.
     */
    private String[] keyString;
    private int[] valueViewID;
    private View mView;
    /**
     * Any value other than "1" uses the layout with a delete button, and "2" also binds that
     * button, so valueViewID needs a tenth entry in those cases.
     */
    private String Type;
    private SharedPreferences spSetting;
    /**
     * This zone is passed to every REST task and to ZoneMapMng.ShowList, so they can refresh the
     * list for it.
     */
    private String QueryZoneID;
    private LinearLayout layoutMapList;
    private ArrayList<HashMap<String, Object>> hm;

    /**
     * The key and view-id arrays are copied, so later changes the caller makes to from or to do
     * not reach the adapter.
     */
    public ZoneAdapter(Activity activity, View view, Context c, ListView listView, ArrayList<HashMap<String, Object>> appList,
                       String type, String Zone, int resource, String[] from, int[] to) {
        mAppList = appList;
        mContext = c;
        mActivity = activity;
        mListView = listView;
        mView = view;
        Type = type;
        QueryZoneID = Zone;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // These preferences supply the language index "ECSLanID" for messages and are handed to
        // the REST tasks.
        spSetting = mActivity.getSharedPreferences("ECSeHome", Activity.MODE_PRIVATE);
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
        // The row position doubles as the id, because rows carry no stable key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view reuses the holder set at 105. Its layout always matches, because Type
        // never changes for an adapter.
        if (convertView != null)
            itemView = (ItemView) convertView.getTag();
        else {
            itemView = new ItemView();
            if (Type.equals("1")) {
                convertView = mInflater.inflate(R.layout.zone_map_sensor_data, null);
            }
            else {
                convertView = mInflater.inflate(R.layout.zone_map_sensor_data2, null);
                // The delete button exists only in the second layout, so buttonDelete stays null
                // when Type is "1".
                itemView.buttonDelete = (ImageButton) convertView.findViewById(valueViewID[9]);
            }
            itemView.imageZone = (ImageView) convertView.findViewById(valueViewID[0]);
            itemView.HomeID = (TextView) convertView.findViewById(valueViewID[1]);
            itemView.ZoneID = (TextView) convertView.findViewById(valueViewID[2]);
            itemView.ZoneName = (TextView) convertView.findViewById(valueViewID[3]);
            itemView.MapType = (TextView) convertView.findViewById(valueViewID[4]);
            itemView.UID = (TextView) convertView.findViewById(valueViewID[5]);
            itemView.imageSensor = (ImageView) convertView.findViewById(valueViewID[6]);
            itemView.MAC = (TextView) convertView.findViewById(valueViewID[7]);
            itemView.Count = (TextView) convertView.findViewById(valueViewID[8]);
            convertView.setTag(itemView);
        }
        HashMap<String, Object> appInfo = mAppList.get(position);
        // If a row map is null, the recycled view keeps the previous row's content.
        if (appInfo != null) {
            String homeID = (String) appInfo.get(keyString[1]);
            String zoneID = (String) appInfo.get(keyString[2]);
            String zoneName = (String) appInfo.get(keyString[3]);
            String mapType = (String) appInfo.get(keyString[4]);
            String uid = (String) appInfo.get(keyString[5]);
            String mac = (String) appInfo.get(keyString[7]);
            itemView.MapType.setText(mapType);
            itemView.UID.setText(uid);
            itemView.HomeID.setText(homeID);
            itemView.ZoneID.setText(zoneID);
            itemView.ZoneName.setText(zoneName);
            // Text size, colour and visibility are set again on every bind, because a recycled
            // view may still carry a sensor's settings of size 20 and blue text.
            itemView.ZoneName.setTextSize(22);
            itemView.MAC.setText(mac);
            itemView.Count.setText((String) appInfo.get(keyString[8]));

            // The map type is read back from the TextView, so a null mapType shows as "" and the
            // row is treated as a sensor.
            if (itemView.MapType.getText().toString().equals("Z")) {
                itemView.imageSensor.setVisibility(View.GONE);
                itemView.imageZone.setVisibility(View.VISIBLE);
                // A zone with an empty id gets a red name and no count, and clicks on it do
                // nothing (see 204).
                if (!itemView.ZoneID.getText().toString().equals("")) {
                    itemView.Count.setVisibility(View.VISIBLE);
                    itemView.ZoneName.setTextColor(itemView.ZoneName.getResources().getColor(R.color.colorGaryDark));
                } else {
                    itemView.Count.setVisibility(View.GONE);
                    itemView.ZoneName.setTextColor(itemView.ZoneName.getResources().getColor(R.color.colorRed));
                }
                // The value under keyString[0] must be an Integer drawable id, because unboxing a
                // missing value throws.
                Bitmap bitmap = BitmapFactory.decodeResource(itemView.imageZone.getResources(), ((Integer) appInfo.get(keyString[0])).intValue());
                itemView.imageZone.setImageBitmap(Utility.toRoundCorner(bitmap, 240));

                // Each bind attaches a new listener holding this position and this row view,
                // replacing the one from the view's earlier use.
                itemView.imageZone.setOnClickListener(new Button_Click(position, convertView));
                itemView.ZoneName.setOnClickListener(new Button_Click(position, convertView));
            } else {
                itemView.imageSensor.setVisibility(View.VISIBLE);
                itemView.imageZone.setVisibility(View.GONE);
                itemView.Count.setVisibility(View.GONE);
                // The value under keyString[6] must be an Integer drawable id for the sensor icon.
                itemView.imageSensor.setBackgroundDrawable(itemView.imageSensor.getResources().getDrawable(((Integer) appInfo.get(keyString[6])).intValue()));
                itemView.ZoneName.setTextSize(20);
                itemView.ZoneName.setTextColor(itemView.ZoneName.getResources().getColor(R.color.colorBlue));
                // a view that showed a zone keeps no zone click on a sensor's name, and the name
                // takes no touch, so a long press on it reaches the list and picks the sensor up
                itemView.ZoneName.setOnClickListener(null);
                itemView.ZoneName.setClickable(false);
                if (Type.equals("2")) {
                    itemView.buttonDelete.setBackgroundDrawable(itemView.imageSensor.getResources().getDrawable(((Integer) appInfo.get(keyString[9])).intValue()));
                    itemView.buttonDelete.setOnClickListener(new Button_Click(position, convertView));
                }
            }
        }
        return convertView;
    }

    private class ItemView {
        ImageView imageZone;
        TextView HomeID;
        TextView ZoneID;
        TextView ZoneName;
        TextView MapType;
        TextView UID;
        ImageView imageSensor;
        TextView MAC;
        TextView Count;
        ImageButton buttonDelete;
    }

    /**
     * Button_Click reads its data from the row view cView at click time rather than from mAppList.
     */
    class Button_Click implements View.OnClickListener {
        private int position;
        private View cView;
        private Dialog dialog;
        private ListView listView;
        private TextView tvHomeID;
        private TextView tvMAC;
        private TextView tvUID;
        private TextView tvZoneID;
        private TextView tvMapCount;

        Button_Click(int pos, View view) {
            position = pos;
            cView = view;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // Any result other than "OK" is shown as the snackbar text itself, and the click is
            // dropped.
            String NETSTATUS = Utility.getNetState(mView.getContext());
            if (!NETSTATUS.equals("OK")) {
                Snackbar.make(mView, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                return;
            }

            // These lookups use fixed R.ids rather than valueViewID, so both row layouts must use
            // these ids.
            tvHomeID = (TextView) cView.findViewById(R.id.tvMapHomeID);
            tvMAC = (TextView) cView.findViewById(R.id.tvMapMac);
            tvUID = (TextView) cView.findViewById(R.id.tvMapUID);
            tvZoneID = (TextView) cView.findViewById(R.id.tvMapZoneID);
            tvMapCount = (TextView) cView.findViewById(R.id.tvMapCount);

            // Clicks are told apart by view id, and every row's views share the same ids.
            if (vid == itemView.imageZone.getId() || vid == itemView.ZoneName.getId()) {
                if (tvZoneID.getText().toString().equals("")) {
                    return;
                }
                // A zone count of "0" shows the localized NO_DATA text. Any other text, for
                // example "3", opens the sensor dialog.
                if (!tvMapCount.getText().toString().equals("0")) {
                    dialog = new Dialog(mActivity, R.style.ECSDialog);
                    dialog.setContentView(R.layout.zone_map_sensor_layout2);
                    listView = (ListView) dialog.findViewById(R.id.listMapView2);
                    Button buttonMapCancel = (Button) dialog.findViewById(R.id.buttonMapCancel);
                    buttonMapCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel reloads the main list for the home and QueryZoneID before it
                            // closes the dialog.
                            ZoneMapMng.ShowList(mView, mActivity, mListView, tvHomeID.getText().toString(), QueryZoneID);
                            dialog.dismiss();
                        }
                    });

                    // The request body becomes {"homeId": home, "zonearray": [zone], "searchType":
                    // "2"}. accumulate on a new key behaves like put.
                    JSONObject jsonTmp = new JSONObject();
                    JSONArray jsonINArray = null;
                    try {
                        jsonTmp.accumulate("homeId", tvHomeID.getText().toString());
                        jsonINArray = new JSONArray();
                        jsonINArray.put(tvZoneID.getText().toString());
                        jsonTmp.accumulate("zonearray", jsonINArray);
                        jsonTmp.accumulate("searchType", "2");
                    } catch (Exception e) {
                    }
                    // The task receives the dialog's list view and gets the home id and zone id as
                    // its execute arguments. The dialog is shown after the task starts.
                    new ZoneUtility.RESTful_SensorGetValue2(v, mActivity, null, listView, null, "2", spSetting, jsonTmp, QueryZoneID).execute(tvHomeID.getText().toString(), tvZoneID.getText().toString());
                    dialog.show();
                } else {
                    Snackbar.make(v, ApkInfo.NO_DATA[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            } else if (vid == itemView.buttonDelete.getId()) {
                // The reset body holds the row's MAC and UID, and a local timestamp in the pattern
                // yyyy-MM-dd HH:mm:ss.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.accumulate("mac", tvMAC.getText().toString());
                    jsonObject.accumulate("uid", tvUID.getText().toString());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    jsonObject.accumulate("date", sdf.format(new Date()));
                } catch (Exception e) {
                }
                // The main list is emptied before the reset task starts. The task receives that
                // list together with QueryZoneID.
                mListView.setAdapter(null);
                new ZoneUtility.RESTful_MapZone_Reset(v, mActivity, mListView, jsonObject, spSetting, QueryZoneID).execute(tvHomeID.getText().toString(), tvZoneID.getText().toString(), "2");
            }
        }
    }
}
