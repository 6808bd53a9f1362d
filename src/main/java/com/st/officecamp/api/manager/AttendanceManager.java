/*
 * Builds attendance query URLs from optional dates, filters, page number or email, and issues GET
 * requests whose results reach the caller's handler through CustomTextHttpResponseHandler. Values
 * are appended to the query string as given, without encoding.
 */
package com.st.officecamp.api.manager;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.RequestApi;
import com.st.officecamp.api.handler.CustomTextHttpResponseHandler;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.common.LocalContactsHelper;
import com.st.officecamp.util.AsyncHttpClientUtil;

public class AttendanceManager {
    
    /*
     * 考勤总数据查询
     */
    public static void getAttendanceNum(HttpRequestHandler handler,String beginDate, String endDate) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        String url = RequestApi.getBaseUrl() + "/attendance/enterprise/attendanceNum";
        // Tracks whether the query string has begun, so the first parameter uses '?' and later
        // ones use '&'.
        boolean isFirst = true;
        if(!TextUtils.isEmpty(beginDate)){
            if(isFirst){
                isFirst = false;
            url = url + "?beginDate=" + beginDate;
            }else{
                url = url + "&beginDate=" + beginDate;
            }
        }
        // With only endDate set, isFirst is still true and the URL ends in ?endDate=...; with both
        // dates set, beginDate has already cleared isFirst, so endDate is joined with &.
        if(!TextUtils.isEmpty(endDate)){
            if(isFirst){
            url = url + "?endDate=" + endDate;
            }else{
                url = url + "&endDate=" + endDate;
            }
        }
        client.get(url, new CustomTextHttpResponseHandler(handler));

    }

    /*
    * 考勤统计表查询
    * /attendance/enterprise/attendancelist
    */

    public static void attendancelist(HttpRequestHandler handler, String beginDate, String endDate,String filterType,String filterId,int pageNo) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // page always comes first, so every optional parameter after it is joined with '&'.
        String url = RequestApi.getBaseUrl() + "/attendance/enterprise/attendancelist?page="+pageNo;
        if(!TextUtils.isEmpty(beginDate)){
            url = url + "&beginDate=" + beginDate;
        }
        if(!TextUtils.isEmpty(endDate)){
            url = url + "&endDate=" + endDate;
        }
        // filterType must not be null. "department" adds a dpid filter, "employee" adds an id
        // filter, and any other value sends no filter.
        if(filterType.equals(LocalContactsHelper.Type.department.name())){
            url = url + "&filter[em.dpid.13.27]=" + filterId;
        }else if(filterType.equals(LocalContactsHelper.Type.employee.name())){
            url = url + "&filter[em.id.13.11]=" + filterId;
        }

        client.get(url, new CustomTextHttpResponseHandler(handler));
    }

    /*
   * 考勤日程查询
   * /shift/owner/{date}/getAgendaListByDate
   */

    public static void getAgendaListByDate(HttpRequestHandler handler, String date) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // date becomes a path segment, inserted unencoded.
        String url = RequestApi.getBaseUrl() + "/shift/owner/" + date +"/getAgendaListByDate";

        client.get(url, new CustomTextHttpResponseHandler(handler));

    }

    public static void getSignresultList(HttpRequestHandler handler, String beginDate, String endDate) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        // Both dates are always sent; a null value appears as the literal text null in the URL.
        String url = RequestApi.getBaseUrl() + "/attendance/owner/enterprise/signresultList?beginDate="+beginDate+"&endDate="+endDate;
        client.get(url, new CustomTextHttpResponseHandler(handler));
    }

    /**
     * Uses the same date and filter rules as attendancelist, with email as the first query
     * parameter in place of page.
     */
    public static void sendAttendanceMail(HttpRequestHandler handler,String beginDate, String endDate,String filterType,String filterId,String email) {
        AsyncHttpClient client = AsyncHttpClientUtil.getClient();
        String url = RequestApi.getBaseUrl()
                + "/attendance/enterprise/sendAttendanceEmail?email="+email;
        if(!TextUtils.isEmpty(beginDate)){
            url = url + "&beginDate=" + beginDate;
        }
        if(!TextUtils.isEmpty(endDate)){
            url = url + "&endDate=" + endDate;
        }
        if(filterType.equals(LocalContactsHelper.Type.department.name())){
            url = url + "&filter[em.dpid.13.27]=" + filterId;
        }else if(filterType.equals(LocalContactsHelper.Type.employee.name())){
            url = url + "&filter[em.id.13.11]=" + filterId;
        }
        client.get(url, new CustomTextHttpResponseHandler(handler));
    }
    
}
