/*
 * A fragment that shows the zones of the current home in a grid with swipe-to-refresh and, for
 * admin users, offers menu items to open the zone-sensor mapping screen and to add a zone. onStart
 * stores the preferences, marks "ECSSubActivity" as "N", checks the network and the stored home,
 * and loads the grid through ShowList. ShowList shows GatewayMng instead when no gateway count is
 * stored, and otherwise starts an asynchronous REST task with a spinner dialog. The add dialog
 * checks the zone name and then starts a REST task with the home id, the name and the chosen image
 * index.
 */
package com.torletec.iot.ehome.zone;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.MenuText;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.gateway.GatewayMng;

import java.util.ArrayList;
import java.util.HashMap;

public class ZoneMng extends Fragment {

    private View view;

    private SharedPreferences spSetting;
    private SwipeRefreshLayout refreshZoneLayout;

    private GridView gridZoneView;
    private EditText txtAddZone;
    private TextView tvAddZoneID;
    private Dialog dialog;
    private Spinner spZone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.zone_layout, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Kept in a field because the menu, the refresh listener and the add dialog read it later.
        spSetting = getActivity().getSharedPreferences("ECSeHome", getActivity().MODE_PRIVATE);

        SharedPreferences.Editor PE = spSetting.edit();
        // "N" marks that the main zone list is showing; ZoneMapSensorActivity writes "Y" when it
        // opens.
        PE.putString("ECSSubActivity", "N");
        PE.commit();

        String NETSTATUS = Utility.getNetState(getView().getContext());

