/*
 * Shows the details of one stored rule in a read-only screen, taking every value from the
 * fragment's arguments. onCreateView inflates the layout. onActivityCreated then sets the fixed
 * captions from the ApkInfo text arrays, using a language index kept in shared preferences, caches
 * the views that hold rule data, and captures the arguments bundle. onStart copies the bundle
 * strings into those views and hides the second condition, the value row and the action device row
 * when their data calls for it. With no arguments it closes the hosting activity, and it relies on
 * the views and bundle cached in onActivityCreated, which runs first.
 */
package com.torletec.iot.ehome.rule;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;

public class RuleViewMng extends Fragment {
	private SharedPreferences spSetting;	
	private String PageFrom;
	private TextView tvRuleName;
	private TextView tvRuleTypeData;
	private TextView tvRuleSensorData;
	private TextView tvRuleCriteriaData;
	private TextView tvRuleValueData;
	private TextView tvRuleST;
	private TextView tvRuleSearchST;
	private TextView tvRuleDeviceData;
	private TextView tvRuleDeviceActionData;
	private TextView tvRuleActionValueData;
	private LinearLayout layoutViewRuleCondition2;
	private TextView tvRuleViewType2;
	private TextView tvRuleViewDevice2;
	private TextView tvRuleViewCriteria2;
	private TextView tvRuleViewValue2;	
	private LinearLayout layoutRuleViewValue;	
	private LinearLayout layoutRuleActionDevice;
	
