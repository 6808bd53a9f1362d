/*
 * Stand-in for the app's backend server: file upload (multipart, the file part named
 * "filePath"), the uploaded files served back by URL (no session needed, as the image loader
 * sends none), feedback with its pictures, and the user agreement page (stubs/protocol.html),
 * which stands in for the agreement's own host.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.LOGIN;
import static stubserver.StubServer.OPEN;
import static stubserver.Store.obj;

class FileApi {

    static void register(StubServer s) {
        s.route("POST", "/file/upload", OPEN, FileApi::upload);
        s.route("GET", "/file/([^/]+)", OPEN, r -> {
            JSONObject f = r.st.files.get(r.p[1]);
            if (f == null) {
                throw new ApiError(404, 700029, "后台图片资源不存在");
            }
            return new StubServer.Raw(f.getString("contentType"), r.st.fileBytes.get(f.getString("id")));
        });
        s.route("GET", "/protocol.html", OPEN, r -> new StubServer.Raw("text/html;charset=UTF-8",
                Files.readAllBytes(Paths.get("stubs/protocol.html"))));
        s.route("POST", "/feedback/save", LOGIN, r -> {
            if (r.b("content") == null) {
                throw new ApiError(400, -1, "反馈内容为空");
            }
            JSONArray pictures = r.body().getJSONArray("pictureList");
            JSONObject fb = r.st.add(r.st.feedbacks, obj("memberId", r.session.getString("memberId"),
                    "enterpriseId", r.session.getString("enterpriseId"), "content", r.b("content"),
                    "contact", r.b("contact"), "pictureList", pictures == null ? new JSONArray() : pictures,
                    "createDateStr", Store.fmt(Store.now(), "yyyy-MM-dd HH:mm")));
            StubServer.log("[feedback] " + fb.toJSONString());
            return obj("feedBack", fb);
        });
    }

    /** Reads the part "filePath" of a multipart/form-data body. */
    private static Object upload(StubServer.Req r) {
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new ApiError(400, -1, "需要 multipart/form-data");
        }
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] body = r.raw;
        // ISO-8859-1 keeps one char per byte, so string positions are byte positions
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int headStart = at + delimiter.length() + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf("\r\n" + delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(headStart, headEnd);
            if (head.contains("name=\"filePath\"")) {
                String name = value(head, "filename=\"", "\"");
                String contentType = value(head, "Content-Type:", "\r\n");
                byte[] bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
                if (bytes.length == 0) {
                    break;
                }
                name = name == null ? "file" : new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                JSONObject f = r.st.add(r.st.files, obj("name", name,
                        "contentType", contentType == null ? "application/octet-stream" : contentType.trim(),
                        "size", bytes.length));
                r.st.fileBytes.put(f.getString("id"), bytes);
                String url = r.base() + "/file/" + f.getString("id");
                return obj("id", f.getString("id"), "name", name, "size", bytes.length, "url", url,
                        "smallImgPath", url, "bigImgPath", url);
            }
            at = next + 2;
        }
        throw new ApiError(400, 700029, "没有上传文件");
    }

    private static String value(String head, String start, String end) {
        int i = head.indexOf(start);
        if (i < 0) {
            return null;
        }
        int j = head.indexOf(end, i + start.length());
        return head.substring(i + start.length(), j < 0 ? head.length() : j);
    }
}