        if (!NETSTATUS.equals("OK")) {
            Snackbar.make(getView(), NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else {
            // The title view and the grid are looked up in the activity's layout, not in this
            // fragment's view.
            TextView tvShowZoneFunctionName = (TextView) getActivity().findViewById(R.id.tvShowZoneFunctionName);
            tvShowZoneFunctionName.setText(ApkInfo.menu_zone[spSetting.getInt("ECSLanID", 0)]);

            if (Utility.homeID_Check(spSetting)) {
                gridZoneView = (GridView) getActivity().findViewById(R.id.gridZoneView);
                gridZoneView.setAdapter(null);

                ShowList(getView(), getActivity(), gridZoneView, spSetting.getString("ECSHomeID", ""));

            } else {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }

            // The swipe listener is attached on this branch whether or not the home check passed.
            refreshZoneLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.refreshZoneLayout);

            refreshZoneLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The swipe spinner is stopped at once; ShowList's progress dialog shows the
                    // loading instead.
                    refreshZoneLayout.setRefreshing(false);
                    ShowList(getView(), getActivity(), gridZoneView, spSetting.getString("ECSHomeID", ""));
                }
            });
        }
    }

    /**
     * Example: with no "ECSGWCount" in the preferences the count reads 0, so GatewayMng replaces
     * the content of frameContent under the tag "Gateway" and no zone list is requested. With a
     * count of 1 or more the grid is cleared and filled by the task.
     */
    public static void ShowList(View view, Activity activity, GridView gv, String HomeID) {


        SharedPreferences sp = activity.getSharedPreferences("ECSeHome", activity.MODE_PRIVATE);

        String NETSTATUS = Utility.getNetState(view.getContext());

        if (!NETSTATUS.equals("OK")) {
            Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else if (sp.getInt("ECSGWCount", 0) == 0) {

            FragmentManager fragmentMgr = activity.getFragmentManager();
            FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
            GatewayMng gatewayMng = new GatewayMng();

            if (fragmentTrans == null) {
                fragmentTrans.add(R.id.frameContent, gatewayMng, "Gateway").commit();
            } else {
                fragmentTrans.replace(R.id.frameContent, gatewayMng, "Gateway").commit();
            }
        } else {

            gv.setAdapter(null);

            ProgressDialog pBar = new ProgressDialog(activity);
            pBar.setMessage(ApkInfo.ZONE_LIST_PROCESS[sp.getInt("ECSLanID", 0)]);
            pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pBar.setCanceledOnTouchOutside(false);
            pBar.show();

            // The home id is the task's only parameter; null goes in the slot after the grid.
            new ZoneUtility.RESTful_GetZoneList(view, activity, pBar, gv, null, sp).execute(HomeID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only users whose stored "ECSUserType" is "admin" get the map and add items; for any
        // other user this fragment adds nothing to the menu.
        if (spSetting.getString("ECSUserType", "").equals("admin")) {
            getActivity().getMenuInflater().inflate(R.menu.zone_menu, menu);

            //Menu. 自定義字串
            MenuItem zone_map = menu.findItem(R.id.zone_map);
            zone_map.setTitle(MenuText.Zone_Map[spSetting.getInt("ECSLanID", 0)]);

            MenuItem zone_add = menu.findItem(R.id.zone_add);
            zone_add.setTitle(MenuText.New[spSetting.getInt("ECSLanID", 0)]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        switch (item.getItemId()) {

            case R.id.zone_map:

                // The explicit intent has no extras, so the mapping screen lists every zone.
                Intent intent = new Intent();
                intent.setClass(getActivity(), ZoneMapSensorActivity.class);
                startActivity(intent);
                break;

            case R.id.zone_add:

                // User type is checked again here; a non-admin gets a "No permission" Snackbar and
                // no dialog.
                if (!spSetting.getString("ECSUserType", "").equals("admin")) {
                    Snackbar.make(view, "No permission", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    // Dialog
                    dialog = new Dialog(getActivity(), R.style.ECSDialog);
                    dialog.setContentView(R.layout.zone_add);

                    TextView tvAddZoneTitle = (TextView) dialog.findViewById(R.id.tvAddZoneTitle);
                    tvAddZoneTitle.setText(ApkInfo.zone_Add[spSetting.getInt("ECSLanID", 0)]);

                    TextView tvAddZone = (TextView) dialog.findViewById(R.id.tvAddZone);
                    tvAddZone.setText(ApkInfo.zone_name[spSetting.getInt("ECSLanID", 0)]);

                    TextView tvAddZoneImage = (TextView) dialog.findViewById(R.id.tvAddZoneImage);
                    tvAddZoneImage.setText(ApkInfo.zone_image[spSetting.getInt("ECSLanID", 0)]);

                    txtAddZone = (EditText) dialog.findViewById(R.id.txtAddZone);

                    spZone = (Spinner) dialog.findViewById(R.id.spZone);

                    ArrayList<HashMap<String, Object>> hm = new ArrayList<HashMap<String, Object>>();

                    // Builds one spinner row per ZONE_IMAGE entry, with the name from
                    // ZONE_IMAGE_NAME for the current language. Row i therefore matches image i,
                    // which is why the selected position is later sent as the image index.
                    for (int i = 0; i < ApkInfo.ZONE_IMAGE.length; i++) {
                        HashMap<String, Object> tmpItem = new HashMap<String, Object>();
                        tmpItem.put("imageZone", ApkInfo.ZONE_IMAGE[i]);
                        tmpItem.put("zoneName", ApkInfo.ZONE_IMAGE_NAME[spSetting.getInt("ECSLanID", 0)][i]);
                        hm.add(tmpItem);
                    }

                    SimpleAdapter adapter1 = new SimpleAdapter(getActivity(), hm, R.layout.item_layout, new String[]{"imageZone", "zoneName"}, new int[]{R.id.image, R.id.text});
                    adapter1.setDropDownViewResource(R.layout.item_layout);
                    spZone.setAdapter(adapter1);

                    // Preselects the first image so a position is always selected.
                    spZone.setSelection(0);

                    Button buttonAddZoneCancel = (Button) dialog.findViewById(R.id.buttonAddZoneCancel);
                    buttonAddZoneCancel.setText(ApkInfo.action_cancel[spSetting.getInt("ECSLanID", 0)]);
                    buttonAddZoneCancel.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    Button buttonAddZoneData = (Button) dialog.findViewById(R.id.buttonAddZoneData);
                    buttonAddZoneData.setText(ApkInfo.action_edit[spSetting.getInt("ECSLanID", 0)]);
                    buttonAddZoneData.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Whitespace-only names count as empty. The length rule counts bytes
                            // in the platform's default charset, UTF-8 on Android, so four CJK
                            // characters count as 12 bytes while four ASCII letters count as 4.
                            if (txtAddZone.getText().toString().trim().equals("")) {
                                Snackbar.make(v, ApkInfo.ZONE_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG).setAction("LoginMessage", null).show();
                            } else if (txtAddZone.getText().toString().getBytes().length > ApkInfo.NAME_LIMIT_LENGTH2) {
                                // The message joins the localized field name, the localized length
                                // rule and the byte limit.
                                Snackbar.make(v, ApkInfo.zone_name[spSetting.getInt("ECSLanID", 0)] + ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)] + ApkInfo.NAME_LIMIT_LENGTH2, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            } else {
                                //Progress
                                ProgressDialog pBar = new ProgressDialog(getActivity());
                                pBar.setMessage(ApkInfo.UPDATE_DATA[spSetting.getInt("ECSLanID", 0)]);
                                pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                pBar.setCanceledOnTouchOutside(false);
                                // The progress dialog goes to the add task along with the grid and
                                // the preferences.
                                pBar.show();

                                // 新增 Zone
                                new ZoneUtility.RESTful_AddZone (getView(), getActivity(), pBar, gridZoneView, spSetting).execute(spSetting.getString("ECSHomeID", ""), txtAddZone.getText().toString(), String.valueOf(spZone.getSelectedItemPosition()));

                                // The task above gets the stored home id, the untrimmed name and
                                // the selected spinner position as a string, and the dialog closes
                                // right after the task is started.
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
                break;
        }

        // After the switch, the superclass result is returned for every item, including those
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
