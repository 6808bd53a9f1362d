/*
 * Shows the logged-in member's profile header (name, job position, enterprise, avatar) and a set
 * of menu rows that each open another screen. Once the host activity is created, the fragment asks
 * for the member's details with itself as the handler; onSuccess parses the reply, fills the
 * header and then makes it visible. The sign-reminder row is the only one started for a result,
 * and the time it returns is kept in signTime. onUpdate refreshes the name and avatar from the
 * locally stored login user instead of the network.
 */
package com.st.officecamp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.st.officecamp.R;
import com.st.officecamp.activity.MyAttendanceActivity;
import com.st.officecamp.activity.MyEnterpriseActivity;
import com.st.officecamp.activity.MyInforActivity;
import com.st.officecamp.activity.OpinionActivity;
import com.st.officecamp.activity.ResultRemindActivity;
import com.st.officecamp.activity.SetingActivity;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.MemberManager;
import com.st.officecamp.model.EnterpriseMember;
import com.st.officecamp.model.Member;
import com.st.officecamp.model.User;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class MyFragment extends BaseFragment implements
        View.OnClickListener, HttpRequestHandler {

    /**
     * Log tag used when loading the member details fails.
     */
    public static final String TAG = "MyFragment";
    /**
     * Sign-in reminder time, taken from the loaded member or from the reminder screen's result; it
     * is 0 when the reminder is off or unset.
     */
    private Integer signTime;

    /**
     * Identifies the reminder screen's reply in onActivityResult.
     */
    public static final int REQUEST_CODE = 0x8;

    private ImageView my_imgPath;
    private TextView my_name;
    private TextView my_position;
    private TextView my_enterprise;

    private RelativeLayout myEnterpriseView;
    private LinearLayout myAttendanceView;
    private LinearLayout signMindView;
    private LinearLayout suggestionView;
    private LinearLayout setupView;
    private LinearLayout my_info_head;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.fragment_my_tab, container, false);
        // The avatar, name and position views are looked up inside the header; the other views are
        // looked up in the whole layout.
        my_info_head = layout.findViewById(R.id.my_info_head);

        my_imgPath = my_info_head.findViewById(R.id.my_imgPath);
        my_name = my_info_head.findViewById(R.id.my_name);
        my_position = my_info_head.findViewById(R.id.my_position);

        my_enterprise = layout.findViewById(R.id.my_enterprise);
        myEnterpriseView = layout.findViewById(R.id.my_enterprise_layout);
        myAttendanceView = layout.findViewById(R.id.my_attendance_layout);
        signMindView = layout.findViewById(R.id.sign_mind_layout);
        suggestionView = layout.findViewById(R.id.suggestion_layout);
        setupView = layout.findViewById(R.id.my_setup);


        // All six rows share this fragment as their listener, and onClick tells them apart by view
        // id.
        my_info_head.setOnClickListener(this);
        myAttendanceView.setOnClickListener(this);
        signMindView.setOnClickListener(this);
        suggestionView.setOnClickListener(this);
        setupView.setOnClickListener(this);
        myEnterpriseView.setOnClickListener(this);

        return layout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view fields are assigned in onCreateView, which runs before this, so the reply
        // handled in onSuccess can write to them.
        MemberManager.getMemberDetail(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.my_info_head:
                //个人信息
                intent = new Intent(getActivity(), MyInforActivity.class);
                this.startActivity(intent);
                break;
            case R.id.my_enterprise_layout:
                //我的企业
                intent = new Intent(getActivity(), MyEnterpriseActivity.class);
                this.startActivity(intent);
                break;
            case R.id.my_attendance_layout:
                //我的考勤
                intent = new Intent(getActivity(), MyAttendanceActivity.class);
                this.startActivity(intent);
                break;
            case R.id.sign_mind_layout:
                //签到提醒
                intent = new Intent(getActivity(), ResultRemindActivity.class);
                // Started for a result so that the chosen reminder time comes back through
                // onActivityResult.
                this.startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.suggestion_layout:
                //意见与建议
                intent = new Intent(getActivity(), OpinionActivity.class);
                this.startActivity(intent);
                break;
            case R.id.my_setup:
                //设置
                intent = new Intent(getActivity(), SetingActivity.class);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Position and enterprise come from the membership whose enterprise id matches the logged-in
     * user's. If several match, the last one wins; if none match, those texts keep their earlier
     * values. An empty logo path leaves the current avatar unchanged.
     */
    public void renderMember(Member member) {

        my_name.setText(member.getName());

        List<EnterpriseMember> mems = member.getEnterpriseMemberVOs();
        if (mems != null && !mems.isEmpty()) {
            User user = AccountUtil.getLoginUser();
            for (EnterpriseMember mem : mems) {
                if (mem.getEnterpriseId().equals(user.getEnterpriseId())) {
                    my_position.setText(mem.getJobPosition());
                    my_enterprise.setText(mem.getEnterpriseName());
                }
            }
        }

        if (!TextUtils.isEmpty(member.getLogoPath())) {
            ImageLoader.getInstance().displayImage(
                    member.getLogoPath(), my_imgPath);
        }
        // For example, a null signRemind or one equal to the "no" constant sets signTime to 0; any
        // other value copies member.getSignTime().
        if (member.getSignRemind() != null && !member.getSignRemind().toString().equals(Member.SignRemind.no.name())) {
            signTime = member.getSignTime();
        } else {
            signTime = 0;
        }
    }


    @Override
    public void onUpdate() {
        // Uses the cached login user, so only the name and avatar change here; position and
        // enterprise keep whatever renderMember set.
        User user = AccountUtil.getLoginUser();
        my_name.setText(user.getName());

        if (!TextUtils.isEmpty(user.getLogoPath())) {
            ImageLoader.getInstance().displayImage(
                    user.getLogoPath(), my_imgPath);
        }
    }

    @Override
    public void onSuccess(String content) throws UnsupportedEncodingException {
        Member member = JsonUtil.paseJaveBean(content, "member", Member.class);
        renderMember(member);
        // The header becomes visible only after the first successful load.
        my_info_head.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(String error) {
        // A failure is only logged, and the header keeps the visibility the layout gave it.
        Log.i(TAG, "获取我的详情失败:" + error);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // When the reminder screen closes without returning an Intent, signTime keeps its
                // previous value; if "time" is absent, Bundle.getInt yields 0.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    signTime = bundle.getInt("time");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
