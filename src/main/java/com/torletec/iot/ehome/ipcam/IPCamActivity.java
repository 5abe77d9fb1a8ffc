/*
 * Opens one camera's screen. The title joins the per-language camera label with the
 * "eHomeSENSORNAME" extra; the label is chosen by the "ECSLanID" index in the "ECSeHome"
 * preferences. The intent's extras become the arguments of the IPCamMng fragment in
 * R.id.frameMapContent.
 */
package com.torletec.iot.ehome.ipcam;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;

/**
 * Hosts IPCamMng for one camera, with the extras set by SensorBtnAdapter2 as its arguments.
 * IPCamMng replaces R.id.frameMapContent with IPCamSettingMng itself.
 */
public class IPCamActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_map_sensor);
        SharedPreferences spSetting = getSharedPreferences("ECSeHome", MODE_PRIVATE);
        Bundle bundle = getIntent().getExtras();
        setTitle(ApkInfo.ipcam_name[spSetting.getInt("ECSLanID", 0)] + " " + bundle.getString("eHomeSENSORNAME", ""));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.bg_room_2);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        // The back arrow finishes the activity, so the screen below it in the task shows again.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only on first creation: on a rebuild the restored "IPCam" fragment is already in place,
        // and a second replace would swap it for a fresh one.
        if (savedInstanceState == null) {
            IPCamMng ipcamMng = new IPCamMng();
            ipcamMng.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.frameMapContent, ipcamMng, "IPCam").commit();
        }
    }
}
