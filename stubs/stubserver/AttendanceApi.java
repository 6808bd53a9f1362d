/*
 * Stand-in for the app's backend server: shifts with their times per cycle day, shift schedules,
 * the member's agenda for a day (built from his schedule, with the sign window and the sign
 * result), sign records, attendance counts and the paged attendance report, and the report
 * "mailed" (written to the log, standing in for mail).
 *
 * Sign rules: each time range start-end of a cycle day gives a sign-in (window from 2 hours
 * before start to the middle of the range; late after start + flextime) and a sign-out (window
 * from the middle to 4 hours after end; early before end). No sign in a passed window is "miss";
 * an approved leave covering the time is "leave"; an approved trip lifts the range limit and turns
 * the sign-in into a field sign ("businessTtrip"); an approved retroactive sign counts as a sign.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.ADMIN;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.ENTERPRISE;
import static stubserver.Store.obj;

class AttendanceApi {

    static void register(StubServer s) {
        s.route("GET", "/shift/enterprise/list", ENTERPRISE, r -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject sh : Store.where(r.st.shifts, "enterpriseId", r.eid())) {
                rows.add(shiftRow(sh));
            }
            return Store.page(rows, r.page(), Store.PAGE_SIZE);
        });
        s.route("POST", "/shift/save", ADMIN, r -> {
            if (r.b("name") == null) {
                throw new ApiError(400, 300004, "班次名称为空");
            }
            boolean week = !"date".equals(r.b("cycletype"));
            Integer days = week ? Integer.valueOf(7) : r.body().getInteger("cycledays");
            if (days == null || days < 1) {
                throw new ApiError(400, 300011, "循环天数错误");
            }
            JSONObject sh = r.st.add(r.st.shifts, obj("enterpriseId", r.eid(), "name", r.b("name"),
                    "cycletype", week ? "week" : "date", "cycledays", days,
                    "temp", "yes".equals(r.b("temp")) ? "yes" : "no",
                    "flextime", r.body().getInteger("flextime") == null ? 0 : r.body().getInteger("flextime"),
                    "createtime", System.currentTimeMillis()));
            return obj("shift", shiftRow(sh));
        });
        s.route("GET", "/shift/([^/]+)/get", ENTERPRISE, r -> {
            JSONObject sh = shift(r, r.p[1]);
            JSONObject o = shiftRow(sh);
            o.put("shiftTimeList", times(r.st, sh.getString("id"), null));
            return obj("shift", o);
        });
        s.route("GET", "/shift/getSTimeByCyNum", ENTERPRISE,
                r -> obj("shiftTimeList", times(r.st, shift(r, r.q("shiftId")).getString("id"), r.q("cyNum"))));
        s.route("POST", "/shift/updateCySTime", ADMIN, AttendanceApi::updateTimes);
        s.route("POST", "/shift/delete", ADMIN, r -> {
            JSONObject sh = shift(r, r.b("id"));
            if (!Store.where(r.st.schedules, "shiftId", sh.getString("id")).isEmpty()) {
                throw new ApiError(400, 300006, "该班次已有排班信息");
            }
            r.st.shiftTimes.values().removeIf(t -> sh.getString("id").equals(t.getString("shiftId")));
            r.st.shifts.remove(sh.getString("id"));
            return null;
        });
        s.route("GET", "/shiftSchedule/enterprise/list", ENTERPRISE, r -> {
            String shiftId = r.q("filter[sh.id.13.11]");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject sc : Store.where(r.st.schedules, "enterpriseId", r.eid())) {
                if (shiftId == null || shiftId.equals(sc.getString("shiftId"))) {
                    rows.add(scheduleRow(r.st, sc));
                }
            }
            return Store.page(rows, r.page(), Store.PAGE_SIZE);
        });
        s.route("POST", "/shiftSchedule/save", ADMIN, AttendanceApi::saveSchedule);
        s.route("POST", "/shiftSchedule/delete", ADMIN, r -> {
            JSONObject sc = r.st.schedules.get(r.b("id"));
            if (sc == null || !r.eid().equals(sc.getString("enterpriseId"))) {
                throw new ApiError(400, 300002, "排班不存在");
            }
            r.st.schedules.remove(sc.getString("id"));
            return null;
        });

        s.route("GET", "/shift/owner/([^/]+)/getAgendaListByDate", ENTERPRISE, r -> {
            LocalDate day = Store.date(r.p[1]);
            if (day == null) {
                throw new ApiError(400, -1, "日期格式错误");
            }
            return obj("date", day.toString(), "agendaList", agenda(r.st, r.me(), day, Store.now()));
        });
        s.route("POST", "/saveSignRecord", ENTERPRISE, r -> {
            if (r.b("employeeId") != null && !r.b("employeeId").equals(r.me().getString("id"))) {
                throw new ApiError(400, 100013, "非法操作");
            }
            LocalDateTime now = Store.now();
            JSONObject rec = r.st.add(r.st.signRecords, obj("employeeId", r.me().getString("id"),
                    "enterpriseId", r.eid(), "type", r.b("type") == null ? "gps" : r.b("type"),
                    "location", r.b("location"), "latitude", r.b("latitude"), "longitude", r.b("longitude"),
                    "time", Store.millis(now)));
            JSONObject view = new JSONObject(rec);
            view.put("signTimeStr", Store.fmt(now, "yyyy-MM-dd HH:mm:ss"));
            return obj("signRecord", view, "agendaList", agenda(r.st, r.me(), now.toLocalDate(), now));
        });
        s.route("GET", "/attendance/owner/enterprise/signresultList", ENTERPRISE, r -> {
            List<JSONObject> days = new ArrayList<JSONObject>();
            stats(r.st, r.me(), from(r), to(r), Store.now(), days);
            return obj("resultList", days);
        });
        s.route("GET", "/attendance/enterprise/attendanceNum", ADMIN, r -> {
            int late = 0, early = 0, absent = 0, vacate = 0, ot = 0, trip = 0;
            for (JSONObject e : Store.where(r.st.employees, "enterpriseId", r.eid())) {
                JSONObject row = stats(r.st, e, from(r), to(r), Store.now(), null);
                late += row.getIntValue("lateTimes") > 0 ? 1 : 0;
                early += row.getIntValue("earlyTimes") > 0 ? 1 : 0;
                absent += row.getIntValue("absentTimes") > 0 ? 1 : 0;
                vacate += row.getIntValue("vacateTime") > 0 ? 1 : 0;
                ot += row.getIntValue("overWorkTime") > 0 ? 1 : 0;
                trip += row.getIntValue("evectionTime") > 0 ? 1 : 0;
            }
            return obj("attendanceNum", obj("lateComePeopleNum", late, "earlyLeavePeopleNum", early,
                    "absentPeopleNum", absent, "vacatePeopleNum", vacate, "overWorkPeopleNum", ot,
                    "evectionPeolpeNum", trip));
        });
        s.route("GET", "/attendance/enterprise/attendancelist", ENTERPRISE,
                r -> Store.page(report(r), r.page(), Store.PAGE_SIZE));
        s.route("GET", "/attendance/enterprise/sendAttendanceEmail", ADMIN, r -> {
            String email = r.q("email");
            if (email == null || !email.contains("@")) {
                throw new ApiError(400, -1, "邮箱地址错误");
            }
            List<JSONObject> rows = report(r);
            StringBuilder mail = new StringBuilder("[mail] to " + email + ": 考勤统计 " + from(r) + " ~ " + to(r)
                    + "\n姓名,部门,应出勤天数,实际出勤天数,迟到,早退,缺勤,未签到,未签退,请假(分钟),外勤(分钟),加班(分钟)");
            for (JSONObject x : rows) {
                mail.append('\n').append(String.join(",", x.getString("memberName"), x.getString("departmentName"),
                        x.getString("signDays"), x.getString("realsignDays"), x.getString("lateTimes"),
                        x.getString("earlyTimes"), x.getString("absentTimes"), x.getString("noSignInTimes"),
                        x.getString("noSignOutTimes"), x.getString("vacateTime"), x.getString("evectionTime"),
                        x.getString("overWorkTime")));
            }
            StubServer.log(mail.toString());
            return obj("email", email, "rowCount", rows.size());
        });
    }

    // ---- shifts ---------------------------------------------------------------------------

    static JSONObject shift(StubServer.Req r, String id) {
        JSONObject sh = id == null ? null : r.st.shifts.get(id);
        if (sh == null || !r.eid().equals(sh.getString("enterpriseId"))) {
            throw new ApiError(400, 300002, "班次不存在");
        }
        return sh;
    }

    static JSONObject shiftRow(JSONObject sh) {
        return obj("id", sh.getString("id"), "name", sh.getString("name"), "cycletype", sh.getString("cycletype"),
                "cycledays", sh.getInteger("cycledays"), "temp", sh.getString("temp"),
                "flextime", sh.getInteger("flextime"),
                "createtimeStr", Store.fmt(Store.ofMillis(sh.getLongValue("createtime")), "yyyy-MM-dd"));
    }

    /** The shift's time ranges, of one cycle day or of all, by day and start time. */
    static List<JSONObject> times(Store st, String shiftId, String cyclenum) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : Store.where(st.shiftTimes, "shiftId", shiftId)) {
            if (cyclenum == null || cyclenum.equals(t.getString("cyclenum"))) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing((JSONObject t) -> Integer.parseInt(t.getString("cyclenum")))
                .thenComparing(t -> t.getString("starttime")));
        return list;
    }

    private static Object updateTimes(StubServer.Req r) {
        JSONObject sh = shift(r, r.b("shiftId"));
        String cyclenum = r.b("cyclenum");
        int n;
        try {
            n = Integer.parseInt(cyclenum);
        } catch (Exception e) {
            n = 0;
        }
        if (n < 1 || n > sh.getIntValue("cycledays")) {
            throw new ApiError(400, 300009, "时间段信息为空");
        }
        List<long[]> ranges = new ArrayList<long[]>();
        List<JSONObject> add = new ArrayList<JSONObject>();
        JSONArray list = r.body().getJSONArray("shiftTimeList");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject t = list.getJSONObject(i);
            long start, end;
            try {
                start = Store.time(t.getString("starttime")).toSecondOfDay() / 60;
                end = Store.time(t.getString("endtime")).toSecondOfDay() / 60;
            } catch (Exception e) {
                throw new ApiError(400, 300009, "时间段不完整");
            }
            if (end <= start) {
                end += 24 * 60; // ends the next day
            }
            for (long[] o : ranges) {
                if (start < o[1] && o[0] < end) {
                    throw new ApiError(400, 300008, "班次时间存在时间重叠");
                }
            }
            ranges.add(new long[]{start, end});
            add.add(obj("shiftId", sh.getString("id"), "cyclenum", String.valueOf(n),
                    "starttime", t.getString("starttime"), "endtime", t.getString("endtime"), "status", "available"));
        }
        for (JSONObject t : times(r.st, sh.getString("id"), String.valueOf(n))) {
            r.st.shiftTimes.remove(t.getString("id"));
        }
        for (JSONObject t : add) {
            r.st.add(r.st.shiftTimes, t);
        }
        return obj("shiftTimeList", times(r.st, sh.getString("id"), String.valueOf(n)));
    }

    static JSONObject scheduleRow(Store st, JSONObject sc) {
        JSONObject e = st.employees.get(sc.getString("employeeId"));
        JSONObject sh = st.shifts.get(sc.getString("shiftId"));
        return obj("id", sc.getString("id"), "shiftId", sc.getString("shiftId"),
                "shiftName", sh == null ? null : sh.getString("name"), "employeeId", sc.getString("employeeId"),
                "memberName", e == null ? "" : e.getString("employeeName"), "memberLogo", st.logoOf(e),
                "starttimeStr", sc.getString("start"), "endtimeStr", sc.getString("end"),
                "location", sc.getString("location"), "latitude", sc.getString("latitude"),
                "longitude", sc.getString("longitude"), "allowSignRange", sc.getInteger("allowSignRange"));
    }

    private static Object saveSchedule(StubServer.Req r) {
        JSONObject body = r.body();
        if (r.b("shiftId") == null || r.st.shifts.get(r.b("shiftId")) == null) {
            throw new ApiError(400, 300002, "排班班次信息为空");
        }
        List<String> ids = new ArrayList<String>();
        if (r.b("employeeIds") != null) {
            for (String id : r.b("employeeIds").split(",")) {
                ids.add(id.trim());
            }
        }
        if (r.b("employeeId") != null) {
            ids.add(r.b("employeeId"));
        }
        JSONArray list = body.getJSONArray("employeeList");
        for (int i = 0; list != null && i < list.size(); i++) {
            ids.add(list.getJSONObject(i).getString("id"));
        }
        ids.removeIf(String::isEmpty);
        if (ids.isEmpty()) {
            throw new ApiError(400, 300001, "排班员工为空");
        }
        LocalDateTime start = Store.dateTime(body.containsKey("starttimeStr") ? body.get("starttimeStr") : body.get("starttime"));
        LocalDateTime end = Store.dateTime(body.containsKey("endtimeStr") ? body.get("endtimeStr") : body.get("endtime"));
        if (start == null || end == null || end.toLocalDate().isBefore(start.toLocalDate())) {
            throw new ApiError(400, 300012, "排班日期错误");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String id : ids) {
            OrgApi.employee(r, id);
            for (JSONObject o : Store.where(r.st.schedules, "employeeId", id)) {
                if (!start.toLocalDate().isAfter(Store.date(o.getString("end")))
                        && !Store.date(o.getString("start")).isAfter(end.toLocalDate())) {
                    throw new ApiError(400, 300003, r.st.nameOf(id) + "：该排班日期已存在排班信息");
                }
            }
        }
        for (String id : ids) {
            rows.add(scheduleRow(r.st, r.st.add(r.st.schedules, obj("enterpriseId", r.eid(), "shiftId", r.b("shiftId"),
                    "employeeId", id, "start", start.toLocalDate().toString(), "end", end.toLocalDate().toString(),
                    "location", r.b("location"), "latitude", r.b("latitude"), "longitude", r.b("longitude"),
                    "allowSignRange", body.containsKey("allowSignRange") ? body.getInteger("allowSignRange")
                            : r.st.defaultSignRange))));
        }
        return obj("shiftScheduleList", rows);
    }

    // ---- agenda and results ----------------------------------------------------------------

    /** Approved processes of a type for an employee. */
    static List<JSONObject> approved(Store st, String employeeId, String type) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject p : Store.where(st.processes, "employeeId", employeeId)) {
            if (type.equals(p.getString("processType")) && "passed".equals(p.getString("dealStatus"))) {
                list.add(p.getJSONObject("info"));
            }
        }
        return list;
    }

    private static boolean covers(List<JSONObject> infos, LocalDateTime t) {
        for (JSONObject i : infos) {
            LocalDateTime b = Store.dateTime(i.getString("beginTimeStr"));
            LocalDateTime e = Store.dateTime(i.getString("endTimeStr"));
            if (b != null && e != null && !t.isBefore(b) && !t.isAfter(e)) {
                return true;
            }
        }
        return false;
    }

    /** The sign items of one employee for one day. */
    static List<JSONObject> agenda(Store st, JSONObject emp, LocalDate day, LocalDateTime now) {
        String empId = emp.getString("id");
        List<LocalDateTime> signs = new ArrayList<LocalDateTime>();
        for (JSONObject rec : Store.where(st.signRecords, "employeeId", empId)) {
            signs.add(Store.ofMillis(rec.getLongValue("time")));
        }
        for (JSONObject info : approved(st, empId, "retroActive")) {
            for (Object tp : info.getJSONArray("timePointList")) {
                signs.add(Store.ofMillis(((JSONObject) tp).getLongValue("timepoint")));
            }
        }
        List<JSONObject> leaves = approved(st, empId, "leave");
        List<JSONObject> trips = approved(st, empId, "trip");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject sc : Store.where(st.schedules, "employeeId", empId)) {
            LocalDate from = Store.date(sc.getString("start"));
            JSONObject sh = st.shifts.get(sc.getString("shiftId"));
            if (sh == null || day.isBefore(from) || day.isAfter(Store.date(sc.getString("end")))) {
                continue;
            }
            long cyc = "week".equals(sh.getString("cycletype")) ? day.getDayOfWeek().getValue()
                    : ChronoUnit.DAYS.between(from, day) % Math.max(1, sh.getIntValue("cycledays")) + 1;
            for (JSONObject t : times(st, sh.getString("id"), String.valueOf(cyc))) {
                LocalDateTime start = day.atTime(Store.time(t.getString("starttime")));
                LocalDateTime end = day.atTime(Store.time(t.getString("endtime")));
                if (!end.isAfter(start)) {
                    end = end.plusDays(1);
                }
                LocalDateTime mid = start.plusMinutes(Duration.between(start, end).toMinutes() / 2);
                for (int k = 0; k < 2; k++) {
                    boolean in = k == 0;
                    LocalDateTime at = in ? start : end;
                    LocalDateTime earliest = in ? start.minusHours(2) : mid;
                    LocalDateTime latest = in ? mid : end.plusHours(4);
                    LocalDateTime real = null;
                    for (LocalDateTime x : signs) {
                        if (!x.isBefore(earliest) && x.isBefore(latest)
                                && (real == null || (in ? x.isBefore(real) : x.isAfter(real)))) {
                            real = x;
                        }
                    }
                    boolean trip = covers(trips, at);
                    String reult = null, resultStr = null;
                    if (real != null) {
                        boolean ok = in ? !real.isAfter(at.plusMinutes(sh.getIntValue("flextime"))) : !real.isBefore(at);
                        reult = ok ? "norma" : in ? "late" : "early";
                        resultStr = ok ? "正常" : in ? "迟到" : "早退";
                    } else if (covers(leaves, at)) {
                        reult = "leave";
                        resultStr = "请假";
                    } else if (now.isAfter(latest)) {
                        reult = "miss";
                        resultStr = "缺卡";
                    }
                    boolean open = now.isAfter(earliest) && now.isBefore(latest);
                    items.add(obj("scheduleId", sc.getString("id"), "date", day.toString(),
                            "type", trip && in ? "businessTtrip" : in ? "signIn" : "signOut",
                            "signTime", Store.fmt(at, "HH:mm"),
                            "earliestSignTime", Store.fmt(earliest, "yyyy-MM-dd HH:mm"),
                            "latestSignTime", Store.fmt(latest, "yyyy-MM-dd HH:mm"),
                            "realSignTime", Store.fmt(real, "HH:mm"), "reult", reult, "resultStr", resultStr,
                            "canSign", open && !"leave".equals(reult) && (real == null || "early".equals(reult)),
                            "location", sc.getString("location"), "latitude", sc.getString("latitude"),
                            "longitude", sc.getString("longitude"),
                            "allowSignRange", trip ? null : sc.getInteger("allowSignRange"),
                            "shiftName", sh.getString("name")));
                }
            }
        }
        items.sort(Comparator.comparing((JSONObject i) -> i.getString("earliestSignTime")));
        return items;
    }

    private static LocalDate from(StubServer.Req r) {
        LocalDate d = r.q("beginDate") == null ? null : Store.date(r.q("beginDate"));
        return d != null ? d : LocalDate.now().withDayOfMonth(1);
    }

    private static LocalDate to(StubServer.Req r) {
        LocalDate d = r.q("endDate") == null ? null : Store.date(r.q("endDate"));
        return d != null ? d : from(r).plusMonths(1).minusDays(1);
    }

    /** Minutes of approved processes of a type inside [from, to]. */
    private static long minutes(Store st, String empId, String type, LocalDate from, LocalDate to) {
        long total = 0;
        for (JSONObject i : approved(st, empId, type)) {
            LocalDateTime b = Store.dateTime(i.getString("beginTimeStr"));
            LocalDateTime e = Store.dateTime(i.getString("endTimeStr"));
            if (b != null && e != null) {
                LocalDateTime lo = b.isAfter(from.atStartOfDay()) ? b : from.atStartOfDay();
                LocalDateTime hi = e.isBefore(to.plusDays(1).atStartOfDay()) ? e : to.plusDays(1).atStartOfDay();
                total += Math.max(0, Duration.between(lo, hi).toMinutes());
            }
        }
        return total;
    }

    /**
     * One report row (Attendancesta) for an employee over [from, to], days after today left out;
     * when days is given, one {date, late, earlyLeave, absent} per scheduled day is added to it.
     */
    static JSONObject stats(Store st, JSONObject emp, LocalDate from, LocalDate to, LocalDateTime now,
                            List<JSONObject> days) {
        int signDays = 0, realDays = 0, late = 0, early = 0, absent = 0, noIn = 0, noOut = 0;
        for (LocalDate d = from; !d.isAfter(to) && !d.isAfter(now.toLocalDate()); d = d.plusDays(1)) {
            List<JSONObject> items = agenda(st, emp, d, now);
            if (items.isEmpty()) {
                continue;
            }
            signDays++;
            boolean signed = false, dayLate = false, dayEarly = false, allMissed = true;
            for (JSONObject i : items) {
                String res = i.getString("reult");
                signed |= i.getString("realSignTime") != null;
                dayLate |= "late".equals(res);
                dayEarly |= "early".equals(res);
                allMissed &= "miss".equals(res);
                late += "late".equals(res) ? 1 : 0;
                early += "early".equals(res) ? 1 : 0;
                if ("miss".equals(res)) {
                    if ("signOut".equals(i.getString("type"))) {
                        noOut++;
                    } else {
                        noIn++;
                    }
                }
            }
            realDays += signed ? 1 : 0;
            absent += allMissed ? 1 : 0;
            if (days != null) {
                days.add(obj("date", d.toString(), "late", dayLate, "earlyLeave", dayEarly, "absent", allMissed));
            }
        }
        String depts = "";
        for (String id : Store.deptIds(emp)) {
            JSONObject dep = st.departments.get(id);
            depts += dep == null ? "" : (depts.isEmpty() ? "" : ",") + dep.getString("name");
        }
        String id = emp.getString("id");
        return obj("employeeId", id, "memberName", emp.getString("employeeName"), "departmentName", depts,
                "signDays", signDays, "realsignDays", realDays, "lateTimes", late, "earlyTimes", early,
                "absentTimes", absent, "noSignInTimes", noIn, "noSignOutTimes", noOut,
                "vacateTime", minutes(st, id, "leave", from, to), "evectionTime", minutes(st, id, "trip", from, to),
                "overWorkTime", minutes(st, id, "otwork", from, to));
    }

    /**
     * Report rows for the range and filter: filter[em.dpid.13.27] = a department (with the ones
     * below it), filter[em.id.13.11] = one employee. Only a manager may see others than himself.
     */
    private static List<JSONObject> report(StubServer.Req r) {
        String dept = r.q("filter[em.dpid.13.27]");
        String empId = r.q("filter[em.id.13.11]");
        boolean self = empId != null && empId.equals(r.me().getString("id"));
        if (!self && !r.st.isManager(r.me())) {
            throw new ApiError(405, 100013, "无权限");
        }
        List<String> depts = dept == null ? null : r.st.subtree(OrgApi.department(r, dept).getString("id"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject e : Store.where(r.st.employees, "enterpriseId", r.eid())) {
            if (empId != null && !empId.equals(e.getString("id"))) {
                continue;
            }
            if (depts != null && Store.deptIds(e).stream().noneMatch(depts::contains)) {
                continue;
            }
            rows.add(stats(r.st, e, from(r), to(r), Store.now(), null));
        }
        return rows;
    }
}
