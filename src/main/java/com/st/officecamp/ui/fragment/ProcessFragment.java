/*
 * Hosts two process pages, apply and approval, in a pager under a pair of tab headers. Tapping a
 * header moves the pager to its page. Selecting a page highlights the matching header's text and
 * underline. When the fragment's visibility hint turns on while its views exist, the current child
 * page's onVisible is called through the shared mTabs list.
 */
package com.st.officecamp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.ui.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ProcessFragment extends BaseFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener {


    /**
     * Holds the CustomViewPager from the layout, typed as a plain ViewPager.
     */
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Index 0 is the apply page and index 1 the approval page; header clicks, titleAlpha and the
     * casts in onVisible all rely on this order.
     */
    private List<Fragment> mTabs = new ArrayList<>();

    private LinearLayout process_apply;
    private LinearLayout process_approval;
    private View apply_line;
    private View approval_line;
    private TextView apply_text;
    private TextView approval_text;

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    public void setmViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    private boolean isVisible;

    /**
     * Set while the views exist, so visibility changes that come earlier or later do not touch the
     * pager.
     */
    private boolean isCreateView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.fragment_process_tab, container, false);
        mViewPager = (CustomViewPager) layout.findViewById(R.id.id_viewPager_process);
        mViewPager.setOnPageChangeListener(this);

        process_apply = (LinearLayout) layout.findViewById(R.id.process_apply);
        process_approval = (LinearLayout) layout
                .findViewById(R.id.process_approval);
        apply_line = layout.findViewById(R.id.apply_line);
        approval_line = layout.findViewById(R.id.approval_line);
        apply_text = (TextView) layout.findViewById(R.id.apply_text);
        approval_text = (TextView) layout.findViewById(R.id.approval_text);
        process_apply.setOnClickListener(this);
        process_approval.setOnClickListener(this);

        isCreateView = true;
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCreateView = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter needs mViewPager from onCreateView, so it is built here, after the view
        // exists.
        initFragment();
    }

    private void initFragment() {

        // Clearing first keeps exactly two entries when initFragment runs again.
        mTabs.clear();
        mTabs.add(new ApplyProcessFragment());
        mTabs.add(new ApprovalProcessFragment());

        // Uses the child fragment manager, so the pages belong to this fragment and not to the
        // activity.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A recreated view gets back the child fragments the manager still holds, not the
                // new ones from getItem, so mTabs keeps the instances the pager shows and the casts
                // in onVisible refer to these same objects.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                mTabs.set(position, fragment);
                return fragment;
            }
        };
        mViewPager.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.process_apply:
                // Scrolls smoothly to page 0; onPageSelected then updates the headers.
                mViewPager.setCurrentItem(0, true);
                break;
            case R.id.process_approval:
                mViewPager.setCurrentItem(1, true);
                break;
        }
    }

    /**
     * Resets both headers first, then highlights one. For example, cur 1 turns the approval text
     * black and shows its underline; any value other than 0 or 1 leaves both headers unselected.
     */
    public void titleAlpha(int cur) {
        retsetTitleAplpha();
        if (cur == 0) {
            apply_text.setTextColor(getResources().getColor(R.color.black));
            apply_line.setVisibility(View.VISIBLE);
        } else if (cur == 1) {
            approval_text.setTextColor(getResources().getColor(R.color.black));
            approval_line.setVisibility(View.VISIBLE);
        }
    }

    public void retsetTitleAplpha() {
        apply_text.setTextColor(getResources().getColor(
                R.color.process_not_select));
        approval_text.setTextColor(getResources().getColor(
                R.color.process_not_select));
        apply_line.setVisibility(View.INVISIBLE);
        approval_line.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        titleAlpha(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the value just passed to super, so it equals isVisibleToUser.
        if (this.getUserVisibleHint()) {//进入该Fragment时，该属性为true
            isVisible = true;
            onVisible();
        } else {//离开该Fragment时，该属性为false
            isVisible = false;
            onInvisible();
        }
    }

    public void onVisible() {
        // The hint can arrive before onCreateView or after onDestroyView, when the pager is
        // absent; this flag skips the refresh then.
        if (isCreateView) {
            // 通知当前显示的子页面刷新数据
            if (mViewPager.getCurrentItem() == 0) {
                ((ApplyProcessFragment) mTabs.get(0)).onVisible();
            } else if (mViewPager.getCurrentItem() == 1) {
                ((ApprovalProcessFragment) mTabs.get(1)).onVisible();
            }
        }
    }

    public void onInvisible() {
        if (isCreateView) {
        }
    }
}
