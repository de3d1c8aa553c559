package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server and its account server, which cannot be had: a small working
 * server on 127.0.0.1 that answers the methods the app calls ("GET /module/method?params", a JSON
 * answer with "ret" 0 for success, another "ret" and a "msg" for an error, 1001 when a login is
 * needed). Its state lives in memory, seeded from stubs/server/seed.json; the pictures, documents
 * and media the app downloads are the files of stubs/server/files. It also takes the analytics
 * (Countly) requests and keeps their events. Payment pages never mark an order paid; only a test's
 * own call to {@link #markPaid} does.
 */
public class StandInServer {

    /** The answer to a request that needs a login and has none, or an expired one. */
    public static final int RET_NEED_LOGIN = 1001;

    private static final File ROOT = new File(System.getProperty("standin.dir", "stubs/server"));

    private final HttpServer http;
    private final Map<String, Handler> sessionMethods = new HashMap<>();
    private final Map<String, Handler> openMethods = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final List<JSONObject> analytics = new ArrayList<>();
    private final JSONObject seed;
    private final List<JSONObject> accounts = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextUid = 2001;
    private long nextOrder = 1;

    interface Handler {
        Object answer(Request request) throws Exception;
    }

    static class Request {
        final Map<String, String> params;
        final int uid;
        final String host;

        Request(Map<String, String> params, int uid, String host) {
            this.params = params;
            this.uid = uid;
            this.host = host;
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        int getInt(String name) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** An answer that is an error of the given code. */
    static class Refusal extends Exception {
        final int ret;

        Refusal(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private StandInServer(int port) throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(new File(ROOT, "seed.json").toPath()), StandardCharsets.UTF_8));
        for (JSONObject account : objects(seed.getJSONArray("accounts"))) {
            account.put("passwd", md5(account.getString("password")));
            accounts.add(account);
        }
        for (JSONObject order : objects(seed.getJSONArray("orders"))) {
            orders.add(newOrder(order.getInt("uid"), pkg(order.getInt("packageid")), order.getString("orderid"),
                    secondsAt(order.getInt("day"), "10:00"), 0, 0, 0));
            orders.get(orders.size() - 1).put("status", order.getInt("status"));
        }
        messages.addAll(objects(seed.getJSONArray("messages")));
        addMethods();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on the given port of 127.0.0.1; 0 takes a free one. */
    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port);
    }

    /** The address to set as the app's hosts, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A test's own call: the order is paid. */
    public synchronized void markPaid(String orderId) throws JSONException {
        order(orderId).put("status", 1);
    }

    /** A test's own call: the school sets a field of the student's conf (e.g. no test room). */
    public synchronized void putStudentConf(String key, String value) throws JSONException {
        seed.getJSONObject("student_conf").put(key, value);
    }

    /** A test's own call: the app's newest version is now this one. */
    public synchronized void setVersion(String version) throws JSONException {
        seed.getJSONObject("version").put("version", version);
    }

    /** A test's own call: everything of a seeded list goes (e.g. "works": no homework left). */
    public synchronized void clear(String list) throws JSONException {
        seed.put(list, new JSONArray());
    }

    /** A test's own call: the school cancels a lesson, which leaves the schedule. */
    public synchronized void cancelLesson(int lessonId) throws JSONException {
        JSONArray lessons = seed.getJSONArray("lessons");
        for (int i = 0; i < lessons.length(); i++) {
            if (lessons.getJSONObject(i).getInt("lessonid") == lessonId) {
                lessons.remove(i);
            }
        }
    }

    /** The verification code last sent to a phone, as the student would read it in the text message. */
    public synchronized String verifyCode(String phone) {
        return verifyCodes.get(phone);
    }

    /** The analytics events received so far. */
    public synchronized List<JSONObject> analyticsEvents() {
        return new ArrayList<>(analytics);
    }

    /**
     * Starts the server from the command line on the port given (the argument, or the property
     * standin.port, or 8080) and prints its address.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8080")));
        System.out.println("stand-in server at " + server.url());
    }

    // ---- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(query(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("files/")) {
                File file = new File(ROOT, path);
                if (file.isFile() && !path.contains("..")) {
                    send(exchange, 200, contentType(path), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (path.startsWith("uploads/")) {
                byte[] upload;
                synchronized (this) {
                    upload = uploads.get(path);
                }
                send(exchange, upload != null ? 200 : 404, "image/jpeg", upload != null ? upload : new byte[0]);
                return;
            }
            if (path.equals("i")) {
                keepAnalytics(params);
                send(exchange, 200, "application/json", "{\"result\":\"Success\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = answer(path, params, host);
            }
            if (answer instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> params, String host) throws Exception {
        try {
            Handler open = openMethods.get(path);
            if (open != null) {
                return open.answer(new Request(params, 0, host));
            }
            Handler method = sessionMethods.get(path);
            if (method == null) {
                throw new Refusal(404, "no such method: " + path);
            }
            Integer uid = sessions.get(params.get("token"));
            if (uid == null || !String.valueOf(uid).equals(params.get("uid"))) {
                throw new Refusal(RET_NEED_LOGIN, "请先登录");
            }
            return method.answer(new Request(params, uid, host));
        } catch (Refusal refusal) {
            return new JSONObject().put("ret", refusal.ret).put("msg", refusal.getMessage());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".pdf")) {
            return "application/pdf";
        }
        return path.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private synchronized void keepAnalytics(Map<String, String> params) throws JSONException {
        String events = params.get("events");
        if (events != null) {
            analytics.addAll(objects(new JSONArray(events)));
        }
    }

    // ---- the methods

    private void addMethods() {
        openMethods.put("login/stu_login", this::login);
        openMethods.put("account_common/register", this::register);
        openMethods.put("account_common/reset_passwd", this::resetPassword);
        openMethods.put("common/get_grade_list", r -> ok().put("grade_list", seed.getJSONArray("grades")));
        openMethods.put("common/check_version_stu", this::checkVersion);
        openMethods.put("common/get_global_banner_config", r -> ok().put("rotation_list", withUrls(r, seed.getJSONArray("banners"), "preview")));
        openMethods.put("appoint/get_package_conf", r -> ok().put("package_config", packageConfig()));
        openMethods.put("appoint/get_package_list", this::packageList);
        openMethods.put("tea_manage/get_recommend_teachers", r -> ok().put("tea_list", page(r, withUrls(r, seed.getJSONArray("teachers"), "face"))));
        openMethods.put("tea_manage/get_teacher_list", this::teacherList);
        openMethods.put("ass_manage/get_recommend_assistants", r -> ok().put("ass_list", page(r, withUrls(r, seed.getJSONArray("assistants"), "face"))));
        openMethods.put("taobao_shop/get_nav_list", r -> ok().put("list", withUrls(r, seed.getJSONArray("nav"), "img_url", "img_tags_url")));
        openMethods.put("taobao_shop/get_taobao_sub_type_list", r -> ok().put("list", page(r, seed.getJSONArray("shop_categories"))));
        openMethods.put("taobao_shop/get_taobao_package_info_list", this::shopItems);
        openMethods.put("taobao_shop/get_taobao_package_short_url", r -> ok().put("list", new JSONArray()
                .put(new JSONObject().put("url", base(r) + "taobao_shop/show_items?cid=" + r.getInt("cid")))));
        openMethods.put("taobao_shop/show_items", this::shopPage);
        openMethods.put("appoint/get_package_info", this::packageInfo);
        // A fixed page: the request's parameters are not read.
        openMethods.put("appoint/show_service_qa", r -> page("服务问答", "<p>问：报名后可以换老师吗？</p><p>答：可以，联系客服即可更换。</p>"
                + "<p>问：课时用不完可以退吗？</p><p>答：未上的课时可按原价退还。</p>"));
        openMethods.put("tea_manage/get_teacher_info", r -> ok().put("tea_info", byIdWithUrls(r, "teachers", "teacherid")));
        openMethods.put("ass_manage/get_assistant_info", r -> ok().put("ass_info", byIdWithUrls(r, "assistants", "assistantid")));
        openMethods.put("taobao_shop/show_item", this::itemPage);
        sessionMethods.put("appoint/get_trial_lesson_list", r -> ok().put("list", page(r, seed.getJSONArray("trial_lessons"))));
        openMethods.put("account_common/send_verify_code", r -> {
            sendVerifyCode(r.get("phone"));
            return ok();
        });
        openMethods.put("stu_order/get_wap_alipay", this::alipayPage);
        openMethods.put("stu_order/show_contract", this::contractPage);
        openMethods.put("stu_order/show_help", r -> page("支付帮助", "<p>扫码支付：在支付宝中扫描订单的二维码。</p><p>银行转账：转账时请在备注中写上订单号。</p>"));
        openMethods.put("register/show_agreement", r -> page("用户协议", "<p>注册即表示你同意按平台规则使用本服务。</p>"));
        openMethods.put("common/get_praise_howto", r -> page("如何获得表扬",
                "<p>完成作业、按时上课都会得到老师的表扬。</p>"
                + "<p><a href=\"app://ret:0:info:succ:opt:opt-upload-face\">上传头像</a></p>"
                + "<p><a href=\"app://ret:0:info:succ:opt:opt-invite-friend\">邀请好友</a></p>"
                + "<p><a href=\"app://ret:0:info:succ:opt:opt-invite-buy\">邀请购买</a></p>"
                + "<p><a href=\"app://ret:0:info:succ:opt:opt-update-app\">更新应用</a></p>"));
        openMethods.put("common/customer_service", r -> page("在线客服", "<p>客服热线：400-000-0000（工作日 9:00-21:00）</p><p>来源："
                + r.getInt("source") + "</p>"));

        sessionMethods.put("stu_info/get_student_info", r -> ok().put("stu_info", studentInfo(r)));
        sessionMethods.put("stu_info/set_grade", r -> {
            account(r.uid).put("grade", r.getInt("grade"));
            return ok();
        });
        sessionMethods.put("stu_info/set_face", this::setFace);
        sessionMethods.put("stu_info/set_nick", r -> {
            account(r.uid).put("nick", r.get("nick"));
            return ok();
        });
        sessionMethods.put("stu_info/set_address", r -> {
            account(r.uid).put("area_id", r.getInt("area_id")).put("address", r.get("address"));
            return ok();
        });
        sessionMethods.put("stu_info/get_praise_list", r -> ok().put("praise_list", page(r, new JSONArray(seeded("praises", r.uid)))));
        sessionMethods.put("stu_info/get_birthday_praise", this::birthdayPraise);
        sessionMethods.put("stu_lesson/get_lesson_list", this::courseLessons);
        sessionMethods.put("stu_lesson/get_subject_progress", this::subjectProgress);
        sessionMethods.put("common/get_student_conf", r -> ok().put("conf", seed.getJSONObject("student_conf")));
        sessionMethods.put("stu_lesson/get_week_schedule", this::weekSchedule);
        sessionMethods.put("stu_lesson/get_schedule", this::schedule);
        sessionMethods.put("stu_lesson/get_festival", this::festivals);
        sessionMethods.put("stu_lesson/get_stu_countdown_time", this::countdown);
        sessionMethods.put("stu_lesson/get_stu_lesson_info", this::todayLessons);
        sessionMethods.put("lesson_manage/get_current_lessonid", this::currentLesson);
        sessionMethods.put("stu_lesson/get_lesson_total_info", this::lessonInfo);
        sessionMethods.put("stu_lesson/get_all_works", this::works);
        sessionMethods.put("stu_lesson/stu_get_course_list", this::courses);
        sessionMethods.put("stu_lesson/get_questions", this::questions);
        sessionMethods.put("stu_message/get_stu_message_list", this::messageList);
        sessionMethods.put("stu_message/change_stu_message_status", this::changeMessage);
        sessionMethods.put("stu_message/get_not_read_status", this::unread);
        sessionMethods.put("stu_order/get_order_list", r -> ok().put("list", page(r, new JSONArray(mine(orders, r.uid)))));
        sessionMethods.put("stu_order/get_order_total_info", r -> ok().put("order_info", myOrder(r, true)));
        // The QR picture is the same file for every order; only its orderid query differs, and the
        // files/ branch of serve ignores queries.
        sessionMethods.put("stu_order/get_alipay_pic", r -> ok().put("pic_url", base(r) + "files/alipay_qr.png?orderid=" + myOrder(r, true).getString("orderid")));
        sessionMethods.put("appoint/confirm_formulate_1v1_order", r -> confirm(r, 0, 0));
        sessionMethods.put("appoint/confirm_custom_1v1_order", r -> confirm(r, r.getInt("grade"), r.getInt("lesson_total")));
        sessionMethods.put("appoint/add_formulate_1v1_order", r -> addOrder(r, pkg(r.getInt("packageid")), 0, 0, 0));
        sessionMethods.put("appoint/add_custom_1v1_order", r -> addOrder(r, pkg(r.getInt("packageid")), r.getInt("grade"), r.getInt("lesson_total"), 0));
        sessionMethods.put("appoint/add_sc_order", r -> addOrder(r, pkg(r.getInt("packageid")), 0, 0, r.getInt("courseid")));
    }

    private JSONObject login(Request r) throws Exception {
        JSONObject account = accountByPhone(r.get("phone"));
        if (account == null) {
            throw new Refusal(2001, "该手机号未注册");
        }
        if (!account.getString("passwd").equalsIgnoreCase(r.get("passwd"))) {
            throw new Refusal(2002, "密码错误");
        }
        // Tokens never expire here; only resetPassword drops a student's tokens.
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account.getInt("uid"));
        return ok().put("uid", account.getInt("uid")).put("token", token).put("nick", account.getString("nick"));
    }

    private JSONObject register(Request r) throws Exception {
        checkVerifyCode(r);
        if (accountByPhone(r.get("phone")) != null) {
            throw new Refusal(2003, "该手机号已注册");
        }
        if (r.get("passwd").isEmpty()) {
            throw new Refusal(2004, "请设置密码");
        }
        JSONObject account = new JSONObject().put("uid", nextUid++).put("phone", r.get("phone")).put("passwd", r.get("passwd"))
                .put("nick", "学生" + r.get("phone").substring(Math.max(0, r.get("phone").length() - 4)))
                .put("grade", r.getInt("grade")).put("region", r.get("region")).put("addr_code", r.getInt("addr_code"))
                .put("face", "files/face.png").put("host_code", "XM" + (nextUid - 1)).put("address", r.get("region"))
                .put("area_id", r.getInt("addr_code")).put("praise_num", 0).put("gift_status", 0).put("birthday_status", 0)
                .put("guest_code", r.get("guest_code")).put("reg_channel", r.get("reg_channel"));
        accounts.add(account);
        return ok().put("uid", account.getInt("uid"));
    }

    private JSONObject resetPassword(Request r) throws Exception {
        checkVerifyCode(r);
        JSONObject account = accountByPhone(r.get("phone"));
        if (account == null) {
            throw new Refusal(2001, "该手机号未注册");
        }
        account.put("passwd", r.get("passwd"));
        sessions.values().removeAll(Collections.singleton(account.getInt("uid")));
        return ok().put("uid", account.getInt("uid"));
    }

    /** Issues a verification code for a phone (register: type 1, reset: type 2), as a text message would. */
    String sendVerifyCode(String phone) {
        // A random four-digit code, 1000 to 9999; it is kept per phone until checkVerifyCode
        // accepts it, and a new send replaces it.
        String code = String.valueOf(1000 + (int) (Math.random() * 9000));
        verifyCodes.put(phone, code);
        // No text message goes out: the code is printed here and read back through verifyCode.
        System.out.println("stand-in: verification code for " + phone + " is " + code);
        return code;
    }

    private void checkVerifyCode(Request r) throws Refusal {
        String code = verifyCodes.get(r.get("phone"));
        if (code == null || !code.equals(r.get("verify_code"))) {
            throw new Refusal(2005, "验证码错误");
        }
        verifyCodes.remove(r.get("phone"));
    }

    private JSONObject checkVersion(Request r) throws JSONException {
        JSONObject version = seed.getJSONObject("version");
        boolean newer = compareVersions(version.getString("version"), r.get("version")) > 0;
        return ok().put("has_new_version", newer ? 1 : 0).put("version", version.getString("version"))
                .put("url", base(r) + version.getString("url")).put("desc", version.getString("desc"));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p - q;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Keeps an uploaded face (base64 in "face") as the student's picture. */
    /** The birthday present: praise for the student, once, kept in the praise list; the gift box then goes. */
    private JSONObject birthdayPraise(Request r) throws JSONException {
        JSONObject a = account(r.uid);
        int praise = a.getInt("gift_status") == 1 ? 5 : 0;
        a.put("praise_num", a.getInt("praise_num") + praise).put("gift_status", 0);
        if (praise > 0) {
            seed.getJSONArray("praises").put(new JSONObject().put("uid", r.uid).put("timestamp", System.currentTimeMillis() / 1000)
                    .put("praise_num", praise).put("type", 3).put("reason", "生日礼物"));
        }
        return ok().put("praise_num", praise);
    }

    /** The lessons of a course, from the schedule, with the recording of those that have one. */
    private JSONObject courseLessons(Request r) throws JSONException {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject lesson : lessonsByStart(r.uid)) {
            if (lesson.getInt("courseid") == r.getInt("courseid")) {
                JSONObject teacher = byId(seed.getJSONArray("teachers"), "teacherid", lesson.getInt("teacherid"));
                list.put(new JSONObject().put("courseid", lesson.getInt("courseid")).put("lessonid", lesson.getInt("lessonid"))
                        .put("course_name", lesson.getString("lesson_name")).put("lesson_start", lesson.getLong("lesson_start"))
                        .put("lesson_end", lesson.getLong("lesson_end")).put("lesson_type", lesson.getInt("lesson_type"))
                        .put("lesson_status", lesson.getLong("lesson_end") < now ? 2 : 0).put("subject", lesson.getInt("subject"))
                        .put("teacherid", lesson.getInt("teacherid")).put("teacher_nick", teacher.getString("nick"))
                        .put("audio", lesson.has("audio") ? base(r) + lesson.getString("audio") : ""));
            }
        }
        return ok().put("lesson_list", list);
    }

    /** Each course's progress: its lessons, those left, and the lessons had. */
    private JSONObject subjectProgress(Request r) throws JSONException {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject course : seeded("courses", r.uid)) {
            JSONArray had = new JSONArray();
            for (JSONObject lesson : lessonsByStart(r.uid)) {
                if (lesson.getInt("courseid") == course.getInt("courseid") && lesson.getLong("lesson_end") < now) {
                    had.put(new JSONObject().put("title", lesson.getString("lesson_name"))
                            .put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(lesson.getLong("lesson_start") * 1000))));
                }
            }
            list.put(new JSONObject().put("lesson_total", course.getInt("lesson_count")).put("left_lesson_total", course.getInt("remaining_count"))
                    .put("lesson_type_str", course.getString("type_name")).put("subject", course.getString("name")).put("lesson_info", had));
        }
        return ok().put("list", list);
    }

    private JSONObject setFace(Request r) throws Exception {
        byte[] face;
        try {
            face = java.util.Base64.getDecoder().decode(r.get("face"));
        } catch (IllegalArgumentException e) {
            face = new byte[0];
        }
        if (face.length == 0) {
            throw new Refusal(6001, "图片无效");
        }
        String name = "uploads/face_" + r.uid + "_" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, face);
        account(r.uid).put("face", name);
        return ok().put("url", base(r) + name);
    }

    private JSONObject studentInfo(Request r) throws JSONException {
        JSONObject a = account(r.uid);
        return new JSONObject().put("uid", a.getInt("uid")).put("face", base(r) + a.getString("face")).put("nick", a.getString("nick"))
                .put("grade", a.getInt("grade")).put("phone", a.getString("phone")).put("host_code", a.getString("host_code"))
                .put("address", a.getString("address")).put("area_id", a.getInt("area_id")).put("praise_num", a.getInt("praise_num"))
                .put("gift_status", a.getInt("gift_status")).put("birthday_status", a.getInt("birthday_status"));
    }

    // ---- schedule

    /** Lessons and quizzes whose start lies in [from, to), as the schedule shows them. */
    private JSONObject schedule(Request r, long from, long to) throws JSONException {
        JSONArray lessons = new JSONArray();
        for (JSONObject seeded : seeded("lessons", r.uid)) {
            JSONObject lesson = timed(seeded, "lesson_start", "lesson_end");
            lesson.put("lesson_pic", base(r) + lesson.getString("lesson_pic"));
            if (lesson.getLong("lesson_start") >= from && lesson.getLong("lesson_start") < to) {
                lessons.put(lesson.put("lesson_status", status(lesson.getLong("lesson_start"), lesson.getLong("lesson_end"))));
            }
        }
        JSONArray quizzes = new JSONArray();
        for (JSONObject seeded : seeded("quizzes", r.uid)) {
            JSONObject quiz = timed(seeded, "work_start", "work_end");
            if (quiz.getLong("work_start") >= from && quiz.getLong("work_start") < to) {
                quizzes.put(quiz);
            }
        }
        return ok().put("lesson_list", lessons).put("quiz_list", quizzes);
    }

    private JSONObject weekSchedule(Request r) throws JSONException {
        Calendar week = startOfDay(System.currentTimeMillis());
        week.add(Calendar.DAY_OF_YEAR, -((week.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        long from = week.getTimeInMillis() / 1000;
        return schedule(r, from, from + 7 * 86400);
    }

    /** view_type 1: the week (Monday on) of lesson_start; 2: its month. */
    private JSONObject schedule(Request r) throws JSONException {
        Calendar at = startOfDay(r.getInt("lesson_start") * 1000L);
        if (r.getInt("view_type") == 1) {
            at.add(Calendar.DAY_OF_YEAR, -((at.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            long from = at.getTimeInMillis() / 1000;
            return schedule(r, from, from + 7 * 86400);
        }
        at.set(Calendar.DAY_OF_MONTH, 1);
        long from = at.getTimeInMillis() / 1000;
        at.add(Calendar.MONTH, 1);
        return schedule(r, from, at.getTimeInMillis() / 1000);
    }

    /** This year's festivals; the id is the day as yyyyMMdd. */
    private JSONObject festivals(Request r) throws JSONException {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        JSONArray list = new JSONArray();
        for (JSONObject festival : objects(seed.getJSONArray("festivals"))) {
            list.put(new JSONObject().put("id", year * 10000 + festival.getInt("month") * 100 + festival.getInt("day"))
                    .put("name", festival.getString("name")));
        }
        return ok().put("list", list);
    }

    /** The student's lessons, timed, by their start. */
    private List<JSONObject> lessonsByStart(int uid) throws JSONException {
        List<JSONObject> lessons = new ArrayList<>();
        for (JSONObject seeded : seeded("lessons", uid)) {
            lessons.add(timed(seeded, "lesson_start", "lesson_end"));
        }
        Collections.sort(lessons, Comparator.comparingLong(l -> l.optLong("lesson_start")));
        return lessons;
    }

    private JSONObject countdown(Request r) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject lesson : lessonsByStart(r.uid)) {
            if (lesson.getLong("lesson_start") > now) {
                long today = startOfDay(now * 1000).getTimeInMillis() / 1000;
                int days = (int) ((startOfDay(lesson.getLong("lesson_start") * 1000).getTimeInMillis() / 1000 - today) / 86400);
                return ok().put("day", days).put("day_str", days == 0 ? "今天有课" : "距离下次课还有" + days + "天");
            }
        }
        return ok().put("day", 0).put("day_str", "");
    }

    private JSONObject todayLessons(Request r) throws JSONException {
        long today = startOfDay(System.currentTimeMillis()).getTimeInMillis() / 1000;
        int count = 0;
        for (JSONObject lesson : lessonsByStart(r.uid)) {
            if (lesson.getLong("lesson_start") >= today && lesson.getLong("lesson_start") < today + 86400) {
                count++;
            }
        }
        return ok().put("today_lesson", count);
    }

    private JSONObject currentLesson(Request r) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject lesson : lessonsByStart(r.uid)) {
            if (lesson.getLong("lesson_start") - 600 <= now && now < lesson.getLong("lesson_end")) {
                return ok().put("lessonid", lesson.getInt("lessonid"));
            }
        }
        return ok().put("lessonid", 0);
    }

    private JSONObject lessonInfo(Request r) throws Exception {
        for (JSONObject lesson : lessonsByStart(r.uid)) {
            if (lesson.getInt("lessonid") == r.getInt("lessonid")) {
                long start = lesson.getLong("lesson_start"), end = lesson.getLong("lesson_end");
                JSONObject teacher = byId(seed.getJSONArray("teachers"), "teacherid", lesson.getInt("teacherid"));
                return ok().put("lesson_info", new JSONObject().put("lessonid", lesson.getInt("lessonid"))
                        .put("course_name", lesson.getString("lesson_name")).put("classroom_name", lesson.getString("classroom_name"))
                        .put("avatar", base(r) + teacher.getString("face")).put("lesson_type", lesson.getInt("lesson_type"))
                        .put("live_state", status(start, end) == 1 ? 1 : 0)
                        .put("student_enter_time", start - 600).put("student_leave_time", end + 600)
                        .put("lesson_start", start).put("lesson_end", end));
            }
        }
        throw new Refusal(3001, "课程不存在");
    }

    /** 0: not started, 1: running, 2: over. */
    private static int status(long start, long end) {
        long now = System.currentTimeMillis() / 1000;
        return now < start ? 0 : now < end ? 1 : 2;
    }

    private JSONObject timed(JSONObject seeded, String startKey, String endKey) throws JSONException {
        JSONObject item = new JSONObject(seeded.toString());
        long start = secondsAt(item.getInt("day"), item.getString("at"));
        return item.put(startKey, start).put(endKey, start + item.getInt("minutes") * 60L);
    }

    /** The time in seconds of a day counted from today, at "HH:mm", or ten minutes ago for "now". */
    private static long secondsAt(int day, String at) {
        if (at.equals("now")) {
            return System.currentTimeMillis() / 1000 - 600;
        }
        Calendar c = startOfDay(System.currentTimeMillis());
        c.add(Calendar.DAY_OF_YEAR, day);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(at.substring(3)));
        return c.getTimeInMillis() / 1000;
    }

    private static Calendar startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    // ---- homework and courses

    /** The seeded questions of the ids asked for ("id,id,"), in that order, with the answers given. */
    private JSONObject questions(Request r) throws JSONException {
        JSONArray list = new JSONArray();
        for (String id : r.get("quest_ids").split(",")) {
            for (JSONObject work : seeded("works", r.uid)) {
                JSONArray questions = work.optJSONArray("question_list");
                for (int i = 0; questions != null && i < questions.length(); i++) {
                    if (questions.getJSONObject(i).getString("questionid").equals(id)) {
                        list.put(questions.getJSONObject(i));
                    }
                }
            }
        }
        return ok().put("question_list", list);
    }

    private JSONObject works(Request r) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject seeded : seeded("works", r.uid)) {
            JSONObject work = new JSONObject(seeded.toString());
            for (String key : new String[] {"work_path", "audio"}) {
                if (!work.optString(key).isEmpty()) {
                    work.put(key, base(r) + work.getString(key));
                }
            }
            work.put("upload_time", secondsAt(work.getInt("upload_day"), "12:00"));
            if (work.has("question_list")) {
                work.put("homework_question_info", new JSONObject().put("score", work.remove("score"))
                        .put("right_count", work.remove("right_count")).put("praise_num", work.remove("praise_num"))
                        .put("work_status", work.getInt("status")).put("question_list", work.remove("question_list")));
            }
            list.put(work);
        }
        return ok().put("list", page(r, list));
    }

    private JSONObject courses(Request r) throws JSONException {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject course : seeded("courses", r.uid)) {
            if (course.getInt("course_type_ex") != r.getInt("course_type_ex")) {
                continue;
            }
            long first = 0, last = 0;
            for (JSONObject lesson : lessonsByStart(r.uid)) {
                if (lesson.getInt("courseid") == course.getInt("courseid") && lesson.getLong("lesson_end") > now) {
                    first = first == 0 ? lesson.getLong("lesson_start") : first;
                    last = lesson.getLong("lesson_end");
                }
            }
            list.put(new JSONObject(course.toString()).put("icon_url", base(r) + course.getString("icon_url"))
                    .put("start_time", first).put("end_time", last));
        }
        return ok().put("list", page(r, list));
    }

    // ---- messages

    private JSONObject changeMessage(Request r) throws Exception {
        for (JSONObject message : mine(messages, r.uid)) {
            if (message.getInt("messageid") == r.getInt("messageid")) {
                if (r.getInt("type") == 1) {
                    message.put("read_status", 2);
                } else if (r.getInt("type") == 2) {
                    messages.remove(message);
                } else {
                    throw new Refusal(4002, "未知操作");
                }
                return ok();
            }
        }
        throw new Refusal(4001, "消息不存在");
    }

    /** The student's messages; a value that names a page becomes its whole address. */
    private JSONObject messageList(Request r) throws JSONException {
        JSONArray list = withUrls(r, new JSONArray(mine(messages, r.uid)), "img_url");
        for (JSONObject message : objects(list)) {
            if (message.getString("value").contains("/")) {
                message.put("value", base(r) + message.getString("value"));
            }
        }
        return ok().put("list", list);
    }

    private JSONObject unread(Request r) throws JSONException {
        int count = 0;
        for (JSONObject message : mine(messages, r.uid)) {
            count += message.getInt("read_status") == 1 ? 1 : 0;
        }
        return ok().put("status", count);
    }

    // ---- packages and orders

    /** One package with its picture's address, the way to order it and, for a small class, its classes. */
    private JSONObject packageInfo(Request r) throws Exception {
        JSONObject info = new JSONObject(pkg(r.getInt("packageid")).toString());
        info.put("package_pic", base(r) + info.getString("package_pic"));
        if (!info.has("sc_list")) {
            info.put("sc_list", new JSONArray());
        }
        return ok().put("package_info", info);
    }

    /** The seeded item of a list whose key is the request's parameter of that name, with its picture's address. */
    private JSONObject byIdWithUrls(Request r, String list, String key) throws Exception {
        JSONObject item = byId(withUrls(r, seed.getJSONArray(list), "face"), key, r.getInt(key));
        if (item == null) {
            throw new Refusal(4001, "没有这个人");
        }
        return item;
    }

    private JSONObject pkg(int packageId) throws Exception {
        JSONObject pkg = byId(seed.getJSONArray("packages"), "packageid", packageId);
        if (pkg == null) {
            throw new Refusal(5001, "课程包不存在");
        }
        return pkg;
    }

    /** package type -> grade -> the subjects that have a package. */
    private JSONObject packageConfig() throws JSONException {
        JSONObject conf = new JSONObject();
        for (JSONObject pkg : objects(seed.getJSONArray("packages"))) {
            String type = String.valueOf(pkg.getInt("package_type")), grade = String.valueOf(pkg.getInt("grade"));
            JSONObject grades = conf.optJSONObject(type);
            if (grades == null) {
                conf.put(type, grades = new JSONObject());
            }
            JSONArray subjects = grades.optJSONArray(grade);
            if (subjects == null) {
                grades.put(grade, subjects = new JSONArray());
            }
            subjects.put(pkg.getInt("subject"));
        }
        return conf;
    }

    /** Packages of a type and grade; subject 0 is every subject. */
    private JSONObject packageList(Request r) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject pkg : objects(seed.getJSONArray("packages"))) {
            if (pkg.getInt("package_type") == r.getInt("package_type") && pkg.getInt("grade") == r.getInt("grade")
                    && (r.getInt("subject") == 0 || pkg.getInt("subject") == r.getInt("subject"))) {
                list.put(new JSONObject(pkg.toString()).put("package_pic", base(r) + pkg.getString("package_pic")));
            }
        }
        return ok().put("list", page(r, list));
    }

    /** What a one-to-one package costs: as it is, or (custom) for the grade and number of lessons chosen. */
    private JSONObject quote(JSONObject pkg, int grade, int lessons) throws Exception {
        int total = lessons > 0 ? lessons : pkg.getInt("lesson_total");
        int original = pkg.getInt("original_price") * total / pkg.getInt("lesson_total");
        int current = pkg.getInt("current_price") * total / pkg.getInt("lesson_total");
        return new JSONObject().put("packageid", pkg.getInt("packageid")).put("package_name", pkg.getString("package_name"))
                .put("package_pic", pkg.getString("package_pic")).put("lesson_total", total)
                .put("original_price", original).put("current_price", current).put("price_discount", original - current)
                .put("lesson_discount", pkg.optInt("lesson_discount")).put("grade", gradeName(grade > 0 ? grade : pkg.getInt("grade")));
    }

    private JSONObject confirm(Request r, int grade, int lessons) throws Exception {
        JSONObject quote = quote(pkg(r.getInt("packageid")), grade, lessons);
        return ok().put("package_info", quote.put("package_pic", base(r) + quote.getString("package_pic")));
    }

    private String gradeName(int grade) throws JSONException {
        JSONObject named = byId(seed.getJSONArray("grades"), "id", grade);
        if (named != null) {
            return named.getString("name");
        }
        return grade == 100 ? "小学" : grade == 200 ? "初中" : grade == 300 ? "高中" : "";
    }

    private JSONObject addOrder(Request r, JSONObject pkg, int grade, int lessons, int courseId) throws Exception {
        JSONObject order = newOrder(r.uid, pkg, String.valueOf(System.currentTimeMillis() / 1000 * 100 + nextOrder++),
                System.currentTimeMillis() / 1000, grade, lessons, courseId);
        orders.add(order);
        return ok().put("orderid", order.getString("orderid"));
    }

    /** An unpaid order (status 0) of a package; the price is in fen. */
    private JSONObject newOrder(int uid, JSONObject pkg, String id, long time, int grade, int lessons, int courseId) throws Exception {
        JSONObject quote = quote(pkg, grade, lessons);
        return new JSONObject().put("orderid", id).put("uid", uid).put("packageid", pkg.getInt("packageid"))
                .put("name", quote.getString("package_name")).put("order_time", time)
                .put("grade", grade > 0 ? grade : account(uid).getInt("grade")).put("subject", pkg.getInt("subject"))
                .put("price", quote.getInt("current_price") * 100).put("status", 0).put("lesson_type", pkg.getInt("package_type"))
                .put("lesson_total", quote.getInt("lesson_total")).put("courseid", courseId);
    }

    private JSONObject order(String orderId) throws JSONException {
        for (JSONObject order : orders) {
            if (order.getString("orderid").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The order of the request's orderid; with mine, only one of the logged-in student's. */
    private JSONObject myOrder(Request r, boolean mine) throws Exception {
        JSONObject order = order(r.get("orderid"));
        if (order == null || mine && order.getInt("uid") != r.uid) {
            throw new Refusal(5002, "订单不存在");
        }
        return order;
    }

    private String alipayPage(Request r) throws Exception {
        JSONObject order = myOrder(r, false);
        return page("支付宝支付", "<p>订单号：" + order.getString("orderid") + "</p><p>金额：" + String.format("%.2f", order.getInt("price") / 100f)
                + " 元</p><p>" + (order.getInt("status") == 1 ? "已支付" : "请在支付宝中完成付款。") + "</p>");
    }

    private String contractPage(Request r) throws Exception {
        JSONObject order = myOrder(r, false);
        JSONObject account = account(order.getInt("uid"));
        return page("课程合同", "<p>甲方：" + account.getString("nick") + "（" + account.getString("phone") + "）</p><p>课程："
                + order.getString("name") + "，共 " + order.getInt("lesson_total") + " 课时</p><p>订单号：" + order.getString("orderid")
                + "，签订日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(order.getLong("order_time") * 1000)) + "</p>");
    }

    // ---- teachers and shop

    /** order 0: by score; 1: by years of work; 2: by number of ratings. */
    private JSONObject teacherList(Request r) throws JSONException {
        List<JSONObject> teachers = objects(withUrls(r, seed.getJSONArray("teachers"), "face"));
        final String key = r.getInt("order") == 1 ? "work_year" : r.getInt("order") == 2 ? "rate_cnt" : "score";
        Collections.sort(teachers, (a, b) -> b.optInt(key) - a.optInt(key));
        return ok().put("tea_list", page(r, new JSONArray(teachers)));
    }

    private String shopPage(Request r) throws JSONException {
        StringBuilder items = new StringBuilder();
        for (JSONObject item : objects(shopItems(r).getJSONArray("list"))) {
            items.append("<p><img src=\"").append(item.getString("img_url")).append("\"> 商品 ").append(item.getString("itemId")).append("</p>");
        }
        return page("课程商品", items.toString());
    }

    /** One item of the shop by its id, with its name and price. */
    private String itemPage(Request r) throws Exception {
        for (JSONObject item : objects(withUrls(r, seed.getJSONArray("shop_items"), "img_url"))) {
            if (item.getString("itemId").equals(r.get("itemid"))) {
                return page(item.getString("name"), "<p><img src=\"" + item.getString("img_url") + "\"></p><p>价格：" + item.getString("price")
                        + " 元</p>");
            }
        }
        throw new Refusal(7001, "商品不存在");
    }

    private JSONObject shopItems(Request r) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject item : objects(withUrls(r, seed.getJSONArray("shop_items"), "img_url"))) {
            if (r.getInt("cid") == 0 || item.getInt("cid") == r.getInt("cid")) {
                list.put(item);
            }
        }
        return ok().put("list", list);
    }

    // ---- helpers

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("ret", 0);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
                + "</body></html>";
    }

    private static String base(Request r) {
        return "http://" + r.host + "/";
    }

    /** A copy of the items with the named file fields made whole addresses. */
    private static JSONArray withUrls(Request r, JSONArray items, String... keys) throws JSONException {
        JSONArray copy = new JSONArray();
        for (JSONObject item : objects(items)) {
            JSONObject c = new JSONObject(item.toString());
            for (String key : keys) {
                if (!c.optString(key).isEmpty() && !c.optString(key).startsWith("http")) {
                    c.put(key, base(r) + c.getString(key));
                }
            }
            copy.put(c);
        }
        return copy;
    }

    /** One page of a list when "page" (from 1) and "page_size" are given, else the whole list. */
    private static JSONArray page(Request r, JSONArray list) throws JSONException {
        int page = r.getInt("page"), size = r.getInt("page_size");
        if (page <= 0 || size <= 0) {
            return list;
        }
        JSONArray part = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.length(), page * size); i++) {
            part.put(list.get(i));
        }
        return part;
    }

    static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject byId(JSONArray items, String key, int id) throws JSONException {
        for (JSONObject item : objects(items)) {
            if (item.getInt(key) == id) {
                return item;
            }
        }
        return null;
    }

    /** The rows of a seeded list that belong to the student. */
    private List<JSONObject> seeded(String list, int uid) throws JSONException {
        return mine(objects(seed.getJSONArray(list)), uid);
    }

    private static List<JSONObject> mine(List<JSONObject> items, int uid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : items) {
            if (item.getInt("uid") == uid) {
                list.add(item);
            }
        }
        return list;
    }

    private JSONObject accountByPhone(String phone) throws JSONException {
        for (JSONObject account : accounts) {
            if (account.getString("phone").equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject account(int uid) throws JSONException {
        for (JSONObject account : accounts) {
            if (account.getInt("uid") == uid) {
                return account;
            }
        }
        throw new JSONException("no account " + uid);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
