/*
 * An activity that hosts ZoneMapMng in frameMapContent and passes its own intent extras to that
 * fragment as arguments. It sets a localized title and writes "Y" under "ECSSubActivity" in the
 * shared preferences, which ZoneMng sets back to "N" when it starts. If the network is not usable,
 * only a Snackbar is shown, and neither the toolbar nor the fragment is set up. The toolbar's back
 * icon closes the activity.
 */
package com.torletec.iot.ehome.zone;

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
import android.widget.ListView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;

public class ZoneMapSensorActivity extends AppCompatActivity {

    private ListView listMapView;
    private SharedPreferences spSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_map_sensor);

        spSetting = getSharedPreferences("ECSeHome", MODE_PRIVATE);
        setTitle(ApkInfo.ZONE_ACTIVITY_NAME[spSetting.getInt("ECSLanID", 0)]);

        SharedPreferences.Editor PE = spSetting.edit();
        // commit writes the flag synchronously, so it is already stored when later code reads it.
        PE.putString("ECSSubActivity", "Y");
        PE.commit();

        String NETSTATUS = Utility.getNetState(this);

        if (!NETSTATUS.equals("OK")) {
            Snackbar.make(getWindow().getDecorView(), NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            Drawable myDrawable = getBaseContext().getResources().getDrawable(R.drawable.bg_room_2);
            toolbar.setBackgroundDrawable(myDrawable);
            toolbar.setNavigationIcon(R.drawable.back);  // 自定義左邊圖標

            setSupportActionBar(toolbar);

            // 自定義左邊圖標響應
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            // 區域儀表板
            FragmentManager fragmentMgr = getFragmentManager();
            FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();

            // Extras may carry "eHomeZoneID" for the fragment. When ZoneMng opens this screen its
            // intent has no extras, so the bundle is null and the fragment keeps an empty zone
            // filter, which lists every zone.
            Bundle bundle = getIntent().getExtras();
            ZoneMapMng zoneMapMng = new ZoneMapMng();
            zoneMapMng.setArguments(bundle);

            if (fragmentTrans == null) {
                fragmentTrans.add(R.id.frameMapContent, zoneMapMng, "ZoneMap").commit();
            } else {
                // The "ZoneMap" tag names the fragment so the FragmentManager can find it.
                fragmentTrans.replace(R.id.frameMapContent, zoneMapMng, "ZoneMap").commit();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 旋轉螢幕處理
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
    }
}
