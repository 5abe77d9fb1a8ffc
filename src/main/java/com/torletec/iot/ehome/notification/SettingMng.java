/*
 * Shows and saves four notification switches: overall notify, sound, vibrate and flash. Once the
 * activity exists, the labels are filled from ApkInfo's per-language arrays picked by the stored
 * ECSLanID index, and each toggle is set from an int flag in the ECSeHomeNotiCount preferences.
 * The options menu offers save and cancel. Save writes all four flags back as 1 or 0, and cancel
 * asks for confirmation first. Both exits go through Back, whose target depends on which activity
 * hosts the fragment.
 */
package com.torletec.iot.ehome.notification;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.R;

public class SettingMng extends Fragment {


    private View view;
    /**
     * Looked up in onActivityCreated and read again when saving, so save can only work after the
     * activity has been created.
     */
    private ToggleButton tbSettingNotifySound,tbSettingNotifyVibrate,tbSettingNotify,tbSettingNotiFlash;
    /**
     * spSetting holds the language index ECSLanID, and spCount holds the four notification flags.
     */
    private SharedPreferences spSetting,spCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked, and the save and
        // cancel items do not appear.
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.system_setting_layout,container, false);
        return view;

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Preferences and widgets are read here rather than in onCreateView because
        // getActivity().findViewById only finds this fragment's widgets once its view is part of
        // the activity's hierarchy.
        spSetting = getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        spCount =  getActivity().getSharedPreferences("ECSeHomeNotiCount", Context.MODE_PRIVATE);

        TextView tvSettingNotifyTitle=(TextView)getActivity().findViewById(R.id.tvSettingNotifyTitle);
        // ECSLanID selects the entry in every ApkInfo text array, and a missing key gives 0, the
        // first entry. Every label and toggle text below uses the same index.
        tvSettingNotifyTitle.setText(ApkInfo.setting_Notify[spSetting.getInt("ECSLanID", 0)]);
        TextView tvSettingNotifySound=(TextView)getActivity().findViewById(R.id.tvSettingNotifySound);
        tvSettingNotifySound.setText(ApkInfo.setting_Notify_Sound[spSetting.getInt("ECSLanID", 0)]);
        TextView tvSettingNotifyVibrate=(TextView)getActivity().findViewById(R.id.tvSettingNotifyVibrate);
        tvSettingNotifyVibrate.setText(ApkInfo.setting_Notify_Vibrate[spSetting.getInt("ECSLanID", 0)]);
        TextView tvSettingNotiFlash=(TextView)getActivity().findViewById(R.id.tvSettingNotiFlash);
        tvSettingNotiFlash.setText(ApkInfo.setting_Notify_Flash[spSetting.getInt("ECSLanID", 0)]);
        TextView tvSettingNotify=(TextView)getActivity().findViewById(R.id.tvSettingNotify);
        tvSettingNotify.setText(ApkInfo.setting_Notify_Setting[spSetting.getInt("ECSLanID", 0)]);


        tbSettingNotifySound =(ToggleButton)getActivity().findViewById(R.id.tbSettingNotifySound);
        tbSettingNotifyVibrate =(ToggleButton)getActivity().findViewById(R.id.tbSettingNotifyVibrate);
        tbSettingNotify =(ToggleButton)getActivity().findViewById(R.id.tbSettingNotify);
        tbSettingNotiFlash =(ToggleButton)getActivity().findViewById(R.id.tbSettingNotiFlash);
        tbSettingNotifySound.setTextOn(ApkInfo.setting_Open[spSetting.getInt("ECSLanID",0)]);
        tbSettingNotifySound.setTextOff(ApkInfo.setting_Close[spSetting.getInt("ECSLanID",0)]);
        tbSettingNotifyVibrate.setTextOn(ApkInfo.setting_Open[spSetting.getInt("ECSLanID",0)]);
        tbSettingNotifyVibrate.setTextOff(ApkInfo.setting_Close[spSetting.getInt("ECSLanID",0)]);
        tbSettingNotify.setTextOn(ApkInfo.setting_Open[spSetting.getInt("ECSLanID",0)]);
        tbSettingNotify.setTextOff(ApkInfo.setting_Close[spSetting.getInt("ECSLanID",0)]);
        tbSettingNotiFlash.setTextOn(ApkInfo.setting_Open[spSetting.getInt("ECSLanID",0)]);
        tbSettingNotiFlash.setTextOff(ApkInfo.setting_Close[spSetting.getInt("ECSLanID",0)]);
        // A missing flag defaults to 1, so on a fresh install all four switches start on. Only an
        // exact 1 counts as on, and any other stored value shows off.
        tbSettingNotifySound.setChecked(spCount.getInt("ECSNotiSound", 1) == 1);
        tbSettingNotifyVibrate.setChecked(spCount.getInt("ECSNotiVibrate", 1) == 1);
        tbSettingNotify.setChecked(spCount.getInt("ECSNotify", 1) == 1);
        tbSettingNotiFlash.setChecked(spCount.getInt("ECSNotiFlash", 1) == 1);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        //獲取主Activity中的MemuInflater，並用其填充指定的Menu對象；所以onCreateOptionsMenu方法中的Menu參數, 就是用來指定Menu配置資源文件的。
        MenuInflater mi = getActivity().getMenuInflater();
        // The activity's inflater fills the passed Menu with the rule_save and rule_cancel items
        // that onOptionsItemSelected handles.
        mi.inflate(R.menu.rule_edit_menu, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        switch (item.getItemId()) {
            case R.id.rule_save:
                // All four values go into one synchronous commit before the screen is left, so
                // the next reader sees them.
                SharedPreferences.Editor PE = spCount.edit();
                // Each switch is stored as 1 when checked and 0 otherwise, the encoding that the
                // reads in onActivityCreated expect.
                PE.putInt("ECSNotiSound",tbSettingNotifySound.isChecked()?1:0);
                PE.putInt("ECSNotiVibrate",tbSettingNotifyVibrate.isChecked()?1:0);
                PE.putInt("ECSNotiFlash",tbSettingNotiFlash.isChecked()?1:0);
                PE.putInt("ECSNotify",tbSettingNotify.isChecked()?1:0);
                PE.commit();
                // The screen is left only after commit has returned.
                Back();
                break;
            case R.id.rule_cancel:
                // Cancel leaves only if the user answers yes. The no button has a null listener,
                // so it just closes the dialog and the unsaved switch states stay on screen.
                new AlertDialog.Builder(getActivity())
                        .setTitle(ApkInfo.CONFIRM_TITLE[spSetting.getInt("ECSLanID", 0)])
                        .setMessage(ApkInfo.NO_SAVE_DATA[spSetting.getInt("ECSLanID", 0)])
                        .setIcon(R.drawable.confirm)
                        .setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)], new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Back();
                            }
                        })
                        .setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null)
                        .show();
                break;

            default:
                break;
        }
        // The superclass result is returned for every item, whether handled above or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves the settings: a viewer's open in the main screen and return to its notifications; an
     * admin's have an activity of their own, which finishes.
     */
    private void Back(){
        if (getActivity() instanceof MainActivity) {
            getFragmentManager().beginTransaction().replace(R.id.frameContent, new NotificationMng(), "Notification").commit();
        } else {
            getActivity().finish();
        }
    }

}
