/*
 * Stand-in for the app's backend server: processes (leave, retroactive sign, overtime, trip) and
 * their flow from the applicant to the approver (approve, reject, forward to another approver,
 * cancel), the lists "my applications", "waiting for me" and "dealt by me", dealer search, and
 * the messages these steps send.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.ENTERPRISE;
import static stubserver.StubServer.LOGIN;
import static stubserver.Store.obj;

class ProcessApi {

    private static final String[] LEAVE_TYPES = {"affair", "annual", "sick", "maternity", "marriage", "andtime_off"};

    static void register(StubServer s) {
        s.route("POST", "/process/leave/save", ENTERPRISE, r -> {
            String type = r.b("leaveType");
            if (type == null || !java.util.Arrays.asList(LEAVE_TYPES).contains(type)) {
                throw new ApiError(400, -1, "请假类型错误");
            }
            JSONObject info = period(r);
            info.put("leaveType", type);
            return save(r, "leave", info);
        });
        s.route("POST", "/process/otwork/save", ENTERPRISE, r -> save(r, "otwork", period(r)));
        s.route("POST", "/process/trip/save", ENTERPRISE, r -> {
            JSONObject info = period(r);
            info.put("locationName", r.b("locationName"));
            return save(r, "trip", info);
        });
        s.route("POST", "/process/retroactive/save", ENTERPRISE, r -> {
            JSONArray points = new JSONArray();
            for (String t : (r.b("timePointStr") == null ? "" : r.b("timePointStr")).split("[,;]")) {
                LocalDateTime at = t.trim().isEmpty() ? null : Store.dateTime(t.trim());
                if (at == null || !t.trim().contains(":")) {
                    throw new ApiError(400, 100015, "时间段不完整");
                }
                points.add(obj("timepoint", Store.millis(at), "timepointStr", Store.fmt(at, "yyyy-MM-dd HH:mm"),
                        "description", r.b("description")));
            }
            return save(r, "retroActive", obj("title", r.b("title"), "description", r.b("description"),
                    "timePointList", points));
        });
        s.route("GET", "/process/application/list", ENTERPRISE, r -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject p : Store.where(r.st.processes, "employeeId", r.me().getString("id"))) {
                rows.add(row(r.st, p));
            }
            Collections.reverse(rows);
            return Store.page(rows, r.page(), Store.PAGE_SIZE);
        });
        s.route("GET", "/process/waiting/list", ENTERPRISE, r -> Store.page(dealerList(r, true), r.page(), Store.PAGE_SIZE));
        s.route("GET", "/process/dealing/list", ENTERPRISE, r -> Store.page(dealerList(r, false), r.page(), Store.PAGE_SIZE));
        s.route("GET", "/process/dealer/search", ENTERPRISE, r -> {
            String keyword = r.q("keyword");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject e : Store.where(r.st.employees, "enterpriseId", r.eid())) {
                if (e != r.me() && (keyword == null || e.getString("employeeName").contains(keyword)
                        || (e.getString("phone") != null && e.getString("phone").contains(keyword)))) {
                    rows.add(r.st.employeeRow(e));
                }
            }
            return obj("dealerList", rows);
        });
        s.route("POST", "/process/deal/with", ENTERPRISE, ProcessApi::deal);
        s.route("POST", "/process/cancel", ENTERPRISE, r -> {
            JSONObject p = process(r, r.b("pid"));
            if (!p.getString("employeeId").equals(r.me().getString("id"))) {
                throw new ApiError(400, 100013, "非法操作");
            }
            ended(p);
            p.put("processStatus", "canceled");
            JSONObject current = current(r.st, p);
            current.put("status", "canceled");
            r.st.message(current.getString("dealUserId"), "process", "{1}撤销了" + label(p) + "申请", r.me(), null,
                    p.getString("id"));
            return obj("process", detail(r.st, p));
        });
        s.route("GET", "/process/([^/]+)", ENTERPRISE, r -> obj("process", detail(r.st, process(r, r.p[1]))));

        s.route("GET", "/message/list", ENTERPRISE, r -> {
            List<JSONObject> rows = Store.where(r.st.messages, "employeeId", r.me().getString("id"));
            Collections.reverse(rows);
            return Store.page(rows, r.page(), Store.PAGE_SIZE);
        });
        s.route("GET", "/message/unReadNum", LOGIN, r -> {
            int n = 0;
            for (JSONObject m : Store.where(r.st.messages, "employeeId", r.session.getString("employeeId"))) {
                n += "unread".equals(m.getString("status")) ? 1 : 0;
            }
            return obj("unReadNum", n);
        });
        s.route("GET", "/message/([^/]+)/detail", ENTERPRISE, r -> {
            JSONObject m = r.st.messages.get(r.p[1]);
            if (m == null || !m.getString("employeeId").equals(r.me().getString("id"))) {
                throw new ApiError(400, -1, "消息不存在");
            }
            m.put("status", "read");
            return obj("message", m);
        });
    }

    /** beginTimeStr / endTimeStr ("yyyy-MM-dd HH:mm") and description of the body. */
    private static JSONObject period(StubServer.Req r) {
        LocalDateTime b = Store.dateTime(r.b("beginTimeStr"));
        LocalDateTime e = Store.dateTime(r.b("endTimeStr"));
        if (b == null || e == null || !e.isAfter(b)) {
            throw new ApiError(400, 100015, "时间段不完整");
        }
        return obj("beginTimeStr", Store.fmt(b, "yyyy-MM-dd HH:mm"), "endTimeStr", Store.fmt(e, "yyyy-MM-dd HH:mm"),
                "description", r.b("description"));
    }

    private static Object save(StubServer.Req r, String type, JSONObject info) {
        String managerId = r.b("managerId");
        if (managerId == null) {
            throw new ApiError(400, 100012, "请选择审批人");
        }
        OrgApi.employee(r, managerId);
        JSONObject p = create(r.st, r.me(), type, info, managerId);
        return obj("processId", p.getString("id"), "process", detail(r.st, p));
    }

    /** A new process in "processing", with one pending step for the approver. */
    static JSONObject create(Store st, JSONObject applicant, String type, JSONObject info, String managerId) {
        JSONObject p = st.add(st.processes, obj("enterpriseId", applicant.getString("enterpriseId"),
                "employeeId", applicant.getString("id"), "processType", type, "processStatus", "processing",
                "createDate", System.currentTimeMillis(), "info", info));
        info.put("processId", p.getString("id"));
        step(st, p, managerId);
        st.message(managerId, "process", "{1}提交了" + label(p) + "申请，等待您审批", applicant, null, p.getString("id"));
        return p;
    }

    private static void step(Store st, JSONObject p, String dealerId) {
        st.add(st.flows, obj("processId", p.getString("id"), "dealUserId", dealerId, "status", "dealing",
                "createDate", System.currentTimeMillis()));
    }

    static String label(JSONObject p) {
        switch (p.getString("processType")) {
            case "leave":
                return "请假";
            case "trip":
                return "外勤";
            case "otwork":
                return "加班";
            default:
                return "补签";
        }
    }

    private static JSONObject process(StubServer.Req r, String id) {
        JSONObject p = id == null ? null : r.st.processes.get(id);
        if (p == null || !r.eid().equals(p.getString("enterpriseId"))) {
            throw new ApiError(400, 100016, "流程id错误");
        }
        return p;
    }

    private static void ended(JSONObject p) {
        if (!"processing".equals(p.getString("processStatus"))) {
            throw new ApiError(400, 100017, "流程已结束");
        }
    }

    private static List<JSONObject> steps(Store st, JSONObject p) {
        return Store.where(st.flows, "processId", p.getString("id"));
    }

    private static JSONObject current(Store st, JSONObject p) {
        List<JSONObject> steps = steps(st, p);
        return steps.get(steps.size() - 1);
    }

    /** Row of the process lists (ProcessDealing). */
    static JSONObject row(Store st, JSONObject p) {
        JSONObject e = st.employees.get(p.getString("employeeId"));
        return obj("id", p.getString("id"), "processType", p.getString("processType"),
                "processStatus", p.getString("processStatus"), "dealStatus", p.getString("dealStatus"),
                "employeeId", p.getString("employeeId"), "employeeName", st.nameOf(p.getString("employeeId")),
                "employeeLogoPath", st.logoOf(e),
                "createDateStr", Store.fmt(Store.ofMillis(p.getLongValue("createDate")), "yyyy-MM-dd HH:mm"));
    }

    static JSONObject detail(Store st, JSONObject p) {
        JSONObject o = row(st, p);
        o.remove("employeeLogoPath");
        o.put("employeeLogo", st.logoOf(st.employees.get(p.getString("employeeId"))));
        List<JSONObject> records = new ArrayList<JSONObject>();
        for (JSONObject f : steps(st, p)) {
            String dealer = f.getString("dealUserId");
            records.add(obj("id", f.getString("id"), "processId", p.getString("id"), "dealUserId", dealer,
                    "dealUserName", st.nameOf(dealer), "dealUserHeadImageUrl", st.logoOf(st.employees.get(dealer)),
                    "status", f.getString("status"), "dealStatus", f.getString("dealStatus"),
                    "dealMessage", f.getString("dealMessage"),
                    "createDateStr", Store.fmt(Store.ofMillis(f.getLongValue(f.containsKey("dealDate")
                            ? "dealDate" : "createDate")), "yyyy-MM-dd HH:mm")));
        }
        o.put("processFlowRecordVOList", records);
        o.put("infoVO", p.getJSONObject("info"));
        return o;
    }

    /** Processes with a step for the caller: only pending ones, or all (pending first). */
    private static List<JSONObject> dealerList(StubServer.Req r, boolean pendingOnly) {
        List<JSONObject> pending = new ArrayList<JSONObject>();
        List<JSONObject> other = new ArrayList<JSONObject>();
        String me = r.me().getString("id");
        for (JSONObject p : Store.where(r.st.processes, "enterpriseId", r.eid())) {
            boolean mine = false;
            for (JSONObject f : steps(r.st, p)) {
                mine |= me.equals(f.getString("dealUserId"));
            }
            JSONObject cur = current(r.st, p);
            if (me.equals(cur.getString("dealUserId")) && "dealing".equals(cur.getString("status"))) {
                pending.add(0, row(r.st, p));
            } else if (mine && !pendingOnly) {
                other.add(0, row(r.st, p));
            }
        }
        pending.addAll(other);
        return pending;
    }

    /**
     * passed + managerId: this step passed_continue, a new step for managerId; passed alone:
     * passed_ended, the process dealed/passed; denied: the process dealed/denied.
     */
    private static Object deal(StubServer.Req r) {
        JSONObject f = r.st.flows.get(r.b("processFlowId"));
        if (f == null) {
            throw new ApiError(400, 100016, "流程id错误");
        }
        JSONObject p = process(r, f.getString("processId"));
        ended(p);
        if (f != current(r.st, p) || !f.getString("dealUserId").equals(r.me().getString("id"))) {
            throw new ApiError(400, 100013, "非法操作");
        }
        String type = r.b("dealType");
        String managerId = r.b("managerId");
        if (!"passed".equals(type) && !"denied".equals(type)) {
            throw new ApiError(400, 100014, "流程处理类型错误");
        }
        JSONObject me = r.me();
        String applicant = p.getString("employeeId");
        f.put("status", "dealed");
        f.put("dealMessage", r.b("message"));
        f.put("dealDate", System.currentTimeMillis());
        if ("denied".equals(type)) {
            f.put("dealStatus", "denied");
            p.put("processStatus", "dealed");
            p.put("dealStatus", "denied");
            r.st.message(applicant, "process", "{1}拒绝了您的" + label(p) + "申请", me, null, p.getString("id"));
        } else if (managerId != null) {
            if (managerId.equals(me.getString("id"))) {
                throw new ApiError(400, 100013, "不能转给自己");
            }
            JSONObject next = OrgApi.employee(r, managerId);
            f.put("dealStatus", "passed_continue");
            step(r.st, p, managerId);
            String applicantName = r.st.nameOf(applicant);
            r.st.message(managerId, "process", "{1}转来{2}的" + label(p) + "申请，等待您审批", me, applicantName,
                    p.getString("id"));
            r.st.message(applicant, "process", "{1}同意了您的" + label(p) + "申请，已转给{2}审批", me,
                    next.getString("employeeName"), p.getString("id"));
        } else {
            f.put("dealStatus", "passed_ended");
            p.put("processStatus", "dealed");
            p.put("dealStatus", "passed");
            r.st.message(applicant, "process", "{1}同意了您的" + label(p) + "申请", me, null, p.getString("id"));
        }
        return obj("process", detail(r.st, p));
    }
}
