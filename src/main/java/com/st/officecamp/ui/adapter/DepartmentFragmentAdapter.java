package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.st.officecamp.ui.fragment.DepartmentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are held as ready-made fragments; getItem returns the stored instance instead of creating
 * a new one.
 */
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

    /**
     * With isAdd true the pages are appended; otherwise the caller's list itself becomes the
     * backing list, so later changes to it affect the pager.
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
