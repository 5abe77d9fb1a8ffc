/*
 * Hosts the scenario map screen for a scenario chosen in ScenarioBtnAdapter. On every start it
 * sets the localized title and stores "ECSSubActivity" as "Y" in the "ECSeHome" preferences. When
 * the network check returns "OK", it sets up a back-arrow toolbar and puts a ScenarioMapMng
 * fragment into frameMapContent. That fragment gets the launching intent's extras, which hold the
 * scenario id, name and image index, as its arguments.
 */
package com.torletec.iot.ehome.scenario;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;

public class ScenarioManagementActivity extends AppCompatActivity {
    private SharedPreferences spSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zone_map_sensor);

    }


    public void onStart(){
        super.onStart();
        // Preferences are read in onStart, so the language chosen for the title is re-read each
        // time the screen returns.
        spSetting = getSharedPreferences("ECSeHome", MODE_PRIVATE);
        setTitle(ApkInfo.SCENARIO_ACTIVITY_NAME[spSetting.getInt("ECSLanID", 0)]);

        SharedPreferences.Editor editor = spSetting.edit();
        editor.putString("ECSSubActivity", "Y");
        // commit writes synchronously, so the flag is stored before onStart continues.
        editor.commit();


        String  strNETSTATUS= Utility.getNetState(this);
        // Offline, only the Snackbar appears; the toolbar and the fragment are not set up.
        if(!strNETSTATUS.equals("OK")){

            Snackbar.make(getWindow().getDecorView(), strNETSTATUS, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

        }else{
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            Drawable myDrawable = this.getBaseContext().getResources().getDrawable(R.drawable.bg_room_2);
            toolbar.setBackgroundDrawable(myDrawable);
            toolbar.setNavigationIcon(R.drawable.back);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            FragmentManager fragmentMgr =  getFragmentManager();
            FragmentTransaction fragmentTrans =  fragmentMgr.beginTransaction();
            // Extras are passed on unchanged and may be null if the activity was started without
            // them.
            Bundle bundle=this.getIntent().getExtras();
            ScenarioMapMng scenarioMapMng = new ScenarioMapMng();
            scenarioMapMng.setArguments(bundle);
            if (fragmentTrans == null) {
                fragmentTrans.add(R.id.frameMapContent, scenarioMapMng, "ScenarioMap").commit();
            } else {
                // replace swaps out any fragment already in the frame, so repeated onStart calls
                // do not stack ScenarioMapMng instances.
                fragmentTrans.replace(R.id.frameMapContent, scenarioMapMng, "ScenarioMap").commit();
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

}
