/*
 * Lists the enterprises a user can switch to. Tapping one that is not the user's current
 * enterprise switches on the server, stores the returned user, binds the push device to the new
 * enterprise and opens MainActivity. comeFrom changes both behaviour and look. In "setting" mode a
 * confirm dialog comes first and the current enterprise shows a marker icon. Otherwise the switch
 * starts at once and the last row shows an entry that opens EnterpriseAddActivity. The context
 * must be a BaseActivity, since the progress bar calls cast it.
 */
package com.st.officecamp.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.activity.BaseActivity;
import com.st.officecamp.activity.EnterpriseAddActivity;
import com.st.officecamp.activity.MainActivity;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ClientDeviceManager;
import com.st.officecamp.api.manager.MemberManager;
import com.st.officecamp.model.ClientDevice;
import com.st.officecamp.model.Enterprise;
import com.st.officecamp.model.User;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.PushManagerUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ChooseEnterpriseAdapter extends RecyclerView.Adapter<ChooseEnterpriseAdapter.ViewHolder> {

    List<Enterprise> enterpriseList;

    Context mContext;

    /**
     * Only the value "setting" is checked; null or any other value gives the non-setting
     * behaviour.
     */
    String comeFrom;//comeFrom like "setting" come from setting;

    public ChooseEnterpriseAdapter(Context aContext) {
        enterpriseList = new ArrayList<>();
        this.mContext = aContext;
    }

    /**
     * 创建方法
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chooseenterprise, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Enterprise enterprise = enterpriseList.get(position);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current enterprise does nothing; a user with no enterprise id
                // switches on any tap.
                if (AccountUtil.getLoginUser().getEnterpriseId() == null || !AccountUtil.getLoginUser().getEnterpriseId().equals(enterprise.getId())) {
                    if (comeFrom != null && comeFrom.equals("setting")) {
                        //from setting
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示").setMessage("确定切换企业?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changeEnterprise(enterprise.getId());

                            }
                        }).setNegativeButton("取消", null).show();
                    } else {
                        changeEnterprise(enterprise.getId());
                    }
                }
            }
        });
        if (comeFrom != null && comeFrom.equals("setting")) {
            // The marker is visible only on the row whose id equals the logged-in user's
            // enterprise id; every other row hides it.
            if (AccountUtil.getLoginUser().getEnterpriseId().equals(enterprise.getId())) {
                holder.go_enterprise.setVisibility(View.VISIBLE);
            } else {
                holder.go_enterprise.setVisibility(View.GONE);
            }
        } else {
            //显示新建企业
            if (position >= enterpriseList.size() - 1) {
                holder.enterAddLayout.setVisibility(View.VISIBLE);
                holder.enterAddLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入新建企业提示界面
                        Intent intent = new Intent(mContext, EnterpriseAddActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.enterAddLayout.setVisibility(View.GONE);
            }
        }

        holder.name.setText(enterprise.getName());

    }


    /**
     * Shows the progress bar, then asks the server to switch to eid. The progress bar is hidden on
     * either outcome.
     */
    public void changeEnterprise(final String eid) {
        ((BaseActivity) mContext).showProgressBar(true, "加载中...");
        MemberManager.changeenterprise(new HttpRequestHandler() {
            @Override
            public void onSuccess(String data) throws UnsupportedEncodingException {
                User user = JsonUtil.paseJaveBean(data, "user", User.class);
                // The stored user is updated first, so the device binding and MainActivity both
                // see the new enterprise.
                AccountUtil.updateUser(user);
                //切换企业后重新bind绑定
                ClientDevice clientDevice = new ClientDevice();
                // The device id is the push client id. The bind result is ignored either way, and
                // MainActivity starts without waiting for it.
                clientDevice.setId(PushManagerUtil.getClientId(mContext));
                clientDevice.setUserId(user.getId());
                clientDevice.setEnterpriseId(user.getEnterpriseId());
                ClientDeviceManager.bind(new HttpRequestHandler() {
                                             @Override
                                             public void onSuccess(String data) throws UnsupportedEncodingException {
                                             }
                                             @Override
                                             public void onFailure(String error) {
                                             }
                                         },
                        clientDevice);
                // 进入主页
                Intent intent = new Intent(mContext, MainActivity.class);
                mContext.startActivity(intent);
                ((BaseActivity) mContext).showProgressBar(false);
            }

            @Override
            public void onFailure(String error) {
                ((BaseActivity) mContext).showProgressBar(false);
                // On failure the stored user is left unchanged and only a generic message is
                // shown.
                MessageUtils.showErrorMessage(mContext, "操作失败");
            }
        }, eid);
    }
    /**
     * 获取条数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return enterpriseList.size();
    }

    /**
     * 更新数据
     */
    public void updateList(List<Enterprise> data) {
        // The old list object is emptied, then the given list is kept by reference without
        // copying.
        enterpriseList.clear();
        enterpriseList = data;
        notifyDataSetChanged();
    }

    /**
     * 从哪里来
     *
     * @param comeFrom
     */
    public void setComeForm(String comeFrom) {
        // Takes effect on the next bind, so it should be called before rows are bound.
        this.comeFrom = comeFrom;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public TextView name;
        public ImageView go_enterprise;
        public LinearLayout enterAddLayout;

        public ViewHolder(View view) {
            super(view);
            card = (LinearLayout) view.findViewById(R.id.card_container);
            name = (TextView) view.findViewById(R.id.name);
            go_enterprise = (ImageView) view.findViewById(R.id.go_enterprise);
            enterAddLayout = (LinearLayout) view.findViewById(R.id.enadd_layout);
        }
    }
}
