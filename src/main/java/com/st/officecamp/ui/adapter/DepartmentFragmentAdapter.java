/*
 * Pages a list of DepartmentFragment tabs in a ViewPager, one page per entry in mTabs. updateList
 * either appends fragments or swaps in a new list, then asks the pager to refresh.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.st.officecamp.ui.fragment.DepartmentFragment;

import java.util.ArrayList;
import java.util.List;

public class DepartmentFragmentAdapter extends FragmentPagerAdapter {
    public List<DepartmentFragment> mTabs;
    private final Context mContext;

    public DepartmentFragmentAdapter(FragmentManager fm,Context con) {
        super(fm);
        mTabs = new ArrayList<>();
        mContext = con;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int i) {
        return mTabs.get(i);
    }

    // Pages are told apart by their fragment, not their position, so a replaced list is shown anew.
    @Override
    public long getItemId(int position) {
        return mTabs.get(position).hashCode();
    }

    /**
     * A fragment still in mTabs keeps its index. One no longer present returns POSITION_NONE, so
     * the pager drops its page, for example after updateList(..., false) replaces every tab.
     */
    @Override
    public int getItemPosition(Object object) {
        int position = mTabs.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    /**
     * With isAdd true the new fragments go after the current ones; otherwise the given list itself
     * becomes mTabs.
     */
    public void updateList(List<DepartmentFragment> dislist,boolean isAdd) {
        if (isAdd){
            mTabs.addAll(dislist);
        }else{
            mTabs = dislist;
        }
        notifyDataSetChanged();
    }

}
