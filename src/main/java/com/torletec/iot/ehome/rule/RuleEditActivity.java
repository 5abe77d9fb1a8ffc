/*
 * Hosts one editing or viewing fragment in frameMapContent, chosen from the launching intent's
 * extras. On each start where the network check returns OK, the toolbar is styled, and the title
 * and fragment are picked by eHomeFunctionType. R gives the rule editor or rule viewer depending
 * on eHomeEditType, N gives the notification settings, and any other value gives the event editor.
 * When the network check fails, only a Snackbar is shown and no fragment is added. The toolbar is
 * hidden in landscape and shown otherwise.
 */
package com.torletec.iot.ehome.rule;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.event.EventEditMng;
import com.torletec.iot.ehome.notification.SettingMng;

public class RuleEditActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain both the toolbar and frameMapContent, which onStart looks up.
        setContentView(R.layout.activity_zone_map_sensor);
    }


    /**
     * This runs on every start. The fragment is added on the first one only, so a return here
     * keeps the shown fragment and the input in it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Any result other than the string OK is itself shown to the user as the message.
        String NETSTATUS= Utility.getNetState(this);
        if (!NETSTATUS.equals("OK")) {
            Snackbar.make(getWindow().getDecorView(), NETSTATUS, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

        }else{
            SharedPreferences spSetting = getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);

            //載入設定檔，記載上次登入資料
            Bundle bundle = this.getIntent().getExtras();
            String FuncType =  bundle.getString("eHomeFunctionType");
            String EditType =  bundle.getString("eHomeEditType");
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            Resources resources=this.getBaseContext().getResources();
            Drawable myDrawable = resources.getDrawable(R.drawable.bg_room_2);

            toolbar.setBackground(myDrawable);

            // Only view mode V gets the back icon, yet the click listener below finishes the
            // activity in every mode.
            if (EditType.equals("V"))
                toolbar.setNavigationIcon( R.drawable.back);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            final FragmentTransaction fragmentTrans = getFragmentManager().beginTransaction();
            // This is true after the first start, or after recreation restores the fragment. In
            // either case no new fragment replaces the existing one.
            boolean shown = getFragmentManager().findFragmentById(R.id.frameMapContent) != null;
            if (FuncType.equals("R")) {
                //設定標題內容
                this.setTitle(ApkInfo.menu_rule[spSetting.getInt("ECSLanID", 0)]);
                if (EditType.equals("E")){
                    final RuleEditMng ruleEditMng = new RuleEditMng();
                    // The whole intent bundle is handed on, so the fragment reads the same extras,
                    // including the home id.
                    ruleEditMng.setArguments(bundle);
                    if (fragmentTrans == null) {
                        fragmentTrans.add(R.id.frameMapContent, ruleEditMng, "RuleEdit").commit();
                    } else if (!shown) {
                        fragmentTrans.replace(R.id.frameMapContent, ruleEditMng, "RuleEdit").commit();
                    }
                }else{
                    final RuleViewMng ruleViewMng = new RuleViewMng();
                    ruleViewMng.setArguments(bundle);
                    if (fragmentTrans == null) {
                        fragmentTrans.add(R.id.frameMapContent, ruleViewMng, "RuleView").commit();
                    } else if (!shown) {
                        fragmentTrans.replace(R.id.frameMapContent, ruleViewMng, "RuleView").commit();
                    }
                }

            }else{
                if (FuncType.equals("N")) {
                    //設定標題內容
                    this.setTitle(ApkInfo.menu_notification[spSetting.getInt("ECSLanID", 0)]);
                    // SettingMng gets no arguments and reads its state from preferences. Since it
                    // is not hosted in MainActivity, its Back finishes this activity.
                    final SettingMng settingMng = new SettingMng();
                    if (fragmentTrans == null) {
                        fragmentTrans.add(R.id.frameMapContent, settingMng, "NotiSetting").commit();
                    } else if (!shown) {
                        fragmentTrans.replace(R.id.frameMapContent, settingMng, "NotiSetting").commit();
                    }
                }else {
                    //設定標題內容
                    this.setTitle(ApkInfo.menu_event[spSetting.getInt("ECSLanID", 0)]);
                    //顯示edit Fragment
                    final EventEditMng eventEditMng = new EventEditMng();
                    eventEditMng.setArguments(bundle);
                    if (fragmentTrans == null) {
                        fragmentTrans.add(R.id.frameMapContent, eventEditMng, "EventEdit").commit();
                    } else if (!shown) {
                        fragmentTrans.replace(R.id.frameMapContent, eventEditMng, "EventEdit").commit();
                    }
                }
            }


        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            toolbar.setVisibility(View.GONE);//横屏属性
        } else {
            toolbar.setVisibility(View.VISIBLE);//竖屏属性
        }
    }

}
