/*
 * Form for creating a shift: three spinners write cycle type, temporary flag and flex minutes into
 * one Shift as soon as an item is picked, while name and cycle days are read from the text views
 * only at save time. The submit menu item runs saveShift, which validates, fills the remaining
 * fields and hands the shift to ShiftManager.save with this activity as handler. onSuccess closes
 * through AppManager, and onFailure keeps the form open with a message. The cycle days row is
 * shown only for the date cycle type, the only case in which validation checks it.
 */
package com.st.officecamp.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ShiftManager;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.model.Shift;
import com.st.officecamp.model.Shift.Cycletype;
import com.st.officecamp.model.Shift.Temp;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;

/**
 * 添加班次
 */
public class ShiftAddActivity extends SwipeBackActivity implements HttpRequestHandler {
	private TextView shiftNameView;
	private Spinner shiftTypeSpinner;
	private TextView cycledaysView;
	private Spinner shiftTempSpinner;
	private Spinner flextimeView;
	/**
	 * Single Shift built up by the listeners and by saveShift; this is the object passed to
	 * ShiftManager.save.
	 */
	private Shift shift = new Shift();
	private RelativeLayout cycledaysLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shift_add);	
		shiftNameView = (TextView) super.findViewById(R.id.shiftname);
		shiftTypeSpinner = (Spinner) super.findViewById(R.id.shifttype_spinner);
		cycledaysView = (TextView) super.findViewById(R.id.cycledays);
		shiftTempSpinner = (Spinner) super.findViewById(R.id.temp_spinner);
		flextimeView = (Spinner) super.findViewById(R.id.flextime);
		cycledaysLayout = (RelativeLayout) super.findViewById(R.id.cycledays_layout);
		
		shiftTypeSpinner.setOnItemSelectedListener(new ShiftTypeItemSelectListener());
		shiftTempSpinner.setOnItemSelectedListener(new ShiftTempItemSelectListener());
		flextimeView.setOnItemSelectedListener(new ShiftFlexTimeSelectListener());
		// These defaults stand until a spinner reports a selection, so cycle type, temp and flex
		// time have values even if no spinner is changed.
		shift.setCycletype(Cycletype.week);//默认为周期类型为周
		shift.setTemp(Temp.no);//默认为非临时
		shift.setFlextime(0);//默认为固定班次
	}
	
	
	  public boolean onCreateOptionsMenu(Menu menu) {
		  
			getMenuInflater().inflate(R.menu.menu_submit, menu);
		  
		  return super.onCreateOptionsMenu(menu);
	    }
		 /**
		  * Only submit_update triggers a save; every item, including that one, still goes on to
		  * the superclass handler.
		  */
		 public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case R.id.submit_update:
					saveShift();
	                break;
	            default:       
			}
			return super.onOptionsItemSelected(item);
	    }
		
		public void saveShift(){
			boolean flag = vilida();
			
			if(flag){
				showProgressBar(true, "保存中...");
				shift.setName(shiftNameView.getText().toString());
				
				// Week cycles are always stored as 7 days whatever the hidden cycle days field
				// holds, while a date cycle with text "3" is stored as 3. parseInt cannot fail
				// here because vilida has already required an integer above zero for the date
				// case.
				if(shift.getCycletype() == Cycletype.week){
					shift.setCycledays(7);
				}else {
					shift.setCycledays(Integer.parseInt(cycledaysView.getText().toString()));
				}
				ShiftManager.save(this, shift);
			}
		}
		
		/**
		 * Returns false at the first failed check, after showing a toast for it: empty name first,
		 * then, for the date cycle type only, empty, non-integer or non-positive cycle days. For
		 * the week type only the name is checked.
		 */
		public boolean vilida(){
			String name = shiftNameView.getText().toString();
			String cydays = cycledaysView.getText().toString();
			
			if(ValidationUtil.isNull(name)){
				Toast.makeText(ShiftAddActivity.this,"班次名称不能为空",Toast.LENGTH_SHORT).show();
				return false;
			}else{
				if (shift.getCycletype() == Cycletype.date){
					if(ValidationUtil.isNull(cydays)){
						Toast.makeText(ShiftAddActivity.this,"周期天数不能为空",Toast.LENGTH_SHORT).show();
						return false;
					}
					
					if(!ValidationUtil.isInteger(cydays)){
						Toast.makeText(ShiftAddActivity.this,"周期天数必须是数字",Toast.LENGTH_SHORT).show();	
						return false;
					}
					
					if(Integer.parseInt(cydays) <= 0){
						Toast.makeText(ShiftAddActivity.this,"周期天数必须大于零",Toast.LENGTH_SHORT).show();	
						return false;
					}	
				}
				return true;
			}
			
		}
		@Override
		public void onSuccess(String data) throws UnsupportedEncodingException,
				InterruptedException {
			showProgressBar(false);
			MessageUtils.showErrorMessage(ShiftAddActivity.this,"保存成功");
			AppManager.getAppManager().finishActivity();
		}

		@Override
		public void onFailure(String data) throws InterruptedException {
			showProgressBar(false);
			MessageUtils.showErrorMessage(ShiftAddActivity.this,"保存失败");
		}
		

		/**
		 * Switches the cycle type on the displayed text of the chosen item and shows or hides the
		 * cycle days row to match; text other than 周 or 日 leaves both unchanged.
		 */
		public class ShiftTypeItemSelectListener implements OnItemSelectedListener{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Assumes the spinner's item view is a TextView, as each listener here does.
				TextView tv = (TextView)view;
				String value = tv.getText().toString();
				value = (value == null ? "" : value.trim());
				if (value.equals("周")){
					shift.setCycletype(Cycletype.week);
					cycledaysLayout.setVisibility(View.GONE);
				}else if (value.equals("日")){
					shift.setCycletype(Cycletype.date);
					cycledaysLayout.setVisibility(View.VISIBLE);
				} 	
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {		
			}	
		}
		
		public class ShiftFlexTimeSelectListener implements OnItemSelectedListener{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				TextView tv = (TextView)view;
				String value = tv.getText().toString();
				value = (value == null ? "" : value.trim());
				// Maps the three known labels to 10, 15 or 5 minutes; any other label sets 0.
				if(value.equals("10分钟")){
					shift.setFlextime(10);
				} else if (value.equals("15分钟")) {
					shift.setFlextime(15);
				} else if (value.equals("5分钟")) {
					shift.setFlextime(5);
				} else {
					shift.setFlextime(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {	
			}
		}
		
		public class ShiftTempItemSelectListener implements OnItemSelectedListener{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				TextView tv = (TextView)view;
				String value = tv.getText().toString();
				value = (value == null ? "" : value.trim());
				// Only the label 是 marks the shift temporary; any other label sets Temp.no.
				if(value.equals("是")){
					shift.setTemp(Temp.yes);
				} else {
					shift.setTemp(Temp.no);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {		
			}
		}
	
}
