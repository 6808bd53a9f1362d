/*
 * Hosts the main screen: a ViewPager with three fragments and four bottom indicators, the first
 * three bound to pages and the fourth opening a popup of create actions. Tapping an indicator
 * moves the pager. The pager's onPageSelected then calls titleAlpha, which unlights every
 * indicator and lights the page's own, so the highlight follows the pager rather than the tap. The
 * create indicator is lit on tap and cleared when the popup is dismissed. The window is made
 * translucent while the popup shows and restored on touch, dismiss and back. Back must be pressed
 * twice within two seconds to finish every activity.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.st.officecamp.R;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.ui.fragment.IndexFragment;
import com.st.officecamp.ui.fragment.MyFragment;
import com.st.officecamp.ui.fragment.ProcessFragment;
import com.st.officecamp.ui.widget.ChangeColorIconWithText;
import com.st.officecamp.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	/**
	 * Order must match indicator indices 0 to 2 and the page numbers in clickTab.
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	/**
	 * Index 3 is the create indicator, which has no page.
	 */
	private List<ChangeColorIconWithText> mTabIndicators = new ArrayList<ChangeColorIconWithText>();
	private FragmentPagerAdapter mAdapter;
	PopupWindow popupWindow;
	/**
	 * Time of the last back press that showed the hint. Starting at 0 makes the first press always
	 * show it.
	 */
	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		initView();
		initFragment();
		
	}
	
	/**
	 * The three fragments are created once, and getItem hands out these same instances.
	 */
	private void initFragment() {
		mTabs.add(new IndexFragment());
		mTabs.add(new ProcessFragment());
		mTabs.add(new MyFragment());

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}

		};
		mViewPager.setAdapter(mAdapter);
		

	}

	private void initView() {
		
		/* 默认第一页透明度为0，需要设置默认为1 */
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mViewPager.setOnPageChangeListener(this);
		// With three pages, a limit of 3 keeps every fragment alive once created.
		mViewPager.setOffscreenPageLimit(3);
		
		ChangeColorIconWithText one = (ChangeColorIconWithText) findViewById(R.id.id_indicator_attendance);
		mTabIndicators.add(one);

		ChangeColorIconWithText two = (ChangeColorIconWithText) findViewById(R.id.id_indicator_process);
		mTabIndicators.add(two);
		
		ChangeColorIconWithText three = (ChangeColorIconWithText) findViewById(R.id.id_indicator_my);
		mTabIndicators.add(three);
        
		ChangeColorIconWithText four = (ChangeColorIconWithText) findViewById(R.id.id_indicator_create);
		mTabIndicators.add(four);
		four.setOnClickListener(this);
		
		
		three.setOnClickListener(this);
		two.setOnClickListener(this);
		one.setOnClickListener(this);

		// Page 0 is the first one shown, so its indicator is lit by hand to match.
		one.setIconAlpha(1.0f);
		
	}

	/**
	 * 点击事件切换
	 * 
	 * @param v
	 */
	private void clickTab(View v) {
		switch (v.getId()) {
		case R.id.id_indicator_attendance:
			mViewPager.setCurrentItem(0, true);	
			break;
			
		case R.id.id_indicator_process:
			mViewPager.setCurrentItem(1, true);	
			break;
			
		case R.id.id_indicator_my:
			mViewPager.setCurrentItem(2, true);	
			break;
			
		case R.id.id_indicator_create:
			// The create indicator has no page, so it is lit directly; the popup's dismiss
			// listener clears it.
			mTabIndicators.get(3).setIconAlpha(1.0f);
			onPopupButtonClick(v);
			break;
		}
	}
	
	
	/**
	 * 标题透明度切换
	 * 
	 * @param position
	 */
		public void titleAlpha(int position) {
			// Positions outside 0 to 2 leave every indicator unlit, the create indicator included.
			resetOtherTabs();
			if (position == 0) {
				mTabIndicators.get(0).setIconAlpha(1.0f);				
			}else if (position == 1) {
				mTabIndicators.get(1).setIconAlpha(1.0f);				
			}else if (position == 2) {
				mTabIndicators.get(2).setIconAlpha(1.0f);				
			}
		}
	
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
	

	@Override
	public void onPageSelected(int position) {
		titleAlpha(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		clickTab(v);
	}
	
	public void onPopupButtonClick(View view) {
		
	    //设置背景半透明开始
		WindowManager.LayoutParams lp =getWindow().getAttributes();
		// Makes the whole activity window half transparent while the popup is open; dimAmount 0
		// adds no extra dimming.
		lp.alpha = 0.5f;
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		//设置背景半透明结束	
				
		LayoutInflater layoutInflater  = LayoutInflater.from(MainActivity.this);
		View popupWindow_view = layoutInflater 
				.inflate(R.layout.pop_window, null, false);
	    // Measured with no size limit so getMeasuredHeight is available for the y position before
	    // the popup is shown.
	    popupWindow_view.measure(
	    		View.MeasureSpec.makeMeasureSpec(0, 
	    				View.MeasureSpec.UNSPECIFIED), 
	    				View.MeasureSpec.makeMeasureSpec(0, 	
	    						View.MeasureSpec.UNSPECIFIED));
	    LinearLayout leave = (LinearLayout) popupWindow_view.findViewById(R.id.leave);
	    LinearLayout retroactive = (LinearLayout) popupWindow_view.findViewById(R.id.retroactive);
	    LinearLayout ot = (LinearLayout) popupWindow_view.findViewById(R.id.ot);
	    LinearLayout travel = (LinearLayout) popupWindow_view.findViewById(R.id.travel);
	    LinearLayout popnull = (LinearLayout) popupWindow_view.findViewById(R.id.popnull);
	    
	    leave.setOnClickListener(new clickCreateTab());
	    retroactive.setOnClickListener(new clickCreateTab()); 
	    ot.setOnClickListener(new clickCreateTab());
	    travel.setOnClickListener(new clickCreateTab());
	    popnull.setOnClickListener(new clickCreateTab());
	    
	    popupWindow = new PopupWindow(popupWindow_view,
	    		 ViewGroup.LayoutParams.WRAP_CONTENT, 
	    		 ViewGroup.LayoutParams.WRAP_CONTENT, true);
	    popupWindow.setTouchable(true);
	    
		// Returns false, so the touch still reaches the popup; the listener only restores full
		// window opacity on any touch.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

	    		//设置弹框透明，设置背景透明，开始
				WindowManager.LayoutParams lp =getWindow().getAttributes();
				    lp.alpha = 1.0f;
					lp.dimAmount = 0.0f;
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					getWindow().setAttributes(lp);
					
					return false;
				}
			});
	    
	    // Runs however the popup closes. It restores opacity and unlights the create indicator
	    // that clickTab lit.
	    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				//设置弹框透明，设置背景透明，开始
				WindowManager.LayoutParams lp =getWindow().getAttributes();
					lp.alpha = 1.0f;
					lp.dimAmount = 0.0f;
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					getWindow().setAttributes(lp);
					
					mTabIndicators.get(3).setIconAlpha(0.0f);
			}
		});
	    
	    
	    //显示动画
	    popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.nothing));
		
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// x is 1.3 times the anchor's width, and y is screen height minus the popup's measured
		// height, which puts the popup's bottom at the screen bottom. With a 200 px anchor, a 1920
		// px screen and a 400 px popup, x is 260 and y is 1520.
		int xPos = (int) (view.getWidth() * 1.3);
	    int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
		popupWindow.showAtLocation(view, Gravity.TOP, xPos, screenHeight - popupWindow_view.getMeasuredHeight());
	}
	
	/**
	 * Each entry opens its add screen with an empty Bundle, and popnull only closes. The dismiss
	 * after the switch runs for every entry, so the popup always closes on a tap.
	 */
	public class clickCreateTab implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
					
					case R.id.leave:
					        Intent leaveIntent = new Intent(
					        		MainActivity.this,
					        		LeaveAddActivity.class);
					        Bundle leaveBundle = new Bundle();
					        leaveIntent.putExtras(leaveBundle);
					        MainActivity.this.startActivity(leaveIntent);
						break;
						
					case R.id.retroactive:
						Intent retroactiveIntent = new Intent(
				        		MainActivity.this,
				        		RetroactiveAddActivity.class);
				        Bundle retroactiveBundle = new Bundle();
				        retroactiveIntent.putExtras(retroactiveBundle);
				        MainActivity.this.startActivity(retroactiveIntent);
						break;
						
					case R.id.ot:
						Intent otIntent = new Intent(
				        		MainActivity.this,
				        		OTAddActivity.class);
				        Bundle otBundle = new Bundle();
				        otIntent.putExtras(otBundle);
				        MainActivity.this.startActivity(otIntent);
						break;
						
					case R.id.travel:
						Intent travelIntent = new Intent(
				        		MainActivity.this,
				        		TripAddActivity.class);
				        Bundle travelBundle = new Bundle();
				        travelIntent.putExtras(travelBundle);
				        MainActivity.this.startActivity(travelIntent);
						break;

					case R.id.popnull:
				 		MainActivity.this.popupWindow.dismiss();
							break;
			}

			MainActivity.this.popupWindow.dismiss();		
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Say the hint was shown at t. A press at t+1500 is not over 2000, so every activity is
		// finished. A press at t+2500 shows the hint again and restarts the timer.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			MessageUtils.showMiddleToast(this, getString(R.string.main_exitapp_hint));
			exitTime = System.currentTimeMillis();
		} else {
			AppManager.getAppManager().finishAllActivity();
		}
		
		// Runs after either branch, so the popup closes even on the press that only shows the
		// hint.
		if (popupWindow != null) {
			popupWindow.dismiss();			
		}
		
		WindowManager.LayoutParams lp =getWindow().getAttributes();
			lp.alpha = 1.0f;
			lp.dimAmount = 0.0f;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			getWindow().setAttributes(lp);
	}
	
	/**
	 * 选择viewpager中的f几个标题，1，2，3切换时需要
	 * 
	 */
	private void resetOtherTabs() {
		// Unlights all four indicators, the create indicator included.
		for (int i = 0; i < mTabIndicators.size(); i++) {
			mTabIndicators.get(i).setIconAlpha(0.0f);

		}
	}

	public ViewPager getmViewPager() {
		return mViewPager;
	}

	public void setmViewPager(ViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

}
