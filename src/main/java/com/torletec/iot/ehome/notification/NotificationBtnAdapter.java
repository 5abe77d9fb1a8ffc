/*
 * Binds a list of notification records, each a map read through caller-supplied keys, to rows of
 * the notification_data layout, and lets rule or event rows open RuleEditActivity. The constructor
 * copies two parallel arrays, key names and view ids, where entry i of one pairs with entry i of
 * the other. getView looks the row's views up once, caches them in an ItemView tag and fills them
 * from the map. The row's list button gets a Button_Click listener that checks the network state,
 * reads the texts back from the row's views by fixed resource ids and packs them into a Bundle, so
 * data flows from map to TextViews to the next screen.
 */
package com.torletec.iot.ehome.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.rule.RuleEditActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationBtnAdapter extends BaseAdapter {

    /**
     * The caller's list reference is kept as is, so getCount and getItem always reflect its
     * current contents.
     */
    private ArrayList<HashMap<String, Object>> mAppList;
    private LayoutInflater mInflater;
    private Context mContext;
    private Activity mActivity;
    /**
     * keyString and valueViewID must each hold at least 33 entries, since getView indexes them
     * from 0 to 32; shorter arrays throw ArrayIndexOutOfBoundsException on the first row.
     */
    private String[] keyString;
    private int[] valueViewID;
    /**
     * Used as the Snackbar anchor and as the context for the network check in Button_Click.
     */
    private View view;
    private SharedPreferences spSetting;
    private ListView listView;
    /**
     * Holder of the row most recently bound; Button_Click compares the clicked id with its
     * NotiList id, which is the same in every row because each row inflates the same layout.
     */
    private ItemView itemView;

    public NotificationBtnAdapter(Activity activity, Context mContext, View v, ListView listView,
                                  ArrayList<HashMap<String, Object>> appList, int rid,
                                  String[] from, int[] to) {
        this.mAppList = appList;
        this.mContext = mContext;
        this.mActivity = activity;
        this.view = v;
        this.listView = listView;
        spSetting = this.mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keyString = new String[from.length];
        valueViewID = new int[to.length];
        // Copying the arrays keeps later changes to the caller's from and to arrays out of this
        // adapter.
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
        // The id is just the position, so ids are not stable if rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its ItemView in its tag, so the costly findViewById calls
        // run only once per inflated row.
        if (convertView != null) {
            itemView = (ItemView) convertView.getTag();
        } else {
            // Inflating with a null parent means the root element's layout_* attributes are not
            // applied.
            convertView = mInflater.inflate(R.layout.notification_data, null);
            itemView=new ItemView();
            // Index i of valueViewID names the view that shows key i of the map; indices 0 and 9
            // are image views, 7 is the list button and the rest are text views.
            itemView.imageNoti = (ImageView) convertView.findViewById(valueViewID[0]);
            itemView.HomeID = (TextView) convertView.findViewById(valueViewID[1]);
            itemView.RuleID = (TextView) convertView.findViewById(valueViewID[2]);
            itemView.NotiName = (TextView) convertView.findViewById(valueViewID[3]);
            itemView.AlertType = (TextView) convertView.findViewById(valueViewID[4]);
            itemView.NotiValue = (TextView) convertView.findViewById(valueViewID[5]);
            itemView.NotiDate = (TextView) convertView.findViewById(valueViewID[6]);
            itemView.NotiList = (ImageButton) convertView.findViewById(valueViewID[7]);
            itemView.NotiID = (TextView) convertView.findViewById(valueViewID[8]);

            itemView.imageNotiSensor = (ImageView) convertView.findViewById(valueViewID[9]);
            itemView.NotiRuleValue = (TextView) convertView.findViewById(valueViewID[10]);
            itemView.NotiActionDeviceName = (TextView) convertView.findViewById(valueViewID[11]);
            itemView.NotiDeviceName = (TextView) convertView.findViewById(valueViewID[12]);
            itemView.NotiSetType = (TextView) convertView.findViewById(valueViewID[13]);
            itemView.NotiST = (TextView) convertView.findViewById(valueViewID[14]);
            itemView.NotiAction = (TextView) convertView.findViewById(valueViewID[15]);
            itemView.NotiRuleST_O = (TextView) convertView.findViewById(valueViewID[16]);
            itemView.NotiActionValue = (TextView) convertView.findViewById(valueViewID[17]);

            itemView.NotiLevel = (TextView) convertView.findViewById(valueViewID[18]);
            itemView.NotiSearchST = (TextView) convertView.findViewById(valueViewID[19]);
            itemView.NotiDeviceName2 = (TextView) convertView.findViewById(valueViewID[20]);
            itemView.NotiSetType2 = (TextView) convertView.findViewById(valueViewID[21]);
            itemView.NotiST2 = (TextView) convertView.findViewById(valueViewID[22]);
            itemView.NotiValue2 = (TextView) convertView.findViewById(valueViewID[23]);
            itemView.NotiST_O = (TextView) convertView.findViewById(valueViewID[24]);
            itemView.NotiValue_O = (TextView) convertView.findViewById(valueViewID[25]);

            itemView.EventDate = (TextView) convertView.findViewById(valueViewID[26]);
            itemView.EventSDate = (TextView) convertView.findViewById(valueViewID[27]);
            itemView.EventEDate = (TextView) convertView.findViewById(valueViewID[28]);
            itemView.EventDay = (TextView) convertView.findViewById(valueViewID[29]);
            itemView.EventTime = (TextView) convertView.findViewById(valueViewID[30]);
            itemView.EventType = (TextView) convertView.findViewById(valueViewID[31]);
            itemView.NotiResult = (TextView) convertView.findViewById(valueViewID[32]);

            convertView.setTag(itemView);
        }

        HashMap<String, Object> appInfo = mAppList.get(position);
        if (appInfo != null) {

            // Keys 0, 7 and 9 must hold Integer drawable resource ids; a missing key makes the
            // unboxing throw NullPointerException, and a value of another type throws
            // ClassCastException.
            int notiType = (Integer)appInfo.get(keyString[0]);
            String homeID = (String)appInfo.get(keyString[1]);
            String ruleID = (String)appInfo.get(keyString[2]);
            String notiName = (String)appInfo.get(keyString[3]);
            String alertType = (String)appInfo.get(keyString[4]);
            String notiValue = (String)appInfo.get(keyString[5]);
            String notiDate = (String)appInfo.get(keyString[6]);
            int list = (Integer)appInfo.get(keyString[7]);
            String notiID = (String)appInfo.get(keyString[8]);
            int st = (Integer)appInfo.get(keyString[9]);

            // Keys 18 to 25 are written straight from the map; setText of a null shows an empty
            // view.
            itemView.NotiLevel.setText((String) appInfo.get(keyString[18]));
            itemView.NotiSearchST.setText((String) appInfo.get(keyString[19]));
            itemView.NotiDeviceName2.setText((String) appInfo.get(keyString[20]));
            itemView.NotiSetType2.setText((String) appInfo.get(keyString[21]));
            itemView.NotiST2.setText((String) appInfo.get(keyString[22]));
            itemView.NotiValue2.setText((String) appInfo.get(keyString[23]));
            itemView.NotiST_O.setText((String) appInfo.get(keyString[24]));
            itemView.NotiValue_O.setText((String) appInfo.get(keyString[25]));

            // The name colour comes from the level value under key 18, passed to
            // Utility.Get_NotiColor, whose result is used as a colour resource id.
            itemView.NotiName.setTextColor(itemView.NotiName.getResources().getColor(Utility.Get_NotiColor((String) appInfo.get(keyString[18]))));
            itemView.HomeID.setText(homeID);
            itemView.RuleID.setText(ruleID);
            itemView.NotiName.setText(notiName);
            itemView.AlertType.setText(alertType);
            itemView.NotiValue.setText(notiValue);
            itemView.NotiDate.setText(notiDate);

            itemView.NotiID.setText(notiID);
            itemView.NotiRuleValue.setText((String)appInfo.get(keyString[10]));
            itemView.NotiST.setText((String)appInfo.get(keyString[14]));
            itemView.NotiSetType.setText((String)appInfo.get(keyString[13]));
            itemView.NotiAction.setText((String)appInfo.get(keyString[15]));
            itemView.NotiDeviceName.setText((String)appInfo.get(keyString[12]));
            itemView.NotiActionDeviceName.setText((String)appInfo.get(keyString[11]));
            itemView.NotiRuleST_O.setText((String)appInfo.get(keyString[16]));
            itemView.NotiActionValue.setText((String)appInfo.get(keyString[17]));

            itemView.EventDate.setText((String)appInfo.get(keyString[26]));
            itemView.EventSDate.setText((String)appInfo.get(keyString[27]));
            itemView.EventEDate.setText((String)appInfo.get(keyString[28]));
            itemView.EventDay.setText((String)appInfo.get(keyString[29]));
            itemView.EventTime.setText((String)appInfo.get(keyString[30]));
            itemView.EventType.setText((String)appInfo.get(keyString[31]));
            itemView.NotiResult.setText((String) appInfo.get(keyString[32]));

            // Both branches are needed because a recycled row may still carry GONE from an earlier
            // record: an empty result hides the view, and any other text shows it again.
            if (itemView.NotiResult.getText().toString().equals("")) {
                itemView.NotiResult.setVisibility(View.GONE);
            }
            else {
                itemView.NotiResult.setVisibility(View.VISIBLE);
            }

            // notiType and st are the Integer drawable ids read from keys 0 and 9.
            itemView.imageNoti.setBackgroundDrawable(itemView.imageNoti.getResources().getDrawable(notiType));
            itemView.imageNotiSensor.setBackgroundDrawable(itemView.imageNotiSensor.getResources().getDrawable(st));


            // alertType must not be null here, or equals throws. Only "rule" and "event" rows show
            // the sensor image and the list button; each bind sets a new listener, so a recycled
            // row opens the record now at its position.
            if (alertType.equals("rule") || alertType.equals("event")) {
                itemView.imageNotiSensor.setVisibility(View.VISIBLE);
                itemView.NotiList.setVisibility(View.VISIBLE);
                // list, from key 7, is the drawable id for the button's background.
                itemView.NotiList.setBackgroundDrawable(itemView.NotiList.getResources().getDrawable(list));
                itemView.NotiList.setOnClickListener(new Button_Click(position, convertView));

            }else {
                // Other alert types hide both views, so a recycled rule row does not leave its
                // button visible.
                itemView.NotiList.setVisibility(View.GONE);
                itemView.imageNotiSensor.setVisibility(View.GONE);
            }

            // An empty date hides the date view and any other date shows it again; a null date
            // throws here.
            if (notiDate.equals("")) {
                itemView.NotiDate.setVisibility(View.GONE);
            }
            else {
                itemView.NotiDate.setVisibility(View.VISIBLE);
            }
        }
        return convertView;

    }

    /**
     * Per-row view cache stored as the row's tag.
     */
    private class ItemView {
        ImageView imageNoti ;
        TextView HomeID, RuleID, NotiName, AlertType, NotiValue, NotiDate, NotiID;
        ImageButton NotiList;
        ImageView imageNotiSensor;
        TextView NotiRuleValue, NotiActionDeviceName,NotiDeviceName, NotiSetType, NotiST, NotiAction, NotiRuleST_O, NotiActionValue;
        TextView NotiLevel, NotiSearchST, NotiDeviceName2, NotiSetType2, NotiST2, NotiValue2, NotiST_O, NotiValue_O;
        TextView EventDate, EventSDate, EventEDate, EventDay, EventTime, EventType;
        TextView NotiResult;
    }

    /**
     * Click handler bound to one row; it keeps that row's view so it can read back the texts
     * getView wrote into it.
     */
    class Button_Click implements View.OnClickListener {

        private TextView tvUserID;
        private TextView tvUserName;
        private EditText txtEditGWName;
        private Dialog dialog;
        private int position;
        private View cView;

        /**
         * v is the row's root view, not the button, so the lookups in onClick search the whole
         * row.
         */
        Button_Click(int position, View v) {
            this.position = position;
            cView = v;
        }

        @Override
        public void onClick(View v) {
            // The clicked view's id decides below whether the list button was pressed.
            int vid = v.getId();
            // Utility.getNetState returns "OK" when usable; any other string is shown as the
            // Snackbar message and nothing else happens.
            String NETSTATUS = Utility.getNetState(view.getContext());
            if (!NETSTATUS.equals("OK")) {
                Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
            else {
                // These lookups use fixed R.id values, not valueViewID, so the to array given to
                // the constructor must name these same views for the bundle to carry the row's
                // data.
                TextView tvHomeID = (TextView) cView.findViewById(R.id.tvShowNotiHomeID);
                TextView tvRuleID = (TextView) cView.findViewById(R.id.tvShowNotiRuleID);
                TextView tvRuleName = (TextView) cView.findViewById(R.id.tvShowNotiName);
                TextView tvRuleValue = (TextView) cView.findViewById(R.id.tvShowNotiRuleValue);
                TextView tvRuleActionType = (TextView) cView.findViewById(R.id.tvShowRuleActionType);
                TextView tvRuleDeviceName = (TextView) cView.findViewById(R.id.tvShowDeviceName);
                TextView tvRuleActionDeviceName = (TextView) cView.findViewById(R.id.tvShowActionDeviceName);
                TextView tvRuleST = (TextView) cView.findViewById(R.id.tvShowNotiST);
                TextView tvRuleSetType = (TextView) cView.findViewById(R.id.tvShowNotiSetType);
                TextView tvRuleST_O = (TextView) cView.findViewById(R.id.tvShowRuleST_O);
                TextView tvRuleActionValue = (TextView) cView.findViewById(R.id.tvShowRuleActionValue);

                TextView tvShowNotiSearchST = (TextView) cView.findViewById(R.id.tvShowNotiSearchST);
                TextView tvRuleValue2 = (TextView) cView.findViewById(R.id.tvNotiShowValue2);
                TextView tvRuleDeviceName2 = (TextView) cView.findViewById(R.id.tvNotiShowDeviceName2);
                TextView tvRuleST2 = (TextView) cView.findViewById(R.id.tvNotiShowST2);
                TextView tvRuleSetType2 = (TextView) cView.findViewById(R.id.tvNotiShowSetType2);

                TextView tvShowNotiAlertType = (TextView) cView.findViewById(R.id.tvShowNotiAlertType);

                TextView tvNotiShowEventDate2 = (TextView) cView.findViewById(R.id.tvNotiShowEventDate2);
                TextView tvNotiShowEventSDate2 = (TextView) cView.findViewById(R.id.tvNotiShowEventSDate2);
                TextView tvNotiShowEventEDate2 = (TextView) cView.findViewById(R.id.tvNotiShowEventEDate2);
                TextView tvNotiShowEventDay2 = (TextView) cView.findViewById(R.id.tvNotiShowEventDay2);
                TextView tvNotiShowEventTime2 = (TextView) cView.findViewById(R.id.tvNotiShowEventTime2);
                TextView tvNotiShowEventType2 = (TextView) cView.findViewById(R.id.tvNotiShowEventType2);

                // Only a click on the list button's id starts another screen; other ids fall
                // through with no effect.
                if (vid == itemView.NotiList.getId()) {
                    // The alert type text is the one getView wrote from key 4; "rule" builds a
                    // rule bundle and any other text, in practice "event" since only those two
                    // show the button, builds an event bundle.
                    if (tvShowNotiAlertType.getText().toString().equals("rule")) {
                        // The rule bundle carries the home and rule ids, the name, both device and
                        // setting groups (plain and with the 2 suffix) and the action fields, each
                        // as the text shown in the row.
                        Bundle bundle = new Bundle();
                        bundle.putString("eHomeFunctionType", "R"); // R=Rule
                        bundle.putString("eHomeEditType", "V");
                        // eHomePageFrom marks the notification list as the caller; the event
                        // branch sets no such key.
                        bundle.putString("eHomePageFrom", "Noti");
                        bundle.putString("eHomeHomeID", tvHomeID.getText().toString());
                        bundle.putString("eHomeRuleID", tvRuleID.getText().toString());
                        bundle.putString("eHomeRuleName", tvRuleName.getText().toString());
                        bundle.putString("eHomeRuleValue", tvRuleValue.getText().toString());
                        bundle.putString("eHomeRuleAction", tvRuleActionType.getText().toString());
                        bundle.putString("eHomeRuleActionValue", tvRuleActionValue.getText().toString());
                        bundle.putString("eHomeRuleDeviceName", tvRuleDeviceName.getText().toString());
                        bundle.putString("eHomeRuleActionDeviceName", tvRuleActionDeviceName.getText().toString());
                        bundle.putString("eHomeRuleST", tvRuleST.getText().toString());
                        bundle.putString("eHomeRuleST_O", tvRuleST_O.getText().toString());

                        // These values come from keys 19 to 23 of the map through the row's views.
                        bundle.putString("eHomeRuleSearchST", tvShowNotiSearchST.getText().toString());
                        bundle.putString("eHomeRuleSetType", tvRuleSetType.getText().toString());
                        bundle.putString("eHomeRuleDeviceName2", tvRuleDeviceName2.getText().toString());
                        bundle.putString("eHomeRuleSetType2", tvRuleSetType2.getText().toString());
                        bundle.putString("eHomeRuleST2", tvRuleST2.getText().toString());
                        bundle.putString("eHomeRuleValue2", tvRuleValue2.getText().toString());

                        // Both branches start RuleEditActivity; eHomeFunctionType, R or E, tells
                        // it which bundle layout to read.
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(mActivity, RuleEditActivity.class);
                        mActivity.startActivity(intent);
                    }
                    //Event
                    else {
                        Bundle bundle = new Bundle();
                        // The event bundle reuses the rule id view as the event id and the action
                        // device name and value views as the event device fields.
                        bundle.putString("eHomeFunctionType", "E"); // E=Event
                        bundle.putString("eHomeEditType", "V"); // V=View
                        bundle.putInt("eHomeEditMode", 3);
                        bundle.putString("eHomeHomeID", tvHomeID.getText().toString());
                        bundle.putString("eHomeEventID", tvRuleID.getText().toString());
                        // The event type text must be a decimal integer, for example "2" gives 2;
                        // empty or other text makes Integer.valueOf throw NumberFormatException
                        // and the click crashes.
                        bundle.putInt("eHomeEventType", Integer.valueOf(tvNotiShowEventType2.getText().toString()));
                        bundle.putString("eHomeEventName", tvRuleName.getText().toString());
                        // Key 26 holds the single date and keys 27 and 28 the start and end dates,
                        // all passed through unchanged.
                        bundle.putString("eHomeEventSingleDate", tvNotiShowEventDate2.getText().toString());
                        bundle.putString("eHomeEventSDate", tvNotiShowEventSDate2.getText().toString());
                        bundle.putString("eHomeEventEDate", tvNotiShowEventEDate2.getText().toString());
                        bundle.putString("eHomeEventDay", tvNotiShowEventDay2.getText().toString());
                        bundle.putString("eHomeEventTime", tvNotiShowEventTime2.getText().toString());
                        // The event state comes from the same ST view the rule branch sends as
                        // eHomeRuleST.
                        bundle.putString("eHomeEventST", tvRuleST.getText().toString());
                        bundle.putString("eHomeEventDeviceName", tvRuleActionDeviceName.getText().toString());
                        bundle.putString("eHomeEventDeviceValue", tvRuleActionValue.getText().toString());

                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(mActivity, RuleEditActivity.class);
                        mActivity.startActivity(intent);
                    }

                }

            }
        }
    }

}
