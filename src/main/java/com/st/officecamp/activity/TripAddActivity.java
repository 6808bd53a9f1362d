/*
 * Collects a field-trip request: the overtime form (begin and end date-time, description and an
 * approver, submitted in the same way) with a place, sent as locationName through
 * ProcessManager.saveTrip. The place is picked on the map screen (PoiKeywordSearchActivity, result
 * code 8): a searched POI comes back through OkMapLoactionHelper, the located spot as the "snippet"
 * extra.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.st.officecamp.R;
import com.st.officecamp.api.manager.ProcessManager;
import com.st.officecamp.common.OkMapLoactionHelper;
import com.st.officecamp.model.BusinessTrip;
import com.st.officecamp.util.ValidationUtil;

public class TripAddActivity extends OTAddActivity {
	RelativeLayout location_layout;
	TextView location_value;
	/**
	 * Name of the picked place, sent as locationName.
	 */
	private String locationName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		location_value = (TextView)super.findViewById(R.id.location_value);
		location_layout = (RelativeLayout) super.findViewById(R.id.location_layout);
		location_layout.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_trip_add;
	}

	@Override
	protected int getDescriptionId() {
		return R.id.trip_description;
	}

	@Override
	protected String getProcessName() {
		return "外勤";
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.location_layout){
			if(clickable){
				Intent map = new Intent(this, PoiKeywordSearchActivity.class);
				startActivityForResult(map,8);
			}
		}else{
			super.onClick(view);
		}
	}

	@Override
	protected boolean vilidaMore() {
		if(ValidationUtil.isNull(locationName)){
			Toast.makeText(this, "外勤地点不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected void send(String beginTime, String endTime, String description, String managerId) {
		BusinessTrip businessTrip = new BusinessTrip();
		businessTrip.setBeginTimeStr(beginTime);
		businessTrip.setEndTimeStr(endTime);
		businessTrip.setLocationName(locationName);
		businessTrip.setDescription(description);
		businessTrip.setManagerId(managerId);
		ProcessManager.saveTrip(this, businessTrip);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the map screen's OK answers 8; Back leaves the earlier place as it was.
		if(requestCode == 8 && resultCode == 8){
			if(OkMapLoactionHelper.getInstance().isResultOk()){
				locationName = OkMapLoactionHelper.getInstance().getResultName();
			}else if(intent != null && intent.getExtras() != null){
				locationName = intent.getExtras().getString("snippet");
			}
			location_value.setText(locationName);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
