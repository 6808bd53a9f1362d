/*
 * Defines numeric result codes and turns a code into a user-facing string resource. Zero and the
 * small negative codes are client-side outcomes, while the six-digit codes are grouped by leading
 * digit into areas such as organisation and workflow, login, shift scheduling, holidays, devices
 * and verification, and roles. errorMessage checks connectivity first and only then looks at the
 * code, so an offline device always gets the disconnect message whatever code is passed.
 */
package com.st.officecamp.util;

import android.content.Context;

import com.st.officecamp.R;
import com.st.officecamp.common.MyApplication;

public class ErrorHelper {
	/**
	 * The client-side codes use zero and negatives, so they cannot collide with the six-digit
	 * codes below. Being primitive int compile-time constants is what lets errorMessage use one as
	 * a case label.
	 */
	public final static int SUCCESS_CODE = 0;
	public final static int SYSTEM_EXCEPTION_CODE = -1;
	public final static int UNKNOWN_EXCEPTION_CODE = -2;
	public final static int NETWORK_EXCEPTION_CODE = -3;

	/** 用户未登录 **/
	public final static Integer USER_LOGIN_ERROR = 200001;

	/** 组织公司id错误 **/
	public final static Integer INVALID_ENTERPRISE_ID = 100001;
	/** 部门名称错误 **/
	public final static Integer INVALID_DEPARTMENT_NAME = 100002;
	/** 部门id错误 **/
	public final static Integer INVALID_DEPARTMENT_ID = 100003;
	/** 部门中含有下级部门不允许删除 **/
	public final static Integer DEPARTMENT_CONTAINS_CHILDREN = 100004;
	/** 部门中含有员工不允许删除 **/
	public final static Integer DEPARTMENT_CONTAINS_EMPLOYEE = 100005;
	/** 删除部门失败 **/
	public final static Integer DEPARTMENT_REMOVE_ERROR = 100006;
	/** 岗位名称错误 **/
	public final static Integer INVALID_JOB_POSITION_NAME = 100007;
	/** 员工工号错误 **/
	public final static Integer INVALID_EMPLOYEE_NUM = 100008;
	/** 该员工工号已存在 **/
	public final static Integer EMPLOYEE_EXIST = 100009;
	/** 岗位id错误 **/
	public final static Integer INVALID_JOB_POSITION_ID = 100010;
	/** 未设置部门 **/
	public final static Integer DEPARTMENT_NOT_SET = 100011;
	/** 员工id错误 **/
	public final static Integer INVALID_EMPLOYEE_ID = 100012;
	/** 非法操作 **/
	public final static Integer NO_AUTHORITY = 100013;
	/** 流程处理类型错误 **/
	public final static Integer INVALID_PROCESS_DEAL_TYPE = 100014;
	/** 时间段不完整 **/
	public final static Integer TIMEPOINT_NOT_SET = 100015;
	/** 流程id错误 **/
	public final static Integer INVALID_PROCESS_ID = 100016;
	/** 流程已结束 **/
	public final static Integer PROCESS_ALREADY_ENDED = 100017;

	/** 排班员工为空 **/
	public final static Integer SHIFTSCHEDULE_EMPLOYEE_NULL = 300001;
	/** 排班班次信息为空 **/
	public final static Integer SHIFTSCHEDULE_SHIFT_NULL = 300002;
	/** 该排班日期已存在排班信息 **/
	public final static Integer SHIFTSCHEDULE_OVERLAP = 300003;
	/** 班次名称为空 **/
	public final static Integer SHIFT_NAME_NULL = 300004;
	/** 班次状态为已删除 **/
	public final static Integer SHIFT_STATUS_DELETE = 300005;
	/** 该班次已有排班信息 **/
	public final static Integer SHIFT_SHIFTSCHEDULE_EXIST = 300006;
	/** 班次时间定时信息为空 **/
	public final static Integer SHIFTTIME_FIEXTIME_NULL = 300007;
	/** 班次时间存在时间重叠 **/
	public final static Integer SHIFTTIME_OVERLAP = 300008;
	/** 时间段信息为空 **/
	public final static Integer SHIFT_SHIFTTIME_NULL = 300009;
	/** 考勤规则中班次循环类型已排班不允许修改 **/
	public final static Integer SHIFT_CYTYPE_CHANGE = 300010;
	/** 考勤规则中班次循环天数已排班不允许修改 **/
	public final static Integer SHIFT_CYDAYS_CHANGE = 300011;
	/** 生效时间已有排班数据不允许修改 **/
	public final static Integer BEGINDATE_CHANGE = 300012;
	/** 失效时间已有排班数据不允许修改 **/
	public final static Integer ENDDATE_CHANGE = 300013;

	/** 未选择员工 **/
	public final static Integer EMPLOYEE_NOT_SET = 500001;
	/** 假期id错误 **/
	public final static Integer INVALID_HOLIDAY_ID = 500002;
	/** 假期已被使用 **/
	public final static Integer HOLIDAY_USED = 500003;

