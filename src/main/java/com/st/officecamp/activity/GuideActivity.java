/*
 * Shows a four-page image guide only on first launch, decided by a "firststart" flag in the
 * application's shared preferences. If the flag is already false, it opens IndexActivity straight
 * away and asks AppManager to finish. The four pages are inflated once into pageViews, and
 * GuidePageAdapter adds and removes those same views. The last page reveals a button that stores
 * false for the flag and moves on to IndexActivity.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.st.officecamp.R;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.common.MyApplication;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;

	private ArrayList<View> pageViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		viewPager = (ViewPager) super.findViewById(R.id.guidePages);
		// With exactly four pages, a limit of four keeps every page attached once it has been
		// created.
		viewPager.setOffscreenPageLimit(4);

		// The pages are still built after a redirect, because onCreate does not return early.
		checkFirstEnter();
		initGuideViewPage();

	}

	/*
	 * 检测是否第一次进入
	 */
	public void checkFirstEnter() {
		// The default of true means a fresh install with no stored flag shows the guide.
		boolean firstStart = MyApplication.getMyApplication().getSharedPreferences().getBoolean("firststart", true);
		if (!firstStart) {
			Intent intent = new Intent(this, IndexActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishActivity();
		}
	}

	public void initGuideViewPage() {
		pageViews = new ArrayList<View>();

		// Inflating with the pager as parent but without attaching gives correct layout params;
		// the adapter adds each view itself in instantiateItem.
		View loadingView = LayoutInflater.from(this).inflate(R.layout.item_guide, viewPager, false);
		ImageView img = (ImageView) loadingView.findViewById(R.id.img);
		img.setImageResource(R.drawable.guide_attendance);
		pageViews.add(loadingView);
		
		loadingView = LayoutInflater.from(this).inflate(R.layout.item_guide, viewPager, false);
		img = (ImageView) loadingView.findViewById(R.id.img);
		img.setImageResource(R.drawable.guide_addemployee);
		pageViews.add(loadingView);
		loadingView = LayoutInflater.from(this).inflate(R.layout.item_guide, viewPager, false);
		img = (ImageView) loadingView.findViewById(R.id.img);
		img.setImageResource(R.drawable.guide_scudle);
		pageViews.add(loadingView);
		loadingView = LayoutInflater.from(this).inflate(R.layout.item_guide, viewPager, false);
		img = (ImageView) loadingView.findViewById(R.id.img);
		img.setImageResource(R.drawable.guide_login);
		pageViews.add(loadingView);

		GuidePageAdapter adapter = new GuidePageAdapter();
		viewPager.setAdapter(adapter);
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// Each page object is the View itself, so an identity check is enough.
			return v == obj;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A view removed by destroyItem is re-added here, so each page keeps its state between
			// visits.
			View v = pageViews.get(position);
			((ViewPager) container).addView(v);
			// Only the last page shows the tiyan button; its listener is set again each time that
			// page is instantiated, replacing the earlier one.
			if (position == pageViews.size() - 1) {
				ImageView button = (ImageView) v.findViewById(R.id.tiyan);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SharedPreferences.Editor editor = MyApplication.getMyApplication().getSharedPreferences().edit();
						editor.putBoolean("firststart", false);
						// commit writes synchronously, so the flag is saved before the next screen
						// opens.
						editor.commit();
						Intent intent = new Intent(GuideActivity.this, IndexActivity.class);
						startActivity(intent);
						AppManager.getAppManager().finishActivity();
					}
				});
			}
			return v;
		}

	}
}
