/*
 * Stand-in for the app's backend server: login and session, captcha and SMS codes (written to the
 * log, standing in for the SMS gateway), registration, passwords, the member's profile and sign
 * reminder, enterprises of a member, and push device binding.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.ENTERPRISE;
import static stubserver.StubServer.LOGIN;
import static stubserver.StubServer.OPEN;
import static stubserver.Store.obj;

class AccountApi {

    static final String GETBACK_FLAG = "getbackpassw";
    static final String REGIST_FLAG = "regist";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void register(StubServer s) {
        s.route("POST", "/login", OPEN, AccountApi::login);
        s.route("POST", "/logout", OPEN, r -> {
            if (r.session != null) {
                r.st.sessions.remove(r.session.getString("token"));
            }
            r.ex.getResponseHeaders().add("Set-Cookie", StubServer.COOKIE + "=; Path=/; Max-Age=0");
            return null;
        });
        s.route("GET", "/jcaptcha", OPEN, AccountApi::captcha);
        s.route("GET", "/member/imgCode/check", OPEN, r -> {
            String key = r.q("key");
            String code = r.q("code");
            boolean ok = key != null && code != null && code.equalsIgnoreCase(r.st.captchas.get(key));
            if (ok) {
                r.st.captchas.remove(key);
            }
            return obj("result", ok ? "yes" : "no");
        });
        s.route("GET", "/member/phone/valid/check", OPEN,
                r -> obj("result", Store.registered(r.st.memberByPhone(r.q("phone"))) ? "yes" : "no"));
        s.route("POST", "/member/sendverifycode", OPEN, AccountApi::sendCode);
        s.route("POST", "/member/check/phone/code", OPEN, r -> {
            checkCode(r, r.b("phone"), r.b("flag") == null ? GETBACK_FLAG : r.b("flag"), r.b("code"));
            return obj("result", "yes");
        });
        s.route("POST", "/member/getBackPassW", OPEN, r -> {
            String phone = r.b("phone");
            JSONObject m = r.st.memberByPhone(phone);
            if (!Store.registered(m)) {
                throw new ApiError(400, 700028, "手机号未注册");
            }
            checkCode(r, phone, GETBACK_FLAG, r.b("code"));
            m.put("password", newPassword(r.b("password")));
            r.st.smsCodes.remove(phone + "|" + GETBACK_FLAG);
            return null;
        });
        s.route("POST", "/member/save", OPEN, AccountApi::regist);
        s.route("GET", "/member/person", LOGIN, r -> obj("member", memberView(r)));
        s.route("POST", "/member/update", LOGIN, r -> {
            JSONObject m = r.st.members.get(r.session.getString("memberId"));
            for (String key : new String[]{"name", "email", "logoPath"}) {
                if (r.b(key) != null) {
                    m.put(key, r.b(key));
                }
            }
            return obj("member", memberView(r));
        });
        s.route("POST", "/member/updatepassword", LOGIN, r -> {
            JSONObject m = r.st.members.get(r.session.getString("memberId"));
            if (!m.getString("password").equals(r.b("oldpassword"))) {
                throw new ApiError(400, 700014, "密码错误");
            }
            m.put("password", newPassword(r.b("password")));
            return null;
        });
        s.route("GET", "/member/signtime", LOGIN, r -> {
            JSONObject m = r.st.members.get(r.session.getString("memberId"));
            return obj("signRemind", m.getString("signRemind"), "signTime", m.getInteger("signTime"));
        });
        s.route("POST", "/member/updatesignremind", LOGIN, r -> {
            JSONObject m = r.st.members.get(r.session.getString("memberId"));
            m.put("signRemind", "no".equals(r.b("signRemind")) ? "no" : "yes");
            return obj("signRemind", m.getString("signRemind"), "signTime", m.getInteger("signTime"));
        });
        s.route("POST", "/member/updatesigntime", LOGIN, r -> {
            JSONObject m = r.st.members.get(r.session.getString("memberId"));
            Integer minutes = r.body().getInteger("signTime"); // sent as a string, "null" for none
            if (minutes == null || minutes <= 0) {
                m.put("signRemind", "no");
            } else {
                m.put("signRemind", "yes");
                m.put("signTime", minutes);
            }
            return obj("signRemind", m.getString("signRemind"), "signTime", m.getInteger("signTime"));
        });
        s.route("POST", "/member/changeenterprise", LOGIN, r -> {
            JSONObject e = r.st.employeeOf(r.session.getString("memberId"), r.b("enterpriseId"));
            if (e == null) {
                throw new ApiError(400, 100001, "企业不存在或你不是该企业员工");
            }
            r.session.put("enterpriseId", e.getString("enterpriseId"));
            r.session.put("employeeId", e.getString("id"));
            e.put("status", "active");
            return obj("user", r.st.userView(r.session));
        });
        s.route("GET", "/enterprise/memberenterprise", LOGIN, r -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject e : Store.where(r.st.employees, "memberId", r.session.getString("memberId"))) {
                JSONObject ent = r.st.enterprises.get(e.getString("enterpriseId"));
                list.add(obj("id", ent.getString("id"), "name", ent.getString("name")));
            }
            return obj("enterprises", list);
        });
        s.route("POST", "/enterprise/sign", LOGIN, AccountApi::createEnterprise);
        s.route("GET", "/enterprise/detail", ENTERPRISE, r -> {
            JSONObject ent = r.st.enterprises.get(r.eid());
            List<String> admins = new ArrayList<String>();
            List<JSONObject> staff = Store.where(r.st.employees, "enterpriseId", r.eid());
            for (JSONObject e : staff) {
                if (e.getBooleanValue("manager")) {
                    admins.add(e.getString("employeeName"));
                }
            }
            return obj("enterprise", obj("id", ent.getString("id"), "name", ent.getString("name"),
                    "createDateStr", Store.fmt(Store.ofMillis(ent.getLongValue("createDate")), "yyyy-MM-dd"),
                    "employeeCount", staff.size(),
                    "departmentCount", Store.where(r.st.departments, "enterpriseId", r.eid()).size(),
                    "adminName", String.join(",", admins)));
        });
        // Push devices are keyed by the push client id; bind and unbind need no session (unbind
        // is sent after logout).
        s.route("POST", "/clientdevice/bind", OPEN, r -> device(r, r.b("id"), true));
        s.route("POST", "/clientdevice/unbind", OPEN, r -> device(r, r.b("clientId"), false));
        s.route("POST", "/clientdevice/save", OPEN, r -> device(r, r.b("clientId"), true));
    }

    private static Object login(StubServer.Req r) {
        JSONObject m = r.st.memberByPhone(r.b("name"));
        if (!Store.registered(m) || !m.getString("password").equals(r.b("password"))) {
            // LoginActivity reads a non-zero returnCode of a 2xx reply as "wrong phone or password".
            return obj("returnCode", 900010, "errorCode", 900010, "message", "手机号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject session = obj("token", token, "memberId", m.getString("id"));
        r.st.sessions.put(token, session);
        r.ex.getResponseHeaders().add("Set-Cookie", StubServer.COOKIE + "=" + token + "; Path=/");
        return obj("user", r.st.userView(session));
    }

    private static Object captcha(StubServer.Req r) throws Exception {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        }
        String codeid = r.q("codeid") == null ? "" : r.q("codeid");
        r.st.captchas.put(codeid, code.toString());
        StubServer.log("[captcha] codeid=" + codeid + " code=" + code);
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F5F8));
        g.fillRect(0, 0, 120, 44);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(RANDOM.nextInt(0xFFFFFF)).brighter());
            g.drawLine(RANDOM.nextInt(120), RANDOM.nextInt(44), RANDOM.nextInt(120), RANDOM.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(160)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 27, 32 + RANDOM.nextInt(7) - 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StubServer.Raw("image/png", out.toByteArray());
    }

    private static Object sendCode(StubServer.Req r) {
        String phone = r.b("phone");
        String flag = r.b("flag") == null ? REGIST_FLAG : r.b("flag");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError(400, -1, "手机号格式错误");
        }
        boolean known = Store.registered(r.st.memberByPhone(phone));
        if (GETBACK_FLAG.equals(flag) && !known) {
            throw new ApiError(400, 700028, "手机号未注册");
        }
        if (!GETBACK_FLAG.equals(flag) && known) {
            throw new ApiError(400, 700016, "手机号已存在");
        }
        long now = System.currentTimeMillis();
        JSONObject entry = r.st.smsCodes.get(phone + "|" + flag);
        List<Long> sends = new ArrayList<Long>();
        if (entry != null) {
            for (Object t : entry.getJSONArray("sends")) {
                if (now - ((Number) t).longValue() < 3600000L) {
                    sends.add(((Number) t).longValue());
                }
            }
        }
        if (sends.size() >= 5) {
            throw new ApiError(400, 700017, "验证码请求次数过多");
        }
        sends.add(now);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.st.smsCodes.put(phone + "|" + flag, obj("code", code, "expires", now + 600000L, "sends", sends));
        StubServer.log("[sms] to " + phone + " (" + flag + "): 验证码 " + code + "，10分钟内有效");
        return null;
    }

    /** Checks a code without using it up (the reset sends the same code again). */
    private static void checkCode(StubServer.Req r, String phone, String flag, String code) {
        JSONObject entry = r.st.smsCodes.get(phone + "|" + flag);
        if (entry == null || entry.getLongValue("expires") < System.currentTimeMillis()) {
            throw new ApiError(400, 700018, "请求的验证码不存在");
        }
        if (!entry.getString("code").equals(code)) {
            throw new ApiError(400, 700019, "请求验证码不匹配");
        }
    }

    private static String newPassword(String password) {
        if (password == null || password.length() < 6) {
            throw new ApiError(400, 900010, "密码至少6位");
        }
        return password;
    }

    private static Object regist(StubServer.Req r) {
        String phone = r.b("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError(400, 900009, "手机号格式错误");
        }
        JSONObject m = r.st.memberByPhone(phone);
        if (Store.registered(m)) {
            throw new ApiError(400, 700016, "手机号已存在");
        }
        String flag = r.b("flag") == null ? REGIST_FLAG : r.b("flag");
        if (r.b("code") != null) {
            checkCode(r, phone, flag, r.b("code"));
            r.st.smsCodes.remove(phone + "|" + flag);
        }
        String password = newPassword(r.b("password"));
        if (m == null) { // an employee added by phone already made an unregistered member
            m = r.st.add(r.st.members, obj("phone", phone, "signRemind", "yes", "signTime", 10));
        }
        m.put("password", password);
        m.put("name", r.b("name") != null ? r.b("name") : phone);
        m.put("email", r.b("email"));
        return obj("member", obj("id", m.getString("id"), "phone", phone, "name", m.getString("name")));
    }

    static JSONObject memberView(StubServer.Req r) {
        JSONObject m = r.st.members.get(r.session.getString("memberId"));
        JSONObject current = r.st.employees.get(r.session.getString("employeeId"));
        List<JSONObject> vos = new ArrayList<JSONObject>();
        for (JSONObject e : Store.where(r.st.employees, "memberId", m.getString("id"))) {
            vos.add(obj("enterpriseId", e.getString("enterpriseId"), "employeeId", e.getString("id"),
                    "enterpriseName", r.st.enterprises.get(e.getString("enterpriseId")).getString("name"),
                    "jobPosition", e.getString("jobPositionName")));
        }
        return obj("id", m.getString("id"), "phone", m.getString("phone"),
                "name", current != null ? current.getString("employeeName") : m.getString("name"),
                "email", m.getString("email"), "logoPath", m.getString("logoPath"),
                "signRemind", m.getString("signRemind"), "signTime", m.getInteger("signTime"),
                "enterpriseMemberVOs", vos, "roleList", Store.roles(current));
    }

    private static Object createEnterprise(StubServer.Req r) {
        String name = r.b("name");
        if (name == null) {
            throw new ApiError(400, 100001, "企业名称不能为空");
        }
        for (JSONObject ent : r.st.enterprises.values()) {
            if (name.equals(ent.getString("name"))) {
                throw new ApiError(400, 700003, "企业已存在");
            }
        }
        JSONObject m = r.st.members.get(r.session.getString("memberId"));
        JSONObject ent = r.st.add(r.st.enterprises, obj("name", name, "createDate", System.currentTimeMillis(),
                "memberId", m.getString("id")));
        String eid = ent.getString("id");
        JSONObject root = r.st.add(r.st.departments, obj("enterpriseId", eid, "name", name));
        List<String> depts = new ArrayList<String>();
        depts.add(root.getString("id"));
        r.st.add(r.st.employees, obj("enterpriseId", eid, "memberId", m.getString("id"),
                "employeeName", r.b("employeeName") != null ? r.b("employeeName") : m.getString("name"),
                "email", m.getString("email"), "phone", m.getString("phone"), "deptIds", depts,
                "manager", true, "status", "active"));
        return obj("enterprise", obj("id", eid, "name", name));
    }

    private static Object device(StubServer.Req r, String clientId, boolean bind) {
        if (clientId == null) {
            throw new ApiError(400, 700022, "无效设备号");
        }
        JSONObject d = r.st.devices.get(clientId);
        if (d == null) {
            d = obj("id", clientId);
            r.st.devices.put(clientId, d);
        }
        if (bind && r.b("userId") != null) {
            d.put("userId", r.b("userId"));
        }
        if (bind && r.b("enterpriseId") != null) {
            d.put("enterpriseId", r.b("enterpriseId"));
        }
        d.put("bound", bind);
        return obj("clientDevice", d);
    }
}