	/** 未选择角色和权限 **/
	public final static Integer ROLE_NOT_SET = 900001;
	/** 角色id错误 **/
	public final static Integer INVALID_ROLE_ID = 900002;
	/** 管理员id错误 **/
	public final static Integer INVALID_ADMIN_ID = 900003;
	/** 状态type错误 **/
	public final static Integer INVALID_STATUS_TYPE = 900004;
	/** 未选择资源权限 **/
	public final static Integer RESOURCE_NOT_SET = 900005;
	/** 未选分配角色的菜单 **/
	public final static Integer MENU_NOT_SET = 900006;
	/** 资源权限不存在 **/
	public final static Integer INVALID_RESOURCE_ID = 900007;
	/** 分配角色菜单id错误 **/
	public final static Integer INVALID_MENU_ID = 900008;
	/** 用户名错误 **/
	public final static Integer INVALID_USER_NAME = 900009;
	/** 密码校验错误 **/
	public final static Integer INVALID_USER_PASSWORD = 900010;
	/** 角色名称错误 **/
	public final static Integer INVALID_ROLE_NAME = 900011;

	/** 导入考勤设备出错 **/
	public final static Integer IMPORT_EQUIPMENT_ERROR = 700001;
	/** 考勤设备已存在 **/
	public final static Integer EQUIPMENT_EXIST = 700002;
	/** 企业id不存在 **/
	public final static Integer ENTERPRISE_EXIST = 700003;
	/** 考勤设备id不存在 **/
	public final static Integer INVALID_EQUIPMENT_ID = 700004;
	/** 员工绑定考勤设备失败 **/
	public final static Integer EQUIPMENT_BINDING_ERROR = 700005;
	/** 解绑的员工不存在 **/
	public final static Integer EQUIPMENT_UNBINDING_EXIST = 700006;
	/** 全局节假日id不存在 **/
	public final static Integer INVALID_GLOBAL_HOLIDAY_ID = 700007;
	/** 全局节假日状态类型不存在 **/
	public final static Integer INVALID_GLOBAL_HOLIDAY_STATUS = 700008;
	/** 群成员ID不存在 **/
	public final static Integer INVALID_MEMBER_ID = 700009;
	/** 群成员状态不存在 **/
	public final static Integer INVALID_MEMBER_STATUS = 700010;
	/** 群成员已存在 **/
	public final static Integer INVALID_MEMBER_EXIST = 700011;
	/** 考勤设备员工已存在 **/
	public final static Integer EQUIPMENT_EMPLOYEE_EXIST = 700012;
	/** 考勤设备员工不存在 **/
	public final static Integer EQUIPMENT_EMPLOYEE_NOT_EXIST = 700013;
	/** 密码错误 **/
	public final static Integer INVALID_PASSWORD = 700014;
	/** 考勤设备所属企业已废弃 **/
	public final static Integer EQUIPMENT_ABANDON_ENTERPRISE = 700015;
	/** 手机号已存在 **/
	public final static Integer PHONE_EXIST = 700016;

	/** 验证码请求次数过多 **/
	public final static Integer VERIFY_CODE_TOO_MUCH = 700017;
	/** 请求的验证码不存在 **/
	public final static Integer VERIFY_CODE_NO_EXIST = 700018;
	/** 请求验证码不匹配 **/
	public final static Integer VERIFY_CODE_NO_MATCH = 700019;
	/** 企业没有员工 **/
	public final static Integer NO_ENTERPRISE_EMPLOYEE = 700020;
	/** 没有绑定 **/
	public final static Integer NO_BINDING = 700021;
	/** 无效设备号 **/
	public final static Integer INVALID_EQUIPMENT_NUMBER = 700022;
	/** 生成无效微信统一订单 **/
	public final static Integer INVALID_UNIFIEND_ORDER = 700023;
	/** 无效查询微信交易订单 **/
	public final static Integer INVALID_QUERY_ORDER = 700024;
	/** 查询微信统一订单失败 **/
	public final static Integer QUERY_WECHAT_ORDER_ERROR = 700025;
	/** 查询微信系统繁忙 **/
	public final static Integer QUERY_WECHAT_SYSTEM_ERROR = 700026;
	/** 图形验证失败 **/
	public final static Integer IMAGE_VERIFY_ERROR = 700027;
	/** 手机号未注册 **/
	public final static Integer PHONE_NOT_REGISTER = 700028;
	/** 后台图片资源不存在 **/
	public final static Integer PICTURE_NOT_FIND = 700029;

	/**
	 * Returns a localized message for errorCode. With the network up, -1 gives
	 * error_network_exception, while -2, -3, 0 or any six-digit code such as 100001 all fall to
	 * default and give error_unknown. With the network down, every code gives
	 * error_network_disconnect. Because the switch unboxes errorCode, a null code throws
	 * NullPointerException once connectivity is confirmed.
	 */
	public static String errorMessage(Context mContext, Integer errorCode) {
		// A null context falls back to the application instance, so the connectivity check and the
		// resource lookups still have a Context.
		Context context = (mContext == null) ? MyApplication
				.getMyApplication() : mContext;
		// Every branch, including default, assigns result, so it is definitely assigned by the
		// return.
		String result;
		// Connectivity is tested before the code is examined, so the offline message takes
		// priority over any code.
		boolean isNetAvailable = NetWorkHelper.isNetAvailable(context);
		if (!isNetAvailable) {
			result = context.getResources().getString(
					R.string.error_network_disconnect);
		} else {
			switch (errorCode) {
			// Default is listed first but is still only taken when no case matches; its position
			// does not change the result.
			default:
				result = context.getResources().getString(
						R.string.error_unknown);
				break;
			// Only the int constants can be case labels. The Integer fields above are not constant
			// expressions, so a case for one of them would not compile and would need an if test
			// instead.
			case SYSTEM_EXCEPTION_CODE:
				result = context.getResources().getString(
						R.string.error_network_exception);
				break;
			}
		}
		return result;
	}
}
