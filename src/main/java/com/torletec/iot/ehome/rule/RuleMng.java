/*
 * Lists the rules of the current home and, for admin users, offers creating a rule, refreshing and
 * disabling all rules. Each start checks the network and the stored home id, then calls the static
 * ShowList. ShowList either sends the user to gateway setup when no gateway is recorded, or starts
 * a sensor-value request and a rule query that fills the list and count text under a progress
 * dialog. Pull-to-refresh and the refresh menu item call ShowList again, and creating a rule opens
 * RuleEditActivity in rule edit mode.
 */
package com.torletec.iot.ehome.rule;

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
import com.torletec.iot.ehome.sensor.SensorUtility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RuleMng extends Fragment {


    private ListView listRuleView;
    private TextView tvRuleCount ; // 呼叫Sensor 的RESTful服務用(更新進度)

    /**
     * Root view from onCreateView, which the disable-all action uses for its network check and
     * Snackbar.
     */
    private  View view;
    private  HandlerThread mThread;
    private SharedPreferences spSetting;
    private SwipeRefreshLayout refreshRuleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.rule_layout,container, false);
        return view;

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Preferences and views are fetched on every start, so the title picks up a language index
        // changed while the fragment was stopped.
        spSetting = getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        final TextView tvShowRuleFunction=(TextView)getActivity().findViewById(R.id.tvShowRuleFunction);
        tvShowRuleFunction.setText(ApkInfo.menu_rule[spSetting.getInt("ECSLanID", 0)]);
        tvRuleCount =(TextView)getActivity().findViewById(R.id.tvRuleCount);
        listRuleView = (ListView) getActivity().findViewById(R.id.listRuleView);
        String NETSTATUS= Utility.getNetState(getView().getContext());
        if (!NETSTATUS.equals("OK")) {
            Snackbar.make(getView(), NETSTATUS, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }else {
            // When the stored home id fails Utility.homeID_Check, the user goes back to
            // MainActivity. CLEAR_TOP removes the activities above it from the stack, and the host
            // activity finishes.
            if (Utility.homeID_Check(spSetting)){
                // The old adapter is dropped first, so rows from an earlier load are not shown
                // while the new query runs.
                listRuleView.setAdapter(null);
                ShowList(getView(),getActivity(),listRuleView,tvRuleCount,spSetting.getString("ECSHomeID",""));
            }else{
                //返回登入頁面
                Intent intent = new Intent(getActivity(), MainActivity.class );
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }

            // The refresh listener is attached only when the start-time network check passed, so
            // an offline start attaches none.
            refreshRuleLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.refreshRuleLayout);
            refreshRuleLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    //注意，這種做法仍舊可以連續做多次更新，要參考別的做法來避免bug。
                    refreshRuleLayout.setRefreshing(false);
                    ShowList(getView(),getActivity(),listRuleView,tvRuleCount,spSetting.getString("ECSHomeID",""));
                }
            });
        }
    }

    /**
     * Static, so any caller holding a view, activity, list and count text can reload rules for a
     * home id. It repeats the network check because the refresh paths call it without one.
     */
    public static void ShowList(View view,Activity activity,ListView lv, final TextView tv,String HomeID){
        String NETSTATUS= Utility.getNetState(view.getContext());
        if (!NETSTATUS.equals("OK")) {
            Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }else{
            SharedPreferences sp = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
            // An ECSGWCount of 0, or no value at all, means no gateway is registered. In that case
            // frameContent in the host activity is switched to GatewayMng instead of loading
            // rules.
            if (sp.getInt("ECSGWCount",0) == 0) {
                FragmentManager fragmentMgr = activity.getFragmentManager();
                FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
                final GatewayMng gatewayMng = new GatewayMng();
                if (fragmentTrans == null) {
                    fragmentTrans.add(R.id.frameContent, gatewayMng, "Gateway").commit();
                } else {
                    fragmentTrans.replace(R.id.frameContent, gatewayMng, "Gateway").commit();
                }
            }else {
                // The request body holds homeId, searchType as the string 0, and the current local
                // time as yyyy-MM-dd HH:mm:ss. A JSON error is ignored and leaves the body with
                // whatever was added before it.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.accumulate("homeId", HomeID);
                    jsonObject.accumulate("searchType", "0");  // 數字字串
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    jsonObject.accumulate("date", sdf.format(new Date()));  //日期格式為 YYYY-MM-dd HH:mm:ss
                } catch (Exception e) {
                }

                // A sensor-value request is started first, with the body above and the parameters
                // home id, viewer and 0.
                new SensorUtility.RESTful_SensorGetValue2(view,activity,null,null, null,jsonObject, "","1",sp).execute(HomeID,"viewer","0");
                lv.setAdapter(null);
                // The dialog cannot be dismissed by touching outside it. It is handed to
                // RESTful_QueryRule together with the list and the count view.
                ProgressDialog pBar = new ProgressDialog(activity);
                pBar.setMessage(ApkInfo.RULE_DATA_PROCESS[sp.getInt("ECSLanID", 0)]);
                pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pBar.setCanceledOnTouchOutside(false);
                pBar.show();
                new RuleUtility.RESTful_QueryRule(view,activity,pBar,lv,tv,null, sp).execute(HomeID, "1");
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is inflated only for admins. A missing ECSUserType reads as empty, so other
        // users see no items from this fragment.
        if (spSetting.getString("ECSUserType", "").equals("admin")) {
            MenuInflater mi = getActivity().getMenuInflater();
            mi.inflate(R.menu.rule_menu, menu);
            MenuItem rule_new = menu.findItem(R.id.rule_new);
            // Item titles come from MenuText arrays at the same ECSLanID index used for the other
            // texts.
            rule_new.setTitle(MenuText.New[spSetting.getInt("ECSLanID", 0)]);
            MenuItem rule_refresh = menu.findItem(R.id.rule_refresh);
            rule_refresh.setTitle(MenuText.Refresh[spSetting.getInt("ECSLanID", 0)]);
            MenuItem rule_disable = menu.findItem(R.id.rule_disable);
            rule_disable.setTitle(MenuText.Disable_all[spSetting.getInt("ECSLanID", 0)]);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        switch (item.getItemId()) {
            case R.id.rule_new:
                //Go New Activity
                Bundle bundle = new Bundle();
                bundle.putString("eHomeFunctionType","R");
                bundle.putString("eHomeEditType","E");
                bundle.putString("eHomeHomeID",spSetting.getString("ECSHomeID",""));
                bundle.putInt("eHomeEditMode", 0);

                Intent intent = new Intent() ;
                intent.putExtras(bundle);
                intent.setClass(getActivity(), RuleEditActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rule_refresh:
                // Existing rows are removed without a layout pass before ShowList reloads them.
                listRuleView.removeAllViewsInLayout();
                //開始顯示資料
                ShowList(getView(),getActivity(),listRuleView,tvRuleCount,spSetting.getString("ECSHomeID",""));
                break;
            case R.id.rule_disable:
                // This path checks the network itself because it calls the disable request
                // directly rather than through ShowList.
                String NETSTATUS= Utility.getNetState(view.getContext());
                if (!NETSTATUS.equals("OK")) {
                    Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }else{
                    ProgressDialog pBar = new ProgressDialog(getActivity());
                    pBar.setMessage(ApkInfo.UPDATE_DATA[spSetting.getInt("ECSLanID", 0)]);
                    pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pBar.setCanceledOnTouchOutside(false);
                    pBar.show();
                    // The disable-all body carries the home id and the current local time, in the
                    // same format as the list query. Errors while building it are ignored.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.accumulate("homeId",spSetting.getString("ECSHomeID",""));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        jsonObject.accumulate("date", sdf.format(new Date()));  //日期格式為 YYYY-MM-dd HH:mm:ss
                    }
                    catch (Exception e){}
                    // The list, count view and dialog are handed to the request along with the
                    // body.
                    new RuleUtility.RESTful_RuleDisableAll(getView(),getActivity(),listRuleView,tvRuleCount,jsonObject,pBar, spSetting).execute();
                }

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private Handler handlerShowLis1,handlerShowLis2;

    /**
     * Reloads through ShowList, with its network check and progress dialog.
     */
    private Runnable Call_ShowList1 = new Runnable() {
        @Override
        public void run() {
            ShowList(getView(),getActivity(),listRuleView,tvRuleCount,spSetting.getString("ECSHomeID",""));
        }
    };

    /**
     * Queries rules directly with no progress dialog, passing the swipe layout among the
     * arguments.
     */
    private Runnable Call_ShowList2 = new Runnable() {
        @Override
        public void run() {
            new RuleUtility.RESTful_QueryRule(getView(),getActivity(),null,listRuleView, tvRuleCount, refreshRuleLayout, spSetting).execute(spSetting.getString("ECSHomeID",""), "1");
        }
    };

    /**
     * Queued reload runnables are removed and the handler thread is stopped, each only if it
     * exists, so queued reloads do not fire after the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handlerShowLis1!=null)
            handlerShowLis1.removeCallbacks(Call_ShowList1);
        if (handlerShowLis2!=null)
            handlerShowLis2.removeCallbacks(Call_ShowList2);
        if (mThread != null)
        {
            mThread.quit();
            mThread.interrupt();
        }
    }
}
