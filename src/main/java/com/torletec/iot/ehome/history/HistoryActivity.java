/*
 * Opens one sensor's history screen. The title joins a per-language label with the
 * "eHomeHistoryName" extra; the label is chosen by the language index saved in the "ECSeHome"
 * preferences. The intent's whole extras bundle becomes the arguments of the HistoryMng fragment
 * in R.id.frameMapContent.
 */
package com.torletec.iot.ehome.history;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;

/**
 * Hosts HistoryMng for one sensor, with the extras set by SensorBtnAdapter2 as its arguments.
 */
public class HistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_map_sensor);
        SharedPreferences spSetting = getSharedPreferences("ECSeHome", MODE_PRIVATE);
        Bundle bundle = getIntent().getExtras();
        // With no saved "ECSLanID" the label at index 0 is used, and a missing name leaves only
        // the label and a trailing space.
        setTitle(ApkInfo.HISTORY_ACTIVITY_NAME[spSetting.getInt("ECSLanID", 0)] + " " + bundle.getString("eHomeHistoryName", ""));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.bg_room_2);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After a rebuild the fragment manager restores the tagged fragment itself, so adding it
        // again would stack a second one.
        if (savedInstanceState == null) {
            HistoryMng historyMng = new HistoryMng();
            historyMng.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.frameMapContent, historyMng, "History").commit();
        }
    }
}
