/*
 * Binds scenario rows from a list of maps into tiles inflated from zone_data, and handles taps on
 * those tiles. getView reads each row's values by the keys passed in `from` and finds views by the
 * ids passed in `to`, matched index for index. It then attaches Button_Click listeners that carry
 * the row position and the row's view. Button_Click first checks network state, then either opens
 * a menu (open, rename or re-image, delete) or asks before running the scenario; those actions go
 * to ScenarioUtility tasks given the same host view, grid and preferences. Texts come from ApkInfo
 * tables indexed by the "ECSLanID" language setting, and "ECSUserType" equal to "admin" unlocks
 * the extra menu entries and the execute tap.
 */
package com.torletec.iot.ehome.scenario;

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
import android.view.Gravity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScenarioBtnAdapter extends BaseAdapter  {
    /**
     * Row data, kept as the same list object the caller passed in, so getCount and getView always
     * read the caller's current contents.
     */
    private ArrayList<HashMap<String,Object>> mAppList;
    private Context mContext;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private SharedPreferences spSetting;
    /**
     * Holder of the most recently created or recycled row, shared with Button_Click, which reads
     * only view ids from it.
     */
    private ItemView itemView;
    /**
     * Host view used as the Snackbar anchor and for the network check, and handed on to every
     * ScenarioUtility task.
     */
    private View view;
    private GridView gridView;
    /**
     * Key slots read by getView: 0 tile background drawable, 1 home id, 2 scenario id, 3 name, 4
     * image index, 5 more-button drawable, 7 count.
     */
    private String[] keyString;
    /**
     * View id slots: 0 execute icon, 1 home id, 2 scenario id, 3 name, 4 image index, 5 more
     * button, 6 tile layout, 7 count, 8 image layout.
     */
    private int[] valueViewID;

    private class ItemView{                      //自定义控件集合
        public TextView HomeID;
        public TextView ZoneID;
        public TextView ZoneName;
        public TextView Count;
        public TextView ZoneImageValue;
        public Button SensorIO;
        public ImageView imageZone;
        public ImageButton imageMore;
        public RelativeLayout layoutZone;
        public LinearLayout layoutZoneImage;
    }
    /**
     * getView indexes `from` up to 7 and `to` up to 8, so callers must pass at least 8 keys and 9
     * ids in the slot order above.
     */
    public ScenarioBtnAdapter(Activity appCompatActivity, Context c,View view,GridView gridView, ArrayList<HashMap<String,Object>> appList,
                          int resource,String[] from ,int[] to ){

        mAppList = appList;
        mContext = c;
        mActivity= appCompatActivity;
        this.view=view;
        this.gridView=gridView;
        // Same preferences file as ScenarioManagementActivity; language, user type and home id are
        // read from it at bind and click time.
        spSetting = mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        mInflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keyString = new String[from.length];
        valueViewID = new int[to.length];
        // Copies keep the adapter's slot mapping fixed even if the caller later changes its own
        // arrays.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows already carry their holder as the tag, so the findViewById lookups run
        // only once per inflated view.
        if(convertView != null){
            itemView= (ItemView) convertView.getTag();
        }else{

            // The row layout is always R.layout.zone_data; the ids in valueViewID must exist in
            // it, or the holder fields end up null.
            convertView=mInflater.inflate(R.layout.zone_data, null);
            itemView=new ItemView();
            itemView.imageZone=(ImageView)convertView.findViewById(valueViewID[0]);
            itemView.HomeID=(TextView)convertView.findViewById(valueViewID[1]);
            itemView.ZoneID=(TextView)convertView.findViewById(valueViewID[2]);
            itemView.ZoneName=(TextView)convertView.findViewById(valueViewID[3]);
            itemView.ZoneImageValue=(TextView)convertView.findViewById(valueViewID[4]);
            itemView.imageMore=(ImageButton)convertView.findViewById(valueViewID[5]);
            itemView.layoutZone=(RelativeLayout)convertView.findViewById(valueViewID[6]);
            itemView.Count=(TextView)convertView.findViewById(valueViewID[7]);
            itemView.layoutZoneImage=(LinearLayout)convertView.findViewById(valueViewID[8]);
            convertView.setTag(itemView);

        }

        // A null row skips binding entirely, so a recycled view keeps showing the values of the
        // row it last displayed.
        HashMap<String, Object> appInfo = mAppList.get(position);
        if(appInfo != null){

            String mHomeID = (String)appInfo.get(keyString[1]);
            String mZoneID = (String)appInfo.get(keyString[2]);
            String mZoneName = (String)appInfo.get(keyString[3]);
            String mZoneImageValue = (String)appInfo.get(keyString[4]);
            itemView.ZoneImageValue.setText(mZoneImageValue);
            itemView.HomeID.setText(mHomeID);
            itemView.ZoneID.setText(mZoneID);
            itemView.ZoneName.setText(mZoneName);
            // Values under keys 1–4 and 7 must be Strings, or the casts throw ClassCastException.
            itemView.Count.setText((String)appInfo.get(keyString[7]));

            // Key 0 must hold an Integer drawable resource id for the tile background.
            itemView.layoutZoneImage.setBackgroundDrawable(itemView.layoutZoneImage.getResources().getDrawable((Integer)appInfo.get(keyString[0])));

            // A count of exactly "0" disables the execute tap; the listener is cleared explicitly
            // because a recycled view could still hold one from an earlier row whose count was,
            // say, "3".
            if(itemView.Count.getText().toString().equals("0")){
                itemView.layoutZoneImage.setOnClickListener(null);
                itemView.imageZone.setVisibility(View.GONE);
            }else{
                // Only admins get the execute icon and the tap that leads to the run confirmation.
                if(spSetting.getString("ECSUserType","").equals("admin")) {
                    itemView.layoutZoneImage.setOnClickListener(new Button_Click(position, convertView));
                    itemView.imageZone.setBackgroundResource(R.drawable.execute);
                    // Layout params are reset to wrap content each bind so the icon sizes itself,
                    // right-aligned by the gravity below.
                    LinearLayout.LayoutParams paramsSubLayout1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    itemView.imageZone.setLayoutParams(paramsSubLayout1);
                    itemView.layoutZoneImage.setGravity(Gravity.RIGHT);
                    itemView.imageZone.setVisibility(View.VISIBLE);
                }else{
                    itemView.layoutZoneImage.setOnClickListener(null);
                    itemView.imageZone.setVisibility(View.GONE);
                }


            }

            itemView.imageMore.setBackgroundDrawable(itemView.imageMore.getResources().getDrawable((Integer)appInfo.get(keyString[5])));
            // Fresh listeners are made on every bind so each captures the current position and
            // view rather than those of an earlier row.
            itemView.imageMore.setOnClickListener(new Button_Click(position,convertView));
            itemView.layoutZone.setOnClickListener(new Button_Click(position, convertView));
        }
        return convertView;
    }

    /**
     * Opens ScenarioManagementActivity with the tapped row's id, name and image index; the image
     * text must parse as an int, or Integer.valueOf throws NumberFormatException.
     */
    private void ScenarioManagement(TextView tvShowZoneID,TextView tvShowZoneName,TextView tvShowZoneImageValue) {

        Bundle bundle = new Bundle();
        bundle.putString("eHomeScenarioID", tvShowZoneID.getText().toString());
        bundle.putString("eHomeScenarioName", tvShowZoneName.getText().toString());
        bundle.putInt("eHomeScenarioImage", Integer.valueOf(tvShowZoneImageValue.getText().toString()));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(mActivity, ScenarioManagementActivity.class);
        mActivity.startActivity(intent);

    }

    /**
     * One instance per listener per bind; the dialog and view fields stay empty until onClick
     * fills them.
     */
    class Button_Click implements View.OnClickListener{
        private int position;
        private View cView;
        private Dialog dialog;
        private Dialog menuDialog;
        private TextView tvEditSensorGWMAC,tvEditSensorUID;
        TextView tvShowZoneName,tvShowZoneID,tvShowZoneImageValue,tvAddZoneID;
        FragmentManager fragmentMgr;
        FragmentTransaction fragmentTrans;
        private EditText txtAddZone;
        Spinner spZone;

        Button_Click(int pos, View view){
            position=pos;
            cView = view;
        }
        @Override
        public void onClick(View v) {
            int vid=v.getId();
            // Any result other than "OK" is shown as the Snackbar text and the tap does nothing
            // else.
            String  NETSTATUS= Utility.getNetState(view.getContext());
            if(!NETSTATUS.equals("OK")){

                Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }else{
                // Values are read from cView, the tapped row's own view, not from itemView, which
                // may belong to another row.
                tvShowZoneName=(TextView) cView.findViewById(R.id.tvShowZoneName);
                tvShowZoneID=(TextView)cView.findViewById(R.id.tvShowZoneID);
                tvShowZoneImageValue=(TextView)cView.findViewById(R.id.tvShowZoneImageValue);

                fragmentMgr = mActivity.getFragmentManager();
                fragmentTrans = fragmentMgr.beginTransaction();
                // Every row gets its ids from valueViewID, so comparing with itemView's ids
                // identifies the tapped kind of view for any row.
                if(vid==itemView.imageMore.getId() || vid==itemView.layoutZone.getId() ){

                    LinearLayout linearLayoutMain = new LinearLayout(mActivity);
                    linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

                    ListView tmpListView = new ListView(mActivity);
                    tmpListView.setFadingEdgeLength(0);

                    //    將所有項目內容項目放到List內
                    List<Map<String, Object>> nameList = new ArrayList<Map<String, Object>>();

                    // Non-admins see only the first menu entry; for example, with three entries in
                    // SCENARIO_MENU_ID an admin gets three rows and any other user gets one.
                    int iCount= ApkInfo.SCENARIO_MENU_ID.length;
                    if(!spSetting.getString("ECSUserType","").equals("admin")){
                        iCount=1;
                    }

                    for (int i = 0; i < iCount; i++) {
                        Map<String, Object> nameMap = new HashMap<String, Object>();
                        nameMap.put("MenuImage", ApkInfo.SCENARIO_MENU_ID[i]);
                        // SCENARIO_MENU is indexed by language first, then by menu entry.
                        nameMap.put("MenuName", ApkInfo.SCENARIO_MENU[spSetting.getInt("ECSLanID", 0)][i]);
                        nameList.add(nameMap);
                    }
                    SimpleAdapter adapter =  new SimpleAdapter(mActivity, nameList,
                            R.layout.sensor_menu_data, new String[]{"MenuImage", "MenuName"},
                            new int[]{R.id.imageSensorMenu, R.id.tvSensorMenuName});
                    tmpListView.setAdapter(adapter);
                    linearLayoutMain.addView(tmpListView);
                    // Title is the scenario name followed by the localized word from ApkInfo.MENU.
                    menuDialog = new AlertDialog.Builder(mActivity).setTitle(tvShowZoneName.getText().toString()+" "+ ApkInfo.MENU[spSetting.getInt("ECSLanID", 0)])
                            .setView(linearLayoutMain).create();
                    menuDialog.show();


                    tmpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View clickedView,
                                                int position, long id) {
                            // This position is the menu row index, shadowing the row position; 0
                            // opens management, 1 edits, 2 deletes, following the order of
                            // SCENARIO_MENU_ID.
                            switch (position) {
                                case 0: {
                                    ScenarioManagement(tvShowZoneID, tvShowZoneName, tvShowZoneImageValue);
                                    break;
                                }
                                case 1: {
                                    // Edit form reuses the zone_add layout with scenario texts put
                                    // into its labels.
                                    dialog = new Dialog(mActivity,
                                            R.style.ECSDialog);
                                    dialog.setContentView(R.layout.zone_add);
                                    TextView tvAddZoneTitle = (TextView) dialog.findViewById(R.id.tvAddZoneTitle);
                                    tvAddZoneTitle.setText(ApkInfo.scenario_Update[spSetting.getInt("ECSLanID",0)]);
                                    TextView tvAddZone = (TextView) dialog.findViewById(R.id.tvAddZone);
                                    tvAddZone.setText(ApkInfo.scenario_name[spSetting.getInt("ECSLanID", 0)]);
                                    TextView tvAddZoneImage = (TextView) dialog.findViewById(R.id.tvAddZoneImage);
                                    tvAddZoneImage.setText(ApkInfo.scenario_image[spSetting.getInt("ECSLanID", 0)]);
                                    txtAddZone = (EditText) dialog.findViewById(R.id.txtAddZone);
                                    tvAddZoneID = (TextView) dialog.findViewById(R.id.tvAddZoneID);

                                    // Hidden id field keeps the scenario id that the update
                                    // request sends.
                                    tvAddZoneID.setText(tvShowZoneID.getText().toString());
                                    txtAddZone.setText(tvShowZoneName.getText().toString());
                                    spZone = (Spinner) dialog.findViewById(R.id.spZone);
                                    ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

                                    // Spinner entries follow SCENARIO_IMAGE order, so a selected
                                    // position is also the image index sent to the server.
                                    for (int i = 0; i < ApkInfo.SCENARIO_IMAGE.length; i++) {
                                        HashMap<String, Object> item = new HashMap<String, Object>();
                                        item.put("imageZone", ApkInfo.SCENARIO_IMAGE[i]);
                                        item.put("zoneName", ApkInfo.SCENARIO_IMAGE_NAME[spSetting.getInt("ECSLanID", 0)][i]);
                                        hm.add(item);
                                    }
                                    //  生成适配器对象
                                    SimpleAdapter adapter1 = new SimpleAdapter(mActivity, hm, R.layout.item_layout, new String[]{"imageZone", "zoneName"}, new int[]{R.id.image, R.id.text});
                                    //  为适配器设置布局
                                    adapter1.setDropDownViewResource(R.layout.item_layout);
                                    //  给空间指定适配器对象
                                    spZone.setAdapter(adapter1);
                                    // The current image index doubles as the spinner position, so
                                    // it must parse as an int within SCENARIO_IMAGE's length.
                                    spZone.setSelection(Integer.valueOf(tvShowZoneImageValue.getText().toString()));
                                    Button buttonAddZoneCancel = (Button) dialog.findViewById(R.id.buttonAddZoneCancel);
                                    buttonAddZoneCancel.setText(ApkInfo.action_cancel[spSetting.getInt("ECSLanID", 0)]);
                                    buttonAddZoneCancel.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    Button buttonAddZoneData = (Button) dialog.findViewById(R.id.buttonAddZoneData);
                                    buttonAddZoneData.setText(ApkInfo.action_edit[spSetting.getInt("ECSLanID", 0)]);
                                    buttonAddZoneData.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // Names that are empty after trimming are refused with
                                            // a localized message.
                                            if (txtAddZone.getText().toString().trim().equals("")) {
                                                Snackbar.make(v,ApkInfo.SCENARIO_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                                                        .setAction("LoginMessage", null).show();
                                            } else {
                                                // The limit counts bytes in the default charset, not
                                                // characters; with UTF-8, seven three-byte
                                                // characters make 21 bytes and fail a limit of 20.
                                                if (txtAddZone.getText().toString().getBytes().length > ApkInfo.NAME_LIMIT_LENGTH2) {
                                                    Snackbar.make(v, ApkInfo.scenario_name[spSetting.getInt("ECSLanID", 0)]+ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)]+ApkInfo.NAME_LIMIT_LENGTH2, Snackbar.LENGTH_LONG)
                                                            .setAction("Action", null).show();
                                                } else {
                                                    // The spinner dialog cannot be dismissed by tapping
                                                    // outside; it is handed to the update task and not
                                                    // dismissed here.
                                                    ProgressDialog pBar = new ProgressDialog(mActivity);
                                                    pBar.setMessage(ApkInfo.UPDATE_DATA[spSetting.getInt("ECSLanID", 0)]);
                                                    pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                    pBar.setCanceledOnTouchOutside(false);
                                                    pBar.show();

                                                    // Request body: home id, scenario id, new name,
                                                    // spinner position as a string, and the local time
                                                    // as yyyy-MM-dd HH:mm:ss.
                                                    JSONObject jsonObject = new JSONObject();
                                                    try {
                                                        jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));
                                                        jsonObject.accumulate("scenarioId", tvAddZoneID.getText().toString());
                                                        jsonObject.accumulate("newName", txtAddZone.getText().toString());
                                                        jsonObject.accumulate("scenarioImage", String.valueOf(spZone.getSelectedItemPosition()));
                                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                        jsonObject.accumulate("date",sdf.format(new Date()));

                                                    } catch (Exception e) {
                                                    }
                                                    // Home id and scenario id are passed again as the
                                                    // task's execute arguments alongside the JSON body.
                                                    new ScenarioUtility.RESTful_UpdateScenarioInfo(view, mActivity, pBar, gridView, jsonObject, spSetting)
                                                            .execute(spSetting.getString("ECSHomeID", ""),tvAddZoneID.getText().toString());


                                                    // The form closes as soon as the task starts,
                                                    // without waiting for the server's reply.
                                                    dialog.dismiss();

                                                }

                                            }
                                        }
                                    });
                                    dialog.show();
                                    break;
                                }

                                case 2: {

                                    // Delete runs only after the user confirms; the confirmation
                                    // message ends with the scenario name and " ?".
                                    new AlertDialog.Builder(mActivity)
                                            .setTitle(ApkInfo.DELETE_TITLE[spSetting.getInt("ECSLanID", 0)])
                                            .setMessage(ApkInfo.DELETE_SCENARIO_MSG[spSetting.getInt("ECSLanID", 0)] + tvShowZoneName.getText().toString() + " ?")
                                            .setIcon(R.drawable.delete3)
                                            .setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    new ScenarioUtility.RESTful_DeleteScenario(view, mActivity, gridView, spSetting)
                                                            .execute(spSetting.getString("ECSHomeID", ""), tvShowZoneID.getText().toString());
                                                }
                                            })
                                            .setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null)
                                            .show();
                                    break;
                                }
                            }
                            // The menu closes after any row tap, whether or not the position
                            // matched a case.
                            menuDialog.cancel();
                        }
                    });

                }else if (vid==itemView.imageZone.getId() || vid==itemView.layoutZoneImage.getId()) {

                    // Execute branch; layoutZoneImage has a listener only for admins on tiles
                    // whose count is not "0".
                    new AlertDialog.Builder(mActivity)
                            .setTitle(ApkInfo.EXECUTE_TITLE[spSetting.getInt("ECSLanID", 0)])
                            .setMessage(ApkInfo.SCENARIO_EXECUTE_MSG[spSetting.getInt("ECSLanID", 0)]+tvShowZoneName.getText().toString()+" ?")
                            .setIcon(R.drawable.execute)
                            .setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Spinner dialog shown while the execute task runs; it is
                                    // handed to the task and not dismissed here.
                                    ProgressDialog pBar = new ProgressDialog(mActivity);
                                    pBar.setMessage(ApkInfo.SCENARIO_EXECUTE_PROCESS[spSetting.getInt("ECSLanID", 0)]);
                                    pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    pBar.setCanceledOnTouchOutside(false);
                                    pBar.show();
                                    new ScenarioUtility.RESTful_ExecuteScenarioByID(view, mActivity, pBar, gridView, spSetting)
                                            .execute(spSetting.getString("ECSHomeID", ""),tvShowZoneID.getText().toString());

                                }
                            })
                            .setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null)
                            .show();

                }


            }


        }
    }



}
