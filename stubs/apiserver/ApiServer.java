// Stand-in for the app's news/CMS server (see shared/SERVER.md): answers the paths the app calls,
// by path whatever the host, from in-memory state seeded from seed.json beside this class. The upload
// tokens of GetQiniuInfo, and the uploads made with them, belong to QiniuUpload on the same port.
// Seeded logins: "test" (Id 1001) token "tok-test", password "123456"
// (MD5 e10adc3949ba59abbe56e057f20f883e), linked to qq open id "QQ-OPENID-TEST";
// "demo" (Id 1002) token "tok-demo", password "111111" (MD5 96e79218965eb72c92a549dd5a330112).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int SIGN_POINTS = 5, LOGIN_POINTS = 2, COMMENT_POINTS = 2, SHARE_POINTS = 3;

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final QiniuUpload uploads = new QiniuUpload();
    private int nextId = 10000;

    private ApiServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonObject u : list("Users")) {
            sessions.put(str(u, "Token"), u);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A copy of one stored table (e.g. "Notes"), for tests to check what was saved. */
    public synchronized JsonArray table(String name) {
        return db.getAsJsonArray(name).deepCopy();
    }

    /** The bytes of a file uploaded under key, or null. */
    public byte[] file(String key) {
        return uploads.file(key);
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8731);
        System.out.println("http://127.0.0.1:" + server.port());
    }

    /** One request: its normalised path and its parameters (query string and JSON body), keys lower-cased. */
    private static class Req {
        final String path;
        final Map<String, JsonElement> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            // The raw target, as "//api/..." would otherwise be read as a host.
            String[] target = ex.getRequestURI().toString().split("\\?", 2);
            path = target[0].toLowerCase().replaceAll("/+", "/").replaceAll("(.)/$", "$1");
            if (target.length > 1) {
                for (String pair : target[1].split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(),
                                GSON.toJsonTree(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)));
                    }
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.put(e.getKey().toLowerCase(), e.getValue());
                }
            }
        }

        String s(String name) {
            JsonElement v = params.get(name.toLowerCase());
            return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
        }

        int i(String name, int def) {
            String v = s(name);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String name) {
            try {
                return Double.parseDouble(s(name));
            } catch (RuntimeException e) {
                return Double.NaN;
            }
        }

        int page() {
            return Math.max(1, i("PageIndex", i("Page", 1)));
        }

        int size() {
            int n = i("PageSize", 15);
            return n > 0 ? n : 15;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().matches("/|/(mkblk|bput|mkfile)/.*")) {
            uploads.handle(ex);
            return;
        }
        int status = 200;
        JsonElement out;
        try {
            Req q = new Req(ex);
            synchronized (this) {
                out = route(q);
            }
            if (out == null) {
                status = 404;
                out = obj("Code", 404, "Message", "接口不存在");
            }
        } catch (RuntimeException e) {
            status = 400;
            out = obj("Code", 400, "Message", "请求有误");
        }
        byte[] b = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private JsonElement route(Req q) {
        switch (q.path) {
            case "/api/volunteeractivity/getvolunteeractivitylist": return activityList(q);
            case "/api/volunteeractivity/getactivitytype": return obj("Data", db.get("ActivityTypes"));
            case "/api/volunteeractivity/getvolunteeractivitystatus": return obj("List", db.get("Statuses"));
            case "/api/article/classify": return classify(q);
            case "/api/volunteeractivity/getmyvolunteeractivitylist": return myActivities(q);
            case "/api/volunteeractivity/getappapplyperson": return applyPerson(q);
            case "/api/volunteeractivity/appactivityapplypersonsave": return saveHelp(q);
            case "/api/volunteeractivity/getmyactivitydetail": return helpDetail(q);
            case "/api/volunteeractivity/activityapplypersonsave": return signUp(q);
            case "/api/article/getqiniuinfo": return qiniu(q);
            case "/api/volunteeractivity/applypersonnotepublish": return publishNote(q);
            case "/api/commentapi/getcommentlist": return comments(q);
            case "/api/article/comment": return postComment(q);
            case "/api/user/getuserinfobytoken": return userInfo(q);
            case "/api/user/signin": return signIn(q);
            case "/api/region/getweather": return weather(q);
            case "/api/auth/checkaccesstoken": return checkAccessToken(q);
            case "/api/user/update": return updateUser(q);
            case "/api/user/updatepassword": return updatePassword(q);
            case "/api/device/savedetailinfo": return saveDevice(q);
            case "/api/feedback/post": return feedback(q);
            case "/api/article/postshare": return postShare(q);
            case "/api/share/share": return share(q);
            case "/api/merchant/querymerchantsnew": return merchants(q);
            case "/api/merchant/queryproductsseach": return products(q);
            default: return null;
        }
    }

    // ---- volunteer activities and help requests

    private JsonElement activityList(Req q) {
        int type = q.i("Type", -1), status = q.i("Status", -1), cls = q.i("ClassifyId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : list("Activities")) {
            if ((type == -1 || num(a, "Type") == type) && (status == -1 || statusOf(a) == status)
                    && (cls == 0 || num(a, "ClassifyId") == cls)) {
                rows.add(a);
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> str(a, "ActivityTime")).reversed());
        return obj("Data", pageOf(rows, q, this::activityRow));
    }

    /** Status value from the sign-ups against the places needed: 0 none taken, 1 some, 2 all. */
    private int statusOf(JsonObject a) {
        int taken = 0;
        for (JsonObject s : list("Signups")) {
            if (num(s, "ActivityId") == num(a, "Idx")) {
                taken++;
            }
        }
        return taken == 0 ? 0 : taken < num(a, "Need") ? 1 : 2;
    }

    private JsonObject activityRow(JsonObject a) {
        return obj("Idx", num(a, "Idx"), "Title", str(a, "Title"), "ActivityType", text("ActivityTypes", num(a, "Type")),
                "ActivityTime", str(a, "ActivityTime"), "ImageSrc", str(a, "ImageSrc"),
                "Status", text("Statuses", statusOf(a)), "Url", str(a, "Url"));
    }

    private String text(String listName, int value) {
        for (JsonObject t : list(listName)) {
            if (num(t, "Value") == value) {
                return str(t, "Text");
            }
        }
        return "";
    }

    private JsonElement classify(Req q) {
        int typeId = q.i("TypeId", -1), pidx = q.i("Pidx", -1);
        JsonArray out = new JsonArray();
        for (JsonObject c : list("Classify")) {
            if (num(c, "TypeId") == typeId && (pidx == -1 || num(c, "Pidx") == pidx)) {
                out.add(obj("Id", num(c, "Id"), "Name", str(c, "Name"), "Url", str(c, "Url")));
            }
        }
        return out;
    }

    private JsonElement myActivities(Req q) {
        JsonObject user = user(q);
        if (user == null) {
            return obj("State", false, "Message", "请先登录", "Data", obj("Data", new JsonArray()));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : list("Signups")) {
            if (num(s, "UserId") == num(user, "Id")) {
                rows.add(0, find("Activities", "Idx", num(s, "ActivityId")));
            }
        }
        return obj("State", true, "Data", pageOf(rows, q, this::activityRow));
    }

    private JsonElement applyPerson(Req q) {
        JsonObject user = user(q);
        if (user == null) {
            return obj("State", false, "Message", "请先登录");
        }
        return obj("State", true, "Data", user.get("Person"));
    }

    private JsonElement saveHelp(Req q) {
        JsonObject user = user(q);
        if (user == null) {
            return obj("State", false, "Message", "请先登录");
        }
        if (blank(q.s("Content")) || blank(q.s("ApplyName"))) {
            return obj("State", false, "Message", "请完善求助信息");
        }
        JsonObject help = copy(q, "ApplyName", "Sex", "Age", "IDNumber", "Address", "Tel", "Phone", "Content");
        remember(user, help);
        help.addProperty("Idx", nextId++);
        help.addProperty("UserId", num(user, "Id"));
        help.addProperty("Nid", q.s("Nid"));
        help.addProperty("Status", "待审核");
        help.addProperty("CreateTime", now());
        db.getAsJsonArray("Helps").add(help);
        return obj("State", true, "Message", "提交成功，请等待审核");
    }

    private JsonElement helpDetail(Req q) {
        JsonObject user = user(q);
        if (user == null) {
            return obj("State", false, "Message", "请先登录");
        }
        JsonObject help = find("Helps", "Idx", q.i("Id", 0));
        if (help == null || num(help, "UserId") != num(user, "Id")) {
            return obj("State", false, "Message", "求助信息不存在");
        }
        return obj("State", true, "Data", help);
    }

    private JsonElement signUp(Req q) {
        JsonObject user = user(q);
        if (user == null) {
            return obj("State", false, "Message", "请先登录");
        }
        JsonObject act = find("Activities", "Idx", q.i("VolunteerActivityId", 0));
        if (act == null) {
            return obj("State", false, "Message", "活动不存在");
        }
        for (JsonObject s : list("Signups")) {
            if (num(s, "UserId") == num(user, "Id") && num(s, "ActivityId") == num(act, "Idx")) {
                return obj("State", false, "Message", "您已报名该活动");
            }
        }
        if (statusOf(act) == 2) {
            return obj("State", false, "Message", "该活动已认领完");
        }
        if (blank(q.s("ApplyName")) || blank(q.s("Tel"))) {
            return obj("State", false, "Message", "请完善报名信息");
        }
        JsonObject s = copy(q, "ApplyName", "Sex", "Age", "Tel", "IDNumber", "CompanyName");
        remember(user, s);
        s.addProperty("UserId", num(user, "Id"));
        s.addProperty("ActivityId", num(act, "Idx"));
        s.addProperty("ClaimIDs", q.s("ClaimIDs"));
        s.addProperty("CreateTime", now());
        db.getAsJsonArray("Signups").add(s);
        return obj("State", true, "Message", "认领成功");
    }

    /** Keeps the applicant details last given, for the next form's prefill. */
    private void remember(JsonObject user, JsonObject details) {
        JsonObject person = user.has("Person") ? user.getAsJsonObject("Person") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : details.entrySet()) {
            person.add(e.getKey(), e.getValue());
        }
        person.remove("Content");
        person.remove("CompanyName");
        user.add("Person", person);
    }

    private JsonElement qiniu(Req q) {
        if (user(q) == null) {
            return obj("Result", false, "Message", "请先登录");
        }
        return obj("Result", true, "Token", uploads.token(), "Message", "");
    }

    private JsonElement publishNote(Req q) {
        JsonObject user = user(q);
        if (user == null) {
            return obj("State", false, "Message", "请先登录");
        }
        if (blank(q.s("Detail"))) {
            return obj("State", false, "Message", "内容不可为空");
        }
        JsonObject note = copy(q, "NoteType", "Title", "Detail");
        String files = q.s("ApplyPersonNoteFiles");
        note.add("Files", blank(files) ? new JsonArray() : JsonParser.parseString(files));
        note.addProperty("Idx", nextId++);
        note.addProperty("UserId", num(user, "Id"));
        note.addProperty("VolunteerActivityId", q.i("VolunteerActivityId", 0));
        note.addProperty("CreateTime", now());
        db.getAsJsonArray("Notes").add(note);
        return obj("State", true, "Message", "发布成功");
    }

    // ---- comments

    private JsonElement comments(Req q) {
        int id = q.i("Id", 0), typeValue = q.i("TypeValue", 4);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list("Comments")) {
            if (num(c, "ArticleId") == id && num(c, "TypeValue") == typeValue) {
                rows.add(0, c);
            }
        }
        JsonObject page = pageOf(rows, q, this::bigComment);
        return obj("Status", true, "AllPage", page.get("AllPage"), "Data", page.get("Data"));
    }

    /** A top comment with its replies under Layers. */
    private JsonObject bigComment(JsonObject c) {
        JsonArray layers = new JsonArray();
        for (JsonElement r : c.getAsJsonArray("Replies")) {
            layers.add(layerComment(r.getAsJsonObject()));
        }
        JsonObject row = layerComment(c);
        row.add("Layers", layers);
        return row;
    }

    private JsonObject layerComment(JsonObject c) {
        JsonObject u = find("Users", "Id", num(c, "U_Id"));
        return obj("Idx", num(c, "Idx"), "UserName", u == null ? "" : displayName(u), "UserImage", u == null ? "" : str(u, "Image"),
                "Detail", str(c, "Detail"), "CreateDate", str(c, "CreateTime"));
    }

    private JsonElement postComment(Req q) {
        JsonObject user = user(q);
        if (user == null) {
            return obj("Result", "false", "Integral", 0, "Message", "请先登录");
        }
        if (blank(q.s("Detail"))) {
            return obj("Result", "false", "Integral", 0, "Message", "评论内容不可为空");
        }
        JsonObject c = obj("Idx", nextId++, "U_Id", num(user, "Id"), "Detail", q.s("Detail"), "CreateTime", now());
        int typeValue = q.i("TypeValue", 0), target = q.i("ArticleId", 0);
        if (typeValue == 11) {
            JsonObject thread = null;
            for (JsonObject t : list("Comments")) {
                if (num(t, "Idx") == target || find(t.getAsJsonArray("Replies"), "Idx", target) != null) {
                    thread = t;
                }
            }
            if (thread == null) {
                return obj("Result", "false", "Integral", 0, "Message", "评论不存在");
            }
            c.addProperty("ReplyIdx", target);
            thread.getAsJsonArray("Replies").add(c);
        } else {
            c.addProperty("ArticleId", target);
            c.addProperty("TypeValue", typeValue > 0 ? typeValue : 4);
            c.add("Replies", new JsonArray());
            db.getAsJsonArray("Comments").add(c);
        }
        int points = award(user, "CommentDate", COMMENT_POINTS);
        return obj("Result", "true", "Integral", points, "Message", "评论成功");
    }

    // ---- user, session and settings

    private JsonElement userInfo(Req q) {
        JsonObject u = user(q);
        if (u == null) {
            return blank(q.s("Token")) ? obj("Code", 1, "Message", "请先登录") : obj("Code", 40001, "Message", "登录已过期，请重新登录");
        }
        int points = award(u, "LoginDate", LOGIN_POINTS);
        JsonObject data = obj("Sex", u.get("Sex"), "User_RealName", str(u, "User_RealName"), "User_Name", str(u, "User_Name"),
                "InviteCode", str(u, "InviteCode"), "Image", str(u, "Image"),
                "IsBindQQ", bound(u, "qq"), "IsBindWeChat", bound(u, "wechat"), "IsBindWeiBo", bound(u, "weibo"),
                "IsTemp", num(u, "IsTemp"), "ShareUrl", "https://cms.newsapp.example/invite?code=" + str(u, "InviteCode"),
                "ShareTitle", displayName(u) + "邀请您加入", "ShareDescription", "填写邀请码 " + str(u, "InviteCode") + " 领积分",
                "Expand", obj("IntegralCount", num(u, "Integral"), "IsSignIn", today().equals(str(u, "SignDate")) ? 1 : 0));
        return obj("Code", 0, "Message", "", "Integral", points, "Data", data);
    }

    private JsonElement signIn(Req q) {
        JsonObject u = user(q);
        if (u == null) {
            return blank(q.s("Token")) ? obj("Code", 1, "Integral", 0, "Message", "请先登录")
                    : obj("Code", 40001, "Integral", 0, "Message", "登录已过期，请重新登录");
        }
        int points = award(u, "SignDate", SIGN_POINTS);
        return points == 0 ? obj("Code", 1, "Integral", 0, "Message", "今天已签到")
                : obj("Code", 0, "Integral", points, "Message", "签到成功");
    }

    /** Adds the points once a day per kind (the date is kept under dateKey); answers the points given. */
    private int award(JsonObject u, String dateKey, int points) {
        if (today().equals(str(u, dateKey))) {
            return 0;
        }
        u.addProperty(dateKey, today());
        u.addProperty("Integral", num(u, "Integral") + points);
        return points;
    }

    private JsonElement weather(Req q) {
        JsonElement w = db.getAsJsonObject("Weather").get(String.valueOf(q.s("Id")));
        return w == null ? obj("Code", 1, "Message", "暂无该城市天气") : obj("Code", 0, "Message", "", "Data", w);
    }

    private JsonElement checkAccessToken(Req q) {
        String platform = q.s("Platform"), openId = q.s("OpenId");
        if (blank(platform) || blank(openId) || blank(q.s("AccessToken"))) {
            return obj("Code", 1, "Message", "授权信息不完整");
        }
        String link = platform.toLowerCase() + ":" + openId;
        JsonObject u = null;
        for (JsonObject c : list("Users")) {
            if (c.getAsJsonArray("Links").contains(GSON.toJsonTree(link))) {
                u = c;
            }
        }
        if (u == null) {
            int id = nextId++;
            JsonArray links = new JsonArray();
            links.add(link);
            u = obj("Id", id, "User_Name", platform.toLowerCase() + "_" + id, "User_RealName", "", "Sex", true,
                    "InviteCode", Integer.toString(id * 7919, 36).toUpperCase(), "Image", "", "Password", "", "Phone", "",
                    "IsTemp", 1, "Integral", 0, "SignDate", "", "LoginDate", "", "Links", links);
            db.getAsJsonArray("Users").add(u);
        }
        String token = "tok-" + UUID.randomUUID();
        sessions.put(token, u);
        return obj("Code", 0, "Message", "登录成功", "Data", obj("ID", num(u, "Id"),
                "User_Name", str(u, "User_Name"), "Token", token, "Phone", str(u, "Phone"), "IsTemp", num(u, "IsTemp")));
    }

    private JsonElement updateUser(Req q) {
        JsonObject u = user(q);
        if (u == null) {
            return obj("Code", 40001, "Integral", 0, "Message", "登录已过期，请重新登录");
        }
        String realName = q.s("User_RealName");
        if (realName != null) {
            if (blank(realName)) {
                return obj("Code", 1, "Integral", 0, "Message", "昵称不能为空");
            }
            u.addProperty("User_RealName", realName.trim());
        }
        if (q.s("Sex") != null) {
            u.addProperty("Sex", q.i("Sex", 1) == 1);
        }
        return obj("Code", 0, "Integral", 0, "Message", "修改成功");
    }

    private JsonElement updatePassword(Req q) {
        JsonObject u = user(q);
        if (u == null) {
            return obj("Code", 40001, "Message", "登录已过期，请重新登录");
        }
        String oldPwd = q.s("OldPwd"), newPwd = q.s("NewPwd");
        if (oldPwd == null || !oldPwd.equalsIgnoreCase(str(u, "Password"))) {
            return obj("Code", 1, "Message", "原密码错误");
        }
        if (blank(newPwd)) {
            return obj("Code", 1, "Message", "新密码不能为空");
        }
        u.addProperty("Password", newPwd.toLowerCase());
        return obj("Code", 0, "Message", "密码修改成功");
    }

    private JsonElement saveDevice(Req q) {
        String key = q.s("DeviceToken");
        if (blank(key)) {
            return obj("Code", 1, "Message", "设备号为空");
        }
        JsonArray devices = db.getAsJsonArray("Devices");
        devices.remove(find(devices, "DeviceToken", key));
        devices.add(copy(q, "DeviceToken", "TelNumber", "Mobileplat", "OsVer", "GPS", "MobileType", "NewspaperGroupIdx",
                "ScreenPoint", "Uid", "KeyType"));
        return obj("Code", 0, "Message", "保存成功");
    }

    private JsonElement feedback(Req q) {
        if (blank(q.s("Detail"))) {
            return obj("Code", 1, "Message", "反馈内容不能为空");
        }
        JsonObject f = copy(q, "Uid", "MobilePhone", "Detail", "NewspaperGroupIdx");
        f.addProperty("CreateTime", now());
        db.getAsJsonArray("Feedback").add(f);
        return obj("Code", 0, "Message", "感谢您的反馈");
    }

    /** Share report: the first share of an item by a user earns points. */
    private JsonElement postShare(Req q) {
        JsonObject u = user(q);
        if (u == null) {
            return obj("Result", false, "Integral", 0, "Message", "请先登录");
        }
        String item = q.s("TypeValue") + ":" + q.s("TypeIndex");
        boolean first = true;
        for (JsonObject s : list("Shares")) {
            first &= !(num(s, "UserId") == num(u, "Id") && item.equals(str(s, "Item")));
        }
        db.getAsJsonArray("Shares").add(obj("UserId", num(u, "Id"), "Item", item, "ShareType", q.s("ShareType"), "CreateTime", now()));
        int points = first ? SHARE_POINTS : 0;
        u.addProperty("Integral", num(u, "Integral") + points);
        return obj("Result", true, "Integral", points, "Message", "分享成功");
    }

    private JsonElement share(Req q) {
        JsonObject u = user(q);
        if (u == null) {
            return obj("Code", 40001, "Message", "登录已过期，请重新登录");
        }
        db.getAsJsonArray("Shares").add(obj("UserId", num(u, "Id"), "Item", q.s("dataType") + ":" + q.s("dataKeyID"),
                "ShareType", q.s("shareType"), "CreateTime", now()));
        return obj("Code", 0, "Message", "分享成功");
    }

    // ---- shops

    private JsonElement merchants(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : list("Merchants")) {
            if (shopMatch(q, m, "Name")) {
                JsonObject row = m.deepCopy();
                row.addProperty("Distance", distance(q, m));
                rows.add(row);
            }
        }
        sortShops(q, rows, "Grade");
        return obj("Code", 0, "Message", "", "Data", pageOf(rows, q, m -> obj("Idx", num(m, "Idx"), "Name", str(m, "Name"),
                "Image", str(m, "Image"), "Url", str(m, "Url"), "Address", str(m, "Address"), "Distance", m.get("Distance"),
                "Grade", num(m, "Grade"), "AvgConsumption", m.get("AvgConsumption"), "ImageIco", str(m, "ImageIco"))));
    }

    private JsonElement products(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : list("Products")) {
            if (shopMatch(q, p, "Title")) {
                JsonObject row = p.deepCopy();
                row.addProperty("Distance", distance(q, find("Merchants", "Idx", num(p, "MerchantIdx"))));
                rows.add(row);
            }
        }
        sortShops(q, rows, "SaledCount");
        return obj("Code", 0, "Message", "", "Data", pageOf(rows, q, p -> obj("ProductId", num(p, "ProductId"),
                "Title", str(p, "Title"), "Image", str(p, "Image"), "Url", str(p, "Url"), "PresentPrice", p.get("PresentPrice"),
                "OriginalPrice", p.get("OriginalPrice"), "SaledCount", num(p, "SaledCount"))));
    }

    private static boolean shopMatch(Req q, JsonObject item, String nameKey) {
        int cls = q.i("ClassifyID", -1);
        String key = q.s("Key");
        return (cls <= 0 || num(item, "ClassifyID") == cls) && (blank(key) || str(item, nameKey).contains(key.trim()));
    }

    private static void sortShops(Req q, List<JsonObject> rows, String topKey) {
        if ("Distance".equalsIgnoreCase(q.s("Type"))) {
            rows.sort(Comparator.comparingDouble(r -> r.get("Distance").getAsDouble()));
        } else if ("Top".equalsIgnoreCase(q.s("Type"))) {
            rows.sort(Comparator.comparingDouble((JsonObject r) -> r.get(topKey).getAsDouble()).reversed());
        }
    }

    /** Metres from the caller's GPS_X (longitude) / GPS_Y (latitude) to the place; 0 without a position. */
    private static double distance(Req q, JsonObject place) {
        double lng = q.d("GPS_X"), lat = q.d("GPS_Y");
        if (Double.isNaN(lng) || Double.isNaN(lat) || place == null) {
            return 0;
        }
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(place.get("GPS_Y").getAsDouble());
        double dl = Math.toRadians(place.get("GPS_X").getAsDouble() - lng);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    // ---- helpers

    private JsonObject user(Req q) {
        String token = q.s("Token");
        return token == null ? null : sessions.get(token);
    }

    private static String displayName(JsonObject u) {
        return blank(str(u, "User_RealName")) ? str(u, "User_Name") : str(u, "User_RealName");
    }

    private static boolean bound(JsonObject u, String platform) {
        for (JsonElement l : u.getAsJsonArray("Links")) {
            if (l.getAsString().startsWith(platform + ":")) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject pageOf(List<JsonObject> rows, Req q, java.util.function.Function<JsonObject, JsonObject> view) {
        int size = q.size(), from = (q.page() - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            data.add(view.apply(rows.get(i)));
        }
        return obj("AllPage", (rows.size() + size - 1) / size, "Data", data);
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String listName, String key, int value) {
        return find(db.getAsJsonArray(listName), key, value);
    }

    private static JsonObject find(JsonArray array, String key, Object value) {
        for (JsonElement e : array) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject copy(Req q, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement v = q.params.get(k.toLowerCase());
            if (v != null && !v.isJsonNull()) {
                o.add(k, v);
            }
        }
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