	/**
	 * Inflated layout from onCreateView; the lookups in onActivityCreated go through the activity,
	 * not through this field.
	 */
	private View view;
	/**
	 * Arguments captured in onActivityCreated; null means there is no rule to show, and onStart
	 * then closes the activity.
	 */
	private Bundle bundle;
	
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag the framework never calls onCreateOptionsMenu or onOptionsItemSelected
		// for this fragment.
		setHasOptionsMenu(true);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the framework adds the returned view to the container
		// itself; attaching it here as well would add it twice.
		view = inflater.inflate(R.layout.rule_view, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		
		// The stored language index defaults to 0 when no value is saved, so the first entry of
		// each caption array is used. Every lookup below indexes an ApkInfo array with it, so it
		// must be within the bounds of all of them.
		spSetting = this.getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
		
		// Lookups go through the activity's whole view tree, which by this callback already holds
		// this fragment's inflated layout, so ids from rule_view resolve here.
		TextView tvRuleTitle = (TextView)getActivity().findViewById(R.id.tvRuleTitle);
		tvRuleTitle.setText(ApkInfo.rule_name[spSetting.getInt("ECSLanID", 0)]);
		TextView tvRuleConditionTitle = (TextView)getActivity().findViewById(R.id.tvRuleConditionTitle);
		tvRuleConditionTitle.setText(ApkInfo.rule_Condition[spSetting.getInt("ECSLanID", 0)]);
		
		TextView tvRuleType = (TextView)getActivity().findViewById(R.id.tvRuleType);
		tvRuleType.setText(ApkInfo.rule_Type[spSetting.getInt("ECSLanID", 0)]);
		TextView tvRuleSensor = (TextView)getActivity().findViewById(R.id.tvRuleSensor);
		tvRuleSensor.setText(ApkInfo.sensor[spSetting.getInt("ECSLanID", 0)]);
		TextView tvRuleCriteria = (TextView)getActivity().findViewById(R.id.tvRuleCriteria);
		tvRuleCriteria.setText(ApkInfo.criteria_name[spSetting.getInt("ECSLanID", 0)]);
		TextView tvRuleValue = (TextView)getActivity().findViewById(R.id.tvRuleValue);
		tvRuleValue.setText(ApkInfo.value_name[spSetting.getInt("ECSLanID", 0)]);
		
		TextView tvRuleActionTitle = (TextView)getActivity().findViewById(R.id.tvRuleActionTitle);
		tvRuleActionTitle.setText(ApkInfo.rule_Action[spSetting.getInt("ECSLanID", 0)]);
		TextView tvRuleDeviceAction = (TextView)getActivity().findViewById(R.id.tvRuleDeviceAction);
		tvRuleDeviceAction.setText(ApkInfo.rule_Action[spSetting.getInt("ECSLanID", 0)]);
		TextView tvRuleDevice = (TextView)getActivity().findViewById(R.id.tvRuleDevice);
		tvRuleDevice.setText(ApkInfo.rule_Device[spSetting.getInt("ECSLanID", 0)]);
		TextView tvRuleActionValue = (TextView)getActivity().findViewById(R.id.tvRuleActionValue);
		tvRuleActionValue.setText(ApkInfo.value_name[spSetting.getInt("ECSLanID", 0)]);
		
		// Captions for the second condition block are set even when onStart later hides the block.
		TextView tvRuleViewConditionTitle2 = (TextView)getActivity().findViewById(R.id.tvRuleViewConditionTitle2);
		tvRuleViewConditionTitle2.setText(ApkInfo.rule_Condition2[spSetting.getInt("ECSLanID", 0)]);
		TextView tvRuleViewTypeSelect2 = (TextView)getActivity().findViewById(R.id.tvRuleViewTypeSelect2);
		tvRuleViewTypeSelect2.setText(ApkInfo.rule_Type[spSetting.getInt("ECSLanID", 0)]);
		TextView tvRuleViewDeviceSelect2 = (TextView)getActivity().findViewById(R.id.tvRuleViewDeviceSelect2);
		tvRuleViewDeviceSelect2.setText(ApkInfo.sensor[spSetting.getInt("ECSLanID", 0)]);
		TextView tvRuleViewCriteriaSelect2 = (TextView)getActivity().findViewById(R.id.tvRuleViewCriteriaSelect2);
		tvRuleViewCriteriaSelect2.setText(ApkInfo.criteria_name[spSetting.getInt("ECSLanID", 0)]);
		TextView tvRuleViewValueSelect2 = (TextView)getActivity().findViewById(R.id.tvRuleViewValueSelect2);
		tvRuleViewValueSelect2.setText(ApkInfo.value_name[spSetting.getInt("ECSLanID", 0)]);
		
		// The fields cached from here on are written and shown or hidden in onStart, so this
		// lookup must happen before onStart runs.
		layoutViewRuleCondition2 = (LinearLayout)getActivity().findViewById(R.id.layoutViewRuleCondition2);
		tvRuleViewType2 = (TextView)getActivity().findViewById(R.id.tvRuleViewType2);
		tvRuleViewDevice2 = (TextView)getActivity().findViewById(R.id.tvRuleViewDevice2);
		tvRuleViewCriteria2 = (TextView)getActivity().findViewById(R.id.tvRuleViewCriteria2);
		tvRuleViewValue2 = (TextView)getActivity().findViewById(R.id.tvRuleViewValue2);
		
		tvRuleName = (TextView)getActivity().findViewById(R.id.tvRuleName);
		tvRuleTypeData = (TextView)getActivity().findViewById(R.id.tvRuleTypeData);
		tvRuleSensorData = (TextView)getActivity().findViewById(R.id.tvRuleSensorData);
		tvRuleCriteriaData = (TextView)getActivity().findViewById(R.id.tvRuleCriteriaData);
		tvRuleValueData = (TextView)getActivity().findViewById(R.id.tvRuleValueData);
		tvRuleDeviceData = (TextView)getActivity().findViewById(R.id.tvRuleDeviceData);
		tvRuleDeviceActionData = (TextView)getActivity().findViewById(R.id.tvRuleDeviceActionData);
		tvRuleSearchST = (TextView)getActivity().findViewById(R.id.tvRuleSearchST);
		tvRuleST = (TextView)getActivity().findViewById(R.id.tvRuleST);
		tvRuleActionValueData = (TextView)getActivity().findViewById(R.id.tvRuleActionValueData);
		layoutRuleActionDevice = (LinearLayout)getActivity().findViewById(R.id.layoutRuleActionDevice);
		layoutRuleViewValue = (LinearLayout)getActivity().findViewById(R.id.layoutRuleViewValue);
		
		
		// The bundle is reset on each call, so a recreated view never keeps arguments from an
		// earlier pass. If none were set it stays null, and any exception is treated the same way.
		bundle = null;
		try
        {
            bundle = this.getArguments();
        }
        catch (Exception e)
        {
            bundle = null;
        }
		
		
	}

