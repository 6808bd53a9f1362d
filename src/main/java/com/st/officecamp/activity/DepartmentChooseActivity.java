/*
 * Lets the user pick departments by drilling through a stack of DepartmentFragment pages in a
 * CustomViewPager, while one horizontal list shows the breadcrumb path and another holds the
 * departments picked so far. The public methods are the entry points. addPageFragment and
 * changePageFragment move between pages and track departmentId. ADdnSelectDepartment,
 * UnSelectDepartment and depSelectChange edit the picked list and keep the pages and the count
 * label in step. The starting selection comes from the "ids" and "names" extras. Tapping the count
 * label sends the picked ids and names back to the caller and finishes.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.model.Department;
import com.st.officecamp.ui.adapter.HasChonseDepAdapter;
import com.st.officecamp.ui.adapter.NaviDepartmentAdapter;
import com.st.officecamp.ui.fragment.DepartmentFragment;
import com.st.officecamp.ui.widget.CustomViewPager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DepartmentChooseActivity extends SwipeBackActivity implements View.OnClickListener,HttpRequestHandler{
	/**
	 * Pages in the order they were opened; the list index is the pager position, because getCount
	 * and getItem read this list directly.
	 */
	private List<DepartmentFragment> mTabs = new ArrayList<DepartmentFragment>();
	private CustomViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	
	private RecyclerView mDepRecyclerView;
	private HasChonseDepAdapter mDepdapter;
	private LinearLayoutManager mDepLayoutManager;
	
	private RecyclerView mDepNameRecyclerView;
	private LinearLayoutManager mRtLayoutManager;
	private NaviDepartmentAdapter naviDepartmentAdapter;
	
	private TextView select_count;

	
	private List<String> chooseDepIds = new ArrayList<String>();
	private List<String> chooseDepNames = new ArrayList<String>();
	
	private String departmentIds;
	private String departmentId;
	private List<String> departments = new ArrayList<String>();
	private List<Department> departmentList = new ArrayList<Department>();
	private List<Department> NaviDepartmentList = new ArrayList<Department>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_choose);
		
		mViewPager = (CustomViewPager)super.findViewById(R.id.id_viewpager);
        mViewPager.setScrollble(false);
        // An unbounded offscreen limit keeps every opened page attached, so jumping back to an
        // earlier page reuses its existing view.
        mViewPager.setOffscreenPageLimit(Integer.MAX_VALUE);
        
        // Position 0 is the root page; changePageFragment returns here for a department whose id
        // is null.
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
        
        mDepRecyclerView = (RecyclerView)super.findViewById(R.id.list_department_view);
		mDepLayoutManager = new LinearLayoutManager(this);
		mDepLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mDepRecyclerView.setLayoutManager(mDepLayoutManager);
		mDepdapter = new HasChonseDepAdapter(this);
		mDepRecyclerView.setAdapter(mDepdapter);
		
		mDepNameRecyclerView = (RecyclerView)super.findViewById(R.id.list_department_name);
		mRtLayoutManager = new LinearLayoutManager(this);
		mRtLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mDepNameRecyclerView.setLayoutManager(mRtLayoutManager);
		naviDepartmentAdapter = new NaviDepartmentAdapter(this);
		mDepNameRecyclerView.setAdapter(naviDepartmentAdapter);
		// The root breadcrumb entry has a name but no id, so selecting it goes through the null-id
		// branch of changePageFragment.
		Department department = new Department();
		department.setName("首页");
		NaviDepartmentList.add(department);
		naviDepartmentAdapter.insertList(NaviDepartmentList);
		
		select_count = (TextView)super.findViewById(R.id.select_count);
		select_count.setOnClickListener(this);
		
		// names is read with the indexes of ids, so it must have at least as many entries; for
		// example, 3 ids and 2 names throw at i = 2.
		if(getIntent().getExtras()!=null){
			List<String> ids = getIntent().getExtras().getStringArrayList("ids");
			List<String> names = getIntent().getExtras().getStringArrayList("names");
			if(!ids.isEmpty()){
				for(int i=0;i<ids.size();i++){
					Department department2 = new Department();
					department2.setId(ids.get(i));
					department2.setName(names.get(i));
					departmentList.add(department2);
				}
			}
			// The adapter is updated and the label refreshed even for an empty list, so the count
			// starts at the preloaded size, for example 0.
			mDepdapter.updateList(departmentList);
			changeSelectCount();
		}
	}
	
	public void init(){
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_count:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The result lists are rebuilt from the selection strip's adapter, so the returned
			// order follows the strip's order and ids[i] matches names[i].
			List<Department> list = mDepdapter.getDepartmentList();
			if(!list.isEmpty()){
				chooseDepNames.clear();
				chooseDepIds.clear();
				for(Department department : list){
					chooseDepIds.add(department.getId());
					chooseDepNames.add(department.getName());
				}
			}
			// These casts hold because both fields are always created as ArrayList.
			bundle.putStringArrayList("depIds", (ArrayList<String>) chooseDepIds);
			bundle.putStringArrayList("depNames", (ArrayList<String>) chooseDepNames);
			intent.putExtras(bundle);
			// The caller receives this result code together with the "depIds" and "depNames"
			// extras.
			setResult(12,intent);
			finish();
			break;

		default:
			break;
		}
		
	}
	
	public void deleteDepartment(Integer integer){
		chooseDepIds.remove(integer);
		chooseDepNames.remove(integer);
		departmentList.remove(integer);
	}
	
	/**
	 * Called after the picked list changes: each open page resets its checks against the new
	 * selection, then the label count is redrawn.
	 */
	public void depSelectChange(){
		for (DepartmentFragment departmentFragment : mTabs) {
			departmentFragment.resetCheck();
		}
		changeSelectCount();
	}

	
	public HasChonseDepAdapter getmDepdapter() {
		return mDepdapter;
	}

	public void setmDepdapter(HasChonseDepAdapter mDepdapter) {
		this.mDepdapter = mDepdapter;
	}

	/**
	 * The count comes from the selection adapter's item count; for example, three picked
	 * departments show 确定(3).
	 */
	public void changeSelectCount(){
		select_count.setText("确定("+mDepdapter.getItemCount()+")");
	}
	
	public void UnSelectDepartment(Department department){
		mDepdapter.removeItem(department);
	}
	
	public void ADdnSelectDepartment(Department department){
		mDepdapter.addItem(department);
	}
	
	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * Makes the department current and always appends it to the breadcrumb before checking for an
	 * existing page. If a page with the same id exists, the pager jumps to it and newFragment is
	 * not used. Otherwise newFragment is appended and shown. For example, with pages [root, A],
	 * opening B adds page 2, and opening A again jumps to 1.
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
			// The adapter must be told about the new page before setCurrentItem, or the pager
			// would not yet know position size-1.
			mAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(mTabs.size()-1);
		}else{
			mViewPager.setCurrentItem(positions.get(0));
		}
	}
	
	/**
	 * Finds the page whose id matches by counting the pages before it; for example, pages [root,
	 * A, B] with id B give position 2. If nothing matches, position ends at mTabs.size(). A null
	 * id always goes to page 0 and clears departmentId to "".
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
	 * Takes the breadcrumb adapter's list, appends the department and hands the list back through
	 * update so the strip redraws.
	 */
	public void addDpNa(Department department) {
		List<Department> mDepartmentList = naviDepartmentAdapter.getDepartmentList();
		mDepartmentList.add(department);
		naviDepartmentAdapter.update(mDepartmentList);
	}

	@Override
	public void onSuccess(String data) throws UnsupportedEncodingException,
			InterruptedException {
		
	}

	@Override
	public void onFailure(String message) throws InterruptedException {
		
	}


	
	
}
