/*
 * Fragment that shows the event list for the home ID stored in the "ECSeHome" preferences. onStart
 * checks the network and the stored home, then either loads the list through the static ShowList
 * or sends the user back to MainActivity. ShowList shows the gateway screen when no gateway is
 * counted. Otherwise it starts a sensor-value request and an event query, with a spinner dialog
 * handed to the query. Admin users get a menu that opens the rule editor, reloads the list, or
 * sends a disable-all request. The swipe listener, the menu and the two runnables all read the
 * same preferences.
 */
package com.torletec.iot.ehome.event;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.MenuText;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.gateway.GatewayMng;
import com.torletec.iot.ehome.rule.RuleEditActivity;
import com.torletec.iot.ehome.rule.RuleUtility;
import com.torletec.iot.ehome.sensor.SensorUtility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class EventMng extends Fragment {
    /**
     * Loaded in onStart, then read by the swipe listener, the menu code and both runnables.
     */
    private SharedPreferences spSetting;
    private SwipeRefreshLayout refreshRuleLayout;
    private ListView listRuleView;
    private TextView tvRuleCount;
    private View view;
    /**
     * The thread and the two handlers are only torn down in onPause, and only when they are
     * non-null.
     */
    private HandlerThread mThread;
    private Handler handlerShowLis1;
    private Handler handlerShowLis2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the disable-all branch uses it for the network check and the
        // snackbar.
        view = inflater.inflate(R.layout.rule_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        spSetting = this.getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        TextView tvShowRuleFunction = (TextView) getActivity().findViewById(R.id.tvShowRuleFunction);
        // The stored ECSLanID, default 0, picks the entry from each text array here and below.
        tvShowRuleFunction.setText(ApkInfo.menu_event[spSetting.getInt("ECSLanID", 0)]);

        tvRuleCount = (TextView) getActivity().findViewById(R.id.tvRuleCount);
        listRuleView = (ListView) getActivity().findViewById(R.id.listRuleView);

        //Check online
        String NETSTATUS = Utility.getNetState(this.getView().getContext());

        // Any status other than "OK" is shown as the snackbar text. Nothing is loaded and no swipe
        // listener is attached.
        if (!NETSTATUS.equals("OK")) {
            Snackbar.make(this.getView(), NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else {
            // When the home check fails, MainActivity is started with CLEAR_TOP, which closes the
            // activities above it if it is already in the task, and this activity is finished.
            if (Utility.homeID_Check(spSetting) == true) {
                //*******************************/
                //** Show stored events         */
                //*******************************/

                listRuleView.setAdapter(null);
                // An unset home ID reaches ShowList as the empty string.
                EventMng.ShowList(getView(), getActivity(), listRuleView, tvRuleCount, spSetting.getString("ECSHomeID", ""));
            } else {
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                this.getActivity().finish();
            }

            // Reached after both branches of the home check, including the one that finishes the
            // activity.
            refreshRuleLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.refreshRuleLayout);
            refreshRuleLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The swipe spinner is stopped at once. Progress is then shown by the dialog
                    // that ShowList opens.
                    refreshRuleLayout.setRefreshing(false);
                    EventMng.ShowList(getView(), getActivity(), listRuleView, tvRuleCount, spSetting.getString("ECSHomeID", ""));
                }
            });
        }
    }

    //****************************//
    //Show event
    //****************************//
    public static void ShowList(View view, Activity activity, ListView lv, TextView tv, String HomeID) {
        //Check online
        String NETSTATUS = Utility.getNetState(view.getContext());
        // Static, so the listener, the menu and Call_ShowList1 share one load path. It checks the
        // network again because it can run long after onStart.
        if (!NETSTATUS.equals("OK")) {
            Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else {
            final SharedPreferences sp = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);

            // An ECSGWCount of 0, which is also the default when the key is unset, puts GatewayMng
            // into frameContent under the tag "Gateway" instead of loading events.
            if (sp.getInt("ECSGWCount", 0) == 0) {
                FragmentManager fgManager = activity.getFragmentManager();
                FragmentTransaction ftRun = fgManager.beginTransaction();
                GatewayMng fGatewayMng = new GatewayMng();
                if (ftRun == null) {
                    ftRun.add(R.id.frameContent, fGatewayMng, "Gateway").commit();
                } else {
                    ftRun.replace(R.id.frameContent, fGatewayMng, "Gateway").commit();
                }
            } else {
                //*******************************/
                //** Get latest device DATA.     */
                //*******************************/
                JSONObject jsonObject = new JSONObject();
                // accumulate on a new key just stores the value. Any exception is swallowed, so
                // the request may carry only the fields added before it.
                try {
                    jsonObject.accumulate("homeId", HomeID);
                    jsonObject.accumulate("searchType", "0");
                    // The date is the device's current local time in "yyyy-MM-dd HH:mm:ss" form.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    jsonObject.accumulate("date", sdf.format(new Date()));
                } catch (Exception e) {

                }
                // Sensor request built from the JSON above, using the home ID, "viewer" and "0" as
                // its execute arguments.
                new SensorUtility.RESTful_SensorGetValue2(view, activity, null, null, null, jsonObject, "", "1", sp).execute(HomeID, "viewer", "0");
                //*******************************/
                //** Get EventList and show.     */
                //*******************************/
                lv.setAdapter(null);
                // The spinner cannot be closed by an outside touch. It is handed to
                // RESTful_QueryEvent, and nothing in this method dismisses it.
                ProgressDialog pBar = new ProgressDialog(activity);
                pBar.setMessage(ApkInfo.EVENT_DATA_PROCESS[sp.getInt("ECSLanID", 0)]);
                pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pBar.setCanceledOnTouchOutside(false);
                pBar.show();
                new EventUtility.RESTful_QueryEvent(view, activity, pBar, lv, tv, null, sp).execute(HomeID, "1");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Only an "admin" user type inflates the menu. For other users the three items do not
        // exist, so their cases below are never hit.
        if (spSetting.getString("ECSUserType", "").equals("admin")) {
            // Inflates with the activity's inflater rather than the menuInflater passed in.
            this.getActivity().getMenuInflater().inflate(R.menu.rule_menu, menu);

            MenuItem rule_new = menu.findItem(R.id.rule_new);
            rule_new.setTitle(MenuText.New[spSetting.getInt("ECSLanID", 0)]);

            MenuItem rule_refresh = menu.findItem(R.id.rule_refresh);
            rule_refresh.setTitle(MenuText.Refresh[spSetting.getInt("ECSLanID", 0)]);

            MenuItem rule_disable = menu.findItem(R.id.rule_disable);
            rule_disable.setTitle(MenuText.Disable_all[spSetting.getInt("ECSLanID", 0)]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        switch (item.getItemId()) {
            // The editor receives "E" as both function and edit type, the stored home ID (default
            // ""), and edit mode 0.
            case R.id.rule_new:
                Bundle bundle = new Bundle();
                bundle.putString("eHomeFunctionType", "E");
                bundle.putString("eHomeEditType", "E");
                bundle.putString("eHomeHomeID", spSetting.getString("ECSHomeID", ""));
                bundle.putInt("eHomeEditMode", 0);

                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), RuleEditActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.rule_refresh:
                // Clears the list's child views before ShowList also drops the adapter and queries
                // again.
                listRuleView.removeAllViewsInLayout();
                EventMng.ShowList(getView(), getActivity(), listRuleView, tvRuleCount, spSetting.getString("ECSHomeID", ""));
                break;

            case R.id.rule_disable:
                //Check online
                String NETSTATUS = Utility.getNetState(view.getContext());
                if (!NETSTATUS.equals("OK")) {
                    Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    //Show progress dialog
                    ProgressDialog pBar = new ProgressDialog(getActivity());
                    pBar.setMessage(ApkInfo.UPDATE_DATA[spSetting.getInt("ECSLanID", 0)]);
                    pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pBar.setCanceledOnTouchOutside(false);
                    pBar.show();
                    // This request carries only homeId and the current date, with no searchType.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        jsonObject.accumulate("date", sdf.format(new Date()));
                    } catch (Exception e) {
                    }
                    // The task receives the list views, the JSON and the spinner, and is started
                    // with no execute arguments.
                    new EventUtility.RESTful_EventDisableAll(getView(), getActivity(), listRuleView, tvRuleCount, jsonObject, pBar, spSetting).execute();
                }
                break;
        }
        // Returns the superclass result even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // removeCallbacks drops any pending posts of the runnables so they cannot run after the
        // pause.
        if (handlerShowLis1 != null) {
            handlerShowLis1.removeCallbacks(Call_ShowList1);
        }
        if (handlerShowLis2 != null) {
            handlerShowLis2.removeCallbacks(Call_ShowList2);
        }
        if (mThread != null) {
            // quit stops the thread's looper, then interrupt wakes the thread if it is blocked.
            mThread.quit();
            mThread.interrupt();
        }
    }

    /**
     * Posted work that reloads the events through ShowList for the stored home ID.
     */
    private Runnable Call_ShowList1 = new Runnable() {
        public void run() {
            EventMng.ShowList(getView(), getActivity(), listRuleView, tvRuleCount, spSetting.getString("ECSHomeID", ""));
        }
    };

    /**
     * Posted work that queries rules through RuleUtility with the stored home ID and "1", passing
     * the swipe layout along.
     */
    private Runnable Call_ShowList2 = new Runnable() {
        public void run() {
            new RuleUtility.RESTful_QueryRule(getView(), getActivity(), null, listRuleView, tvRuleCount, refreshRuleLayout, spSetting).execute(spSetting.getString("ECSHomeID", ""), "1");
        }
    };
}
