/*
 * Lets the user browse departments without picking any, by drilling through a stack of
 * DepartmentFragment pages in a CustomViewPager with a horizontal breadcrumb of the path.
 * addPageFragment opens or revisits a page and extends the breadcrumb; changePageFragment jumps
 * back to an opened page. departmentId, departmentName and departments are state held for other
 * classes through plain accessors. The cancel menu item closes the screen through AppManager, and
 * the request and load-more callbacks only clear the loading flag.
 */
package com.st.officecamp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.common.DepartmentHelper;
import com.st.officecamp.model.Department;
import com.st.officecamp.ui.adapter.EnterpriseDepartmentAdapter;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.ui.adapter.NaviDepartmentAdapter;
import com.st.officecamp.ui.fragment.DepartmentFragment;
import com.st.officecamp.ui.widget.CustomViewPager;
import com.st.officecamp.ui.widget.FootUpdate;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DepartmentListActivity extends SwipeBackActivity implements OnScrollToBottomListener,HttpRequestHandler, View.OnClickListener{

	private RecyclerView departmentRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private HeaderViewRecyclerAdapter departmentHeaderAdapter;
	private EnterpriseDepartmentAdapter departmentAdapter;
	
	private RecyclerView mDepRecyclerView;
	private RecyclerView mDepNameRecyclerView;
	private LinearLayoutManager mRtLayoutManager;
	private NaviDepartmentAdapter naviDepartmentAdapter;
	
	/**
	 * Unlike the loading flags, this is created in the field initialiser, so it exists before
	 * onCreate.
	 */
	protected FootUpdate mFootUpdate = new FootUpdate();
	
	/**
	 * clickable gates the cancel item and is true from construction, since nothing in this class
	 * changes it. mIsLoading is cleared by both request callbacks but is never set to true here.
	 */
	boolean mNoMore = true;
	boolean clickable = true;
	boolean mIsLoading = false;
	
	private String currentId;
	private String departmentId;
	private String departmentName;
	private List<String> departments = new ArrayList<String>();
	
	private CustomViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Pages in the order they were opened; the index is the pager position read by getCount and
	 * getItem.
	 */
	private List<DepartmentFragment> mTabs = new ArrayList<DepartmentFragment>();
	
	/**
	 * Seeds the breadcrumb with a root entry that has a name but no id, which changePageFragment
	 * maps to page 0.
	 */
	private List<Department> departmentList = new ArrayList<Department>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_list);
		
		mViewPager = (CustomViewPager)super.findViewById(R.id.id_viewpager);
        mViewPager.setScrollble(false);
        // An unbounded offscreen limit keeps every opened page attached, so returning through the
        // breadcrumb reuses its existing view.
        mViewPager.setOffscreenPageLimit(Integer.MAX_VALUE);
        
        mTabs.add(new DepartmentFragment());
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()){
            @Override
            public int getCount(){
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position){
                return mTabs.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        
        mDepNameRecyclerView = (RecyclerView)super.findViewById(R.id.list_department_name);
		mRtLayoutManager = new LinearLayoutManager(this);
		mRtLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mDepNameRecyclerView.setLayoutManager(mRtLayoutManager);
		naviDepartmentAdapter = new NaviDepartmentAdapter(this);
		mDepNameRecyclerView.setAdapter(naviDepartmentAdapter);
		
		Department department = new Department();
		department.setName("首页");
		departmentList.add(department);
		naviDepartmentAdapter.insertList(departmentList);
		// Read once at creation; later changes in DepartmentHelper are not picked up by this
		// field.
		currentId = DepartmentHelper.getInstance().getCurrentId();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cancel, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_cancel:
			// The close goes through AppManager so its own activity tracking stays in step. The
			// call to super below still runs either way.
			if(clickable){
				AppManager.getAppManager().finishActivity(DepartmentListActivity.class);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onLoadMore() {}

	@Override
	public void onSuccess(String response) throws UnsupportedEncodingException {
		mIsLoading = false;
	}

	@Override
	public void onFailure(String error) {
		mIsLoading = false;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public List<String> getDepartments() {
		return departments;
	}

	public void setDepartments(List<String> departments) {
		this.departments = departments;
	}
	
	/**
	 * Sets the current id and extends the breadcrumb before searching, then either jumps to the
	 * first page with a matching id or appends newFragment. notifyDataSetChanged must come before
	 * setCurrentItem, or the pager would not know the new last position.
	 */
	public void addPageFragment(DepartmentFragment newFragment,Department department) {
		List<Integer> positions = new ArrayList<Integer>();
		departmentId = department.getId();
		addDpNa(department);
		boolean isAdd = false;
		for(int i = 0;i < mTabs.size();i++){
			DepartmentFragment fragment = mTabs.get(i);
			if(fragment.getDepartmentId().equals(department.getId())){
				isAdd = true;
				positions.add(i);
				break;
			}
		}
		if(!isAdd){
			mTabs.add(newFragment);
			mAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(mTabs.size()-1);
		}else{
			mViewPager.setCurrentItem(positions.get(0));
		}
	}
	
	/**
	 * Counts pages until the id matches; for example, pages [root, A, B] with id A give 1, and an
	 * id not found gives mTabs.size(). A null id goes to page 0 and sets departmentId to "".
	 */
	public void changePageFragment(Department department) {
		int position = 0;
		if(department.getId()!=null){
			for(int i = 0;i < mTabs.size();i++){
				DepartmentFragment fragment = mTabs.get(i);
				if(fragment.getDepartmentId().equals(department.getId())){
					break;
				}
				position++;
			}
			mViewPager.setCurrentItem(position);
			departmentId = department.getId();
		}else{
			mViewPager.setCurrentItem(position);
			departmentId = "";
		}
	}
	
	/**
	 * Appends to the list held by the breadcrumb adapter and passes it back through update so the
	 * strip redraws.
	 */
	public void addDpNa(Department department) {
		List<Department> mDepartmentList = naviDepartmentAdapter.getDepartmentList();
		mDepartmentList.add(department);
		naviDepartmentAdapter.update(mDepartmentList);
	}
}
