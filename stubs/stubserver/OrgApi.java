/*
 * Stand-in for the app's backend server: the enterprise's departments (a tree under one root
 * department) and employees (save, update of only the fields sent, invite by SMS written to the
 * log, delete, paged search by name, managers).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.ADMIN;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.ENTERPRISE;
import static stubserver.Store.obj;

class OrgApi {

    static void register(StubServer s) {
        s.route("GET", "/department/toplevel", ENTERPRISE, r -> {
            JSONObject root = r.st.rootDepartment(r.eid());
            List<JSONObject> list = new ArrayList<JSONObject>();
            list.add(deptRow(root));
            return obj("departmentList", list);
        });
        s.route("GET", "/department/child/list", ENTERPRISE, r -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject d : Store.where(r.st.departments, "parentId", department(r, r.q("parentId")).getString("id"))) {
                list.add(deptRow(d));
            }
            return obj("departmentList", list);
        });
        s.route("GET", "/department/employee/list", ENTERPRISE, r -> {
            String id = department(r, r.q("parentId")).getString("id");
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject e : Store.where(r.st.employees, "enterpriseId", r.eid())) {
                if (Store.deptIds(e).contains(id)) {
                    list.add(r.st.employeeRow(e));
                }
            }
            return obj("employeeList", list);
        });
        s.route("GET", "/department/list", ENTERPRISE, r -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject d : Store.where(r.st.departments, "enterpriseId", r.eid())) {
                list.add(deptRow(d));
            }
            return obj("departmentList", list);
        });
        s.route("POST", "/department/save", ADMIN, r -> {
            JSONObject d = r.st.add(r.st.departments, obj("enterpriseId", r.eid(),
                    "parentId", department(r, r.b("parentId")).getString("id"), "name", deptName(r)));
            return obj("department", deptRow(d));
        });
        s.route("POST", "/department/update", ADMIN, r -> {
            JSONObject d = department(r, r.b("id"));
            String name = deptName(r);
            if (d.getString("parentId") != null) { // the root stays the root
                String parent = department(r, r.b("parentId")).getString("id");
                if (r.st.subtree(d.getString("id")).contains(parent)) {
                    throw new ApiError(400, 100003, "不能把部门移到它自己或它的下级部门下");
                }
                d.put("parentId", parent);
            }
            d.put("name", name);
            return obj("department", deptRow(d));
        });
        s.route("GET", "/department/([^/]+)/delete", ADMIN, r -> {
            JSONObject d = department(r, r.p[1]);
            if (d.getString("parentId") == null) {
                throw new ApiError(400, 100006, "不能删除企业的根部门");
            }
            if (!Store.where(r.st.departments, "parentId", d.getString("id")).isEmpty()) {
                throw new ApiError(400, 100004, "部门中含有下级部门不允许删除");
            }
            for (JSONObject e : r.st.employees.values()) {
                if (Store.deptIds(e).contains(d.getString("id"))) {
                    throw new ApiError(400, 100005, "部门中含有员工不允许删除");
                }
            }
            r.st.departments.remove(d.getString("id"));
            return null;
        });

        s.route("POST", "/employee/save", ADMIN, r -> {
            JSONObject e = obj("enterpriseId", r.eid(), "manager", false, "status", "new");
            applyEmployee(r, e, true);
            r.st.add(r.st.employees, e);
            return obj("employee", r.st.employeeDetail(e));
        });
        s.route("POST", "/employee/update", ENTERPRISE, r -> {
            JSONObject e = employee(r, r.b("id"));
            boolean self = e == r.me();
            if (!r.st.isManager(r.me())) {
                // a non-manager may only rename himself (EditNameActivity sends {id, employeeName})
                if (!self || r.body().keySet().stream().anyMatch(k -> !k.equals("id") && !k.equals("employeeName"))) {
                    throw new ApiError(405, 100013, "无权限");
                }
            }
            if (self && r.body().containsKey("isManager") && r.body().getIntValue("isManager") != 1) {
                throw new ApiError(400, 100013, "不能取消自己的管理员权限");
            }
            applyEmployee(r, e, false);
            return obj("employee", r.st.employeeDetail(e));
        });
        s.route("GET", "/employee/([^/]+)", ENTERPRISE, r -> obj("employee", r.st.employeeDetail(employee(r, r.p[1]))));
        s.route("GET", "/employee/([^/]+)/delete", ADMIN, r -> {
            JSONObject e = employee(r, r.p[1]);
            if (e == r.me()) {
                throw new ApiError(400, 100013, "不能删除自己");
            }
            r.st.employees.remove(e.getString("id"));
            r.st.schedules.values().removeIf(sc -> e.getString("id").equals(sc.getString("employeeId")));
            return null;
        });
        s.route("POST", "/employee/invite", ADMIN, r -> {
            JSONObject e = employee(r, r.b("employeeId"));
            String ent = r.st.enterprises.get(r.eid()).getString("name");
            StubServer.log("[sms] to " + e.getString("phone") + ": " + r.me().getString("employeeName") + "邀请您加入"
                    + ent + "，请下载应用并用本手机号注册登录");
            e.put("status", "invited");
            e.put("inviteTime", System.currentTimeMillis());
            r.st.message(e.getString("id"), "system", r.me().getString("employeeName") + "邀请您加入" + ent,
                    r.me(), null, null);
            return null;
        });

        s.route("GET", "/enterprise/employee/([^/]+)/list", ENTERPRISE, r -> {
            if (!r.p[1].equals(r.eid())) {
                throw new ApiError(400, 100001, "组织公司id错误");
            }
            String name = r.q("filter[employeeName.13.27]");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject e : Store.where(r.st.employees, "enterpriseId", r.eid())) {
                if (name == null || e.getString("employeeName").contains(name)) {
                    rows.add(r.st.employeeRow(e));
                }
            }
            return Store.page(rows, r.page(), 20);
        });
        s.route("GET", "/attendance/employee/([^/]+)/list", ENTERPRISE, r -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject e : Store.where(r.st.employees, "enterpriseId", r.p[1])) {
                if (r.p[1].equals(r.eid()) && r.st.isManager(e)) {
                    rows.add(r.st.employeeRow(e));
                }
            }
            return obj("employeeList", rows);
        });
    }

    static JSONObject deptRow(JSONObject d) {
        return obj("id", d.getString("id"), "name", d.getString("name"), "parentId", d.getString("parentId"));
    }

    /** A department of the caller's enterprise; a missing id means the root. */
    static JSONObject department(StubServer.Req r, String id) {
        if (id == null) {
            return r.st.rootDepartment(r.eid());
        }
        JSONObject d = r.st.departments.get(id);
        if (d == null || !r.eid().equals(d.getString("enterpriseId"))) {
            throw new ApiError(400, 100003, "部门id错误");
        }
        return d;
    }

    private static String deptName(StubServer.Req r) {
        if (r.b("name") == null) {
            throw new ApiError(400, 100002, "部门名称错误");
        }
        return r.b("name");
    }

    static JSONObject employee(StubServer.Req r, String id) {
        JSONObject e = id == null ? null : r.st.employees.get(id);
        if (e == null || !r.eid().equals(e.getString("enterpriseId"))) {
            throw new ApiError(400, 100012, "员工id错误");
        }
        return e;
    }

    /** Copies the fields present in the body (all required ones on save) onto the employee. */
    private static void applyEmployee(StubServer.Req r, JSONObject e, boolean create) {
        if (create || r.body().containsKey("employeeName")) {
            if (r.b("employeeName") == null) {
                throw new ApiError(400, 100012, "员工姓名不能为空");
            }
            e.put("employeeName", r.b("employeeName"));
        }
        if (create || r.body().containsKey("employeeNum")) {
            String num = r.b("employeeNum");
            for (JSONObject o : Store.where(r.st.employees, "enterpriseId", r.eid())) {
                if (num != null && o != e && num.equals(o.getString("employeeNum"))) {
                    throw new ApiError(400, 100009, "该员工工号已存在");
                }
            }
            e.put("employeeNum", num);
        }
        if (create || r.body().containsKey("deptIds")) {
            List<String> ids = new ArrayList<String>();
            for (String id : (r.b("deptIds") == null ? "" : r.b("deptIds")).split(",")) {
                if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                    ids.add(department(r, id.trim()).getString("id"));
                }
            }
            if (ids.isEmpty()) {
                throw new ApiError(400, 100011, "未设置部门");
            }
            e.put("deptIds", ids);
        }
        if (create || r.body().containsKey("phone")) {
            String phone = r.b("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new ApiError(400, 900009, "手机号格式错误");
            }
            JSONObject m = r.st.memberByPhone(phone);
            if (m == null) { // not registered yet: the member gets a password when he registers
                m = r.st.add(r.st.members, obj("phone", phone, "name", e.getString("employeeName"),
                        "signRemind", "yes", "signTime", 10));
            }
            JSONObject other = r.st.employeeOf(m.getString("id"), r.eid());
            if (other != null && other != e) {
                throw new ApiError(400, 700011, "该手机号已是本企业员工");
            }
            e.put("phone", phone);
            e.put("memberId", m.getString("id"));
        }
        for (String key : new String[]{"email", "jobPositionName"}) {
            if (create || r.body().containsKey(key)) {
                e.put(key, r.b(key));
            }
        }
        if (r.body().containsKey("isManager")) {
            e.put("manager", r.body().getIntValue("isManager") == 1);
        }
    }
}
