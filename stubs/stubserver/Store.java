/*
 * Stand-in for the app's backend server: its in-memory store. Every table is a map from id to a
 * fastjson JSONObject row; the seed (stubs/seed.json, or the file named by the system property
 * officecamp.seed) is loaded fresh on each start, with its days counted from "today".
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

    static final String MANAGER_ROLE = "10001";
    static final String STAFF_ROLE = "10002";
    static final int PAGE_SIZE = 10;

    final Map<String, JSONObject> members = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> enterprises = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> departments = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> employees = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> shifts = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> shiftTimes = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> schedules = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> signRecords = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> processes = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> flows = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> messages = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> files = new LinkedHashMap<String, JSONObject>();
    final Map<String, byte[]> fileBytes = new HashMap<String, byte[]>();
    final Map<String, JSONObject> feedbacks = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
    /** token → {memberId, enterpriseId, employeeId} */
    final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    /** captcha codeid → text */
    final Map<String, String> captchas = new HashMap<String, String>();
    /** phone|flag → {code, expires, sends[]} */
    final Map<String, JSONObject> smsCodes = new HashMap<String, JSONObject>();

    /** Allowed sign range in metres of a schedule saved without one (seed: defaultSignRange). */
    Integer defaultSignRange;

    private int nextId = 1000;

    JSONObject add(Map<String, JSONObject> table, JSONObject row) {
        String id = String.valueOf(++nextId);
        row.put("id", id);
        table.put(id, row);
        return row;
    }

    static List<JSONObject> where(Map<String, JSONObject> table, String key, Object value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : table.values()) {
            if (value != null && value.equals(row.get(key))) {
                out.add(row);
            }
        }
        return out;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    // ---- lookups --------------------------------------------------------------------------

    JSONObject memberByPhone(String phone) {
        List<JSONObject> l = where(members, "phone", phone);
        return l.isEmpty() ? null : l.get(0);
    }

    static boolean registered(JSONObject member) {
        return member != null && member.getString("password") != null;
    }

    JSONObject employeeOf(String memberId, String enterpriseId) {
        for (JSONObject e : where(employees, "enterpriseId", enterpriseId)) {
            if (memberId.equals(e.getString("memberId"))) {
                return e;
            }
        }
        return null;
    }

    boolean isManager(JSONObject employee) {
        return employee != null && employee.getBooleanValue("manager");
    }

    JSONObject rootDepartment(String enterpriseId) {
        for (JSONObject d : where(departments, "enterpriseId", enterpriseId)) {
            if (d.getString("parentId") == null) {
                return d;
            }
        }
        return null;
    }

    /** The department itself and all departments below it. */
    List<String> subtree(String departmentId) {
        List<String> ids = new ArrayList<String>();
        ids.add(departmentId);
        for (int i = 0; i < ids.size(); i++) {
            for (JSONObject d : where(departments, "parentId", ids.get(i))) {
                ids.add(d.getString("id"));
            }
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    static List<String> deptIds(JSONObject employee) {
        return (List<String>) (List<?>) employee.getJSONArray("deptIds");
    }

    // ---- views ----------------------------------------------------------------------------

    /** Every employee has the staff role; a manager also has the manager role. */
    static List<JSONObject> roles(JSONObject employee) {
        List<JSONObject> roles = new ArrayList<JSONObject>();
        if (employee != null) {
            roles.add(obj("id", STAFF_ROLE, "name", "员工"));
        }
        if (employee != null && employee.getBooleanValue("manager")) {
            roles.add(obj("id", MANAGER_ROLE, "name", "管理员"));
        }
        return roles;
    }

    /** The `user` of /login and /member/changeenterprise. */
    JSONObject userView(JSONObject session) {
        JSONObject m = members.get(session.getString("memberId"));
        JSONObject e = employees.get(session.getString("employeeId"));
        return obj("id", m.getString("id"), "name", e != null ? e.getString("employeeName") : m.getString("name"),
                "email", e != null && e.getString("email") != null ? e.getString("email") : m.getString("email"),
                "phone", m.getString("phone"), "enterpriseId", session.getString("enterpriseId"),
                "employeeId", session.getString("employeeId"), "token", session.getString("token"),
                "logoPath", m.getString("logoPath"), "roles", roles(e), "menuList", new JSONArray());
    }

    String logoOf(JSONObject employee) {
        JSONObject m = employee == null ? null : members.get(employee.getString("memberId"));
        return m == null ? null : m.getString("logoPath");
    }

    String nameOf(String employeeId) {
        JSONObject e = employees.get(employeeId);
        return e == null ? "" : e.getString("employeeName");
    }

    /** Employee row of department, enterprise and dealer lists. */
    JSONObject employeeRow(JSONObject e) {
        return obj("id", e.getString("id"), "employeeName", e.getString("employeeName"),
                "memberLogo", logoOf(e), "jobPositionName", e.getString("jobPositionName"),
                "phone", e.getString("phone"), "status", e.getString("status"));
    }

    JSONObject employeeDetail(JSONObject e) {
        JSONObject o = employeeRow(e);
        o.put("email", e.getString("email"));
        o.put("employeeNum", e.getString("employeeNum"));
        JSONObject m = members.get(e.getString("memberId"));
        o.put("member", obj("id", m.getString("id"), "phone", m.getString("phone"), "name", m.getString("name"),
                "logoPath", m.getString("logoPath")));
        List<JSONObject> depts = new ArrayList<JSONObject>();
        for (String id : deptIds(e)) {
            JSONObject d = departments.get(id);
            if (d != null) {
                depts.add(obj("id", id, "name", d.getString("name"), "parentId", d.getString("parentId")));
            }
        }
        o.put("departmentList", depts);
        o.put("roleList", roles(e));
        o.put("isManager", e.getBooleanValue("manager") ? 1 : 0);
        return o;
    }

    /** A ComPage: {page, pageCount, rowList}; pages count from 1. */
    static JSONObject page(List<JSONObject> rows, int page, int size) {
        int pageCount = (rows.size() + size - 1) / size;
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        return obj("page", obj("page", page, "pageCount", pageCount, "total", rows.size(),
                "rowList", new ArrayList<JSONObject>(rows.subList(from, to))));
    }

    /** Adds a message for an employee; content may hold {1} (userName) and {2} (forwardName). */
    void message(String toEmployeeId, String sendtype, String content, JSONObject actor, String forwardName,
                 String processId) {
        add(messages, obj("employeeId", toEmployeeId, "sendtype", sendtype, "content", content,
                "userName", actor == null ? "系统" : actor.getString("employeeName"), "userLogo", logoOf(actor),
                "forwardName", forwardName, "processId", processId, "status", "unread",
                "createTime", fmt(now(), "yyyy-MM-dd HH:mm")));
    }

    // ---- time -----------------------------------------------------------------------------

    static LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static LocalDateTime ofMillis(long ms) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZoneId.systemDefault());
    }

    static String fmt(LocalDateTime t, String pattern) {
        return t == null ? null : t.format(DateTimeFormatter.ofPattern(pattern));
    }

    /** yyyy-M-d (one or two digit parts); null when it does not parse. */
    static LocalDate date(String s) {
        try {
            String[] p = s.trim().split("[ T]")[0].split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (Exception e) {
            return null;
        }
    }

    static LocalTime time(String s) {
        String[] p = s.trim().split(":");
        return LocalTime.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
    }

    /** "yyyy-MM-dd HH:mm[:ss]", "yyyy-MM-dd" or epoch milliseconds; null when it does not parse. */
    static LocalDateTime dateTime(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Number) {
            return ofMillis(((Number) v).longValue());
        }
        String s = v.toString().trim();
        try {
            if (s.matches("\\d{9,}")) {
                return ofMillis(Long.parseLong(s));
            }
            LocalDate d = date(s);
            String[] parts = s.split("[ T]");
            return parts.length > 1 ? d.atTime(time(parts[1])) : d.atStartOfDay();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- seed -----------------------------------------------------------------------------

    static Store loadSeed() {
        try {
            String path = System.getProperty("officecamp.seed", "stubs/seed.json");
            InputStream in = new File(path).exists() ? new FileInputStream(path)
                    : Store.class.getResourceAsStream("/seed.json");
            if (in == null) {
                throw new IllegalStateException("seed file not found: " + path);
            }
            try {
                Store st = new Store();
                st.seed(JSON.parseObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8)));
                return st;
            } finally {
                in.close();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void seed(JSONObject s) {
        LocalDate today = LocalDate.now();
        defaultSignRange = s.getInteger("defaultSignRange");
        JSONObject ent = add(enterprises, obj("name", s.getString("enterprise"), "createDate", millis(now())));
        String eid = ent.getString("id");
        Map<String, String> deptKeys = new HashMap<String, String>();
        deptKeys.put("root", add(departments, obj("enterpriseId", eid, "parentId", null,
                "name", s.getString("enterprise"))).getString("id"));
        for (Object o : s.getJSONArray("departments")) {
            JSONObject d = (JSONObject) o;
            String parent = deptKeys.get(d.getString("parent") == null ? "root" : d.getString("parent"));
            deptKeys.put(d.getString("key"), add(departments, obj("enterpriseId", eid, "parentId", parent,
                    "name", d.getString("name"))).getString("id"));
        }
        Map<String, JSONObject> byPhone = new HashMap<String, JSONObject>();
        for (Object o : s.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            JSONObject member = add(members, obj("phone", m.getString("phone"), "password", m.getString("password"),
                    "name", m.getString("name"), "email", m.getString("email"), "signRemind", "yes", "signTime", 10));
            JSONArray depts = new JSONArray();
            for (Object k : m.getJSONArray("departments")) {
                depts.add(deptKeys.get(k));
            }
            byPhone.put(m.getString("phone"), add(employees, obj("enterpriseId", eid,
                    "memberId", member.getString("id"), "employeeName", m.getString("name"),
                    "email", m.getString("email"), "employeeNum", m.getString("employeeNum"),
                    "jobPositionName", m.getString("jobPositionName"), "phone", m.getString("phone"),
                    "deptIds", depts, "manager", m.getBooleanValue("manager"), "status", "active")));
        }
        JSONObject sh = s.getJSONObject("shift");
        JSONObject shift = add(shifts, obj("enterpriseId", eid, "name", sh.getString("name"),
                "cycletype", sh.getString("cycletype"), "cycledays", sh.getInteger("cycledays"), "temp", "no",
                "flextime", sh.getInteger("flextime"), "createtime", millis(now())));
        for (Object day : sh.getJSONArray("days")) {
            for (Object range : sh.getJSONArray("times")) {
                JSONArray r = (JSONArray) range;
                add(shiftTimes, obj("shiftId", shift.getString("id"), "cyclenum", day.toString(),
                        "starttime", r.getString(0), "endtime", r.getString(1), "status", "available"));
            }
        }
        JSONObject sc = s.getJSONObject("schedule");
        for (JSONObject e : byPhone.values()) {
            add(schedules, obj("enterpriseId", eid, "shiftId", shift.getString("id"), "employeeId", e.getString("id"),
                    "start", today.plusDays(sc.getIntValue("fromDay")).toString(),
                    "end", today.plusDays(sc.getIntValue("toDay")).toString(), "location", sc.getString("location"),
                    "latitude", sc.getString("latitude"), "longitude", sc.getString("longitude"),
                    "allowSignRange", sc.getInteger("allowSignRange")));
        }
        for (Object o : s.getJSONArray("signRecords")) {
            JSONObject r = (JSONObject) o;
            LocalDateTime at = today.plusDays(r.getIntValue("day")).atTime(time(r.getString("time")));
            add(signRecords, obj("employeeId", byPhone.get(r.getString("phone")).getString("id"), "enterpriseId", eid,
                    "type", "gps", "location", sc.getString("location"), "latitude", sc.getString("latitude"),
                    "longitude", sc.getString("longitude"), "time", millis(at)));
        }
        for (Object o : s.getJSONArray("processes")) {
            JSONObject p = (JSONObject) o;
            JSONObject info = new JSONObject(p.getJSONObject("info"));
            for (String key : new String[]{"beginTimeStr", "endTimeStr"}) {
                JSONArray v = p.getJSONArray(key);
                if (v != null) {
                    info.put(key, fmt(today.plusDays(v.getIntValue(0)).atTime(time(v.getString(1))),
                            "yyyy-MM-dd HH:mm"));
                }
            }
            ProcessApi.create(this, byPhone.get(p.getString("phone")), p.getString("type"), info,
                    byPhone.get(p.getString("approver")).getString("id"));
        }
    }
}