	@Override
	public void onStart() {
		super.onStart();
		
        // Bundle.getString gives null for a missing key, and TextView shows null as empty text. A
        // missing key therefore leaves the field blank rather than failing.
        if (bundle != null)
        {
        	PageFrom = bundle.getString("eHomePageFrom");
        	tvRuleName.setText(bundle.getString("eHomeRuleName"));
        	tvRuleValueData.setText(bundle.getString("eHomeRuleValue"));
        	tvRuleDeviceActionData.setText(bundle.getString("eHomeRuleAction"));
        	tvRuleSensorData.setText(bundle.getString("eHomeRuleDeviceName"));
        	tvRuleDeviceData.setText(bundle.getString("eHomeRuleActionDeviceName"));
        	tvRuleTypeData.setText(bundle.getString("eHomeRuleST"));
        	tvRuleCriteriaData.setText(bundle.getString("eHomeRuleSetType"));
        	tvRuleST.setText(bundle.getString("eHomeRuleST_O"));
        	tvRuleSearchST.setText(bundle.getString("eHomeRuleSearchST"));
        	tvRuleActionValueData.setText(bundle.getString("eHomeRuleActionValue"));
        	tvRuleViewType2.setText(bundle.getString("eHomeRuleST2"));
        	tvRuleViewDevice2.setText(bundle.getString("eHomeRuleDeviceName2"));
        	tvRuleViewCriteria2.setText(bundle.getString("eHomeRuleSetType2"));
        	tvRuleViewValue2.setText(bundle.getString("eHomeRuleValue2"));
        	
        	// The second condition counts as present only when its type text is non-empty; a blank
        	// or missing eHomeRuleST2 hides the whole block.
        	if(tvRuleViewType2.getText().toString().equals("")){
        		layoutViewRuleCondition2.setVisibility(View.GONE);
        	}else{
        		layoutViewRuleCondition2.setVisibility(View.VISIBLE);
        	}
        	// rule types that carry no value field
        	if(".,3,4,5,17,18,6,1d,d,".indexOf
                    ("," + tvRuleST.getText().toString() + ",")>=0){
        		// Reached when the comma-wrapped code appears in the list. Wrapping in commas
        		// matches whole entries only: "17" becomes ",17," and is found, while "1" becomes
        		// ",1," and is not, even though "1d" is listed. An empty code becomes ",," and is
        		// not found, so the value row stays visible.
        		layoutRuleViewValue.setVisibility(View.GONE);
        	}else{
        		layoutRuleViewValue.setVisibility(View.VISIBLE);
        	}
        	
        	if(tvRuleActionValueData.getText().equals("")){
        		layoutRuleActionDevice.setVisibility(View.GONE);
        	}else{
        		layoutRuleActionDevice.setVisibility(View.VISIBLE);
        	}
        	
        	
        	
        }
        else
        {    
        	// Ends the hosting activity because there is nothing to display without arguments.
        	Back();
        	
        }
         
		
	}	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// Nothing is added to the menu, so the fragment contributes no items of its own.
		super.onCreateOptionsMenu(menu, inflater);
	

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	

		// The switch has only a default branch, so every item falls through to the superclass.
		switch (item.getItemId()) {

		
		default:
			break;
		}	

		// The superclass result decides whether the selection counts as handled.
		return super.onOptionsItemSelected(item);
	}
	
	
	private void Back()
     {
         // Finishes the whole hosting activity, not just this fragment, so the user returns to
         // whatever screen started that activity.
         this.getActivity().finish();
     }

	@Override
	public void onPause() {
		super.onPause();
		// The bundle stays: onActivityCreated does not run again on a plain resume, so onStart
		// shows the same rule.
	}
	
	
	
	
}
