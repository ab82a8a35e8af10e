// Stands for the app's own server (its API under /Api/ and its image host): a small in-memory replacement seeded from seed.json.
package planeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every reply is the envelope {code, info, data}, computed from the store (kind -> rows) and the request.
 * Rows refer to each other by id (company.planes, airport.sellers, school.*Licenses); users are found by
 * phone or randId. Uploaded files are kept in memory; every image path the seed names is a solid-colour PNG.
 */
public class PlaneServer {
    /** item kinds by RentOrderBean.type: 1 charter, 2 route, 3 rent a plane, 4 goods, 5 buy a plane, 6 course */
    private static final String[] ORDER_KINDS = {null, "charters", "routes", "planes", "goods", "planes", "courses"};
    private final HttpServer server;
    private final JSONObject db;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> images = new HashSet<>();
    private int nextId = 1;

    private PlaneServer(HttpServer server, JSONObject db) {
        this.server = server;
        this.db = db;
        scan(db);
        server.createContext("/", this::handle);
    }

    public static PlaneServer start(int port) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("plane.seed", "stubs/server/seed.json"))), UTF_8);
        PlaneServer s = new PlaneServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), JSON.parseObject(seed));
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** finds the next free id and the image paths the seed names */
    private void scan(Object o) {
        if (o instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                if (e.getKey().equals("id")) nextId = Math.max(nextId, ((Number) e.getValue()).intValue() + 1);
                scan(e.getValue());
            }
        } else if (o instanceof JSONArray) {
            for (Object x : (JSONArray) o) scan(x);
        } else if (o instanceof String && ((String) o).matches("[\\w/.-]+\\.(png|jpg)")) {
            images.add((String) o);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1), type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            byte[] out;
            if (path.startsWith("Api/")) {
                Req r = parse(ex);
                JSONObject reply;
                synchronized (this) {
                    reply = api(path.substring(4).toLowerCase(), r);
                }
                out = reply == null ? null : JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                out = files.containsKey(path) ? files.get(path) : images.contains(path) ? png(path) : null;
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private JSONObject api(String name, Req r) {
        switch (name) {
            case "checkversion": {
                JSONObject v = copy(db.getJSONObject("version"));
                v.put("url", r.host + v.getString("url"));
                return ok("", v);
            }
            case "getadvertising":
                return ok("获取成功", map(rows("advertisings"), a -> {
                    JSONObject o = copy(a);
                    o.put("good", a.getIntValue("type") == 0 ? null : item(byId(a.getIntValue("type") == 1 ? "planes" : "goods", a.getIntValue("goodId"))));
                    return o;
                }));
            // account
            case "login": {
                JSONObject u = find("users", "phone", r.str("phone"));
                return u != null && u.getString("password").equals(r.str("password")) ? ok("登录成功", user(u, r)) : fail("用户名或密码错误");
            }
            case "register": {
                JSONObject in = r.p.containsKey("user") ? JSON.parseObject(r.str("user")) : new JSONObject(new HashMap<>(r.p));
                String phone = any(in, "phone"), head = any(in, "headImg");
                if (phone == null || phone.isEmpty()) return fail("请输入手机号");
                if (find("users", "phone", phone) != null) return fail("该手机号已注册");
                JSONObject u = new JSONObject();
                u.put("phone", phone);
                u.put("password", any(in, "password"));
                u.put("userName", any(in, "userName"));
                u.put("regId", any(in, "regId"));
                u.put("randId", "R" + nextId++);
                u.put("headImg", head == null || head.isEmpty() ? null : head.startsWith("data:") || head.length() > 200 ? save(head, "h") : head);
                rows("users").add(u);
                return ok("注册成功", user(u, r));
            }
            case "modifyuserinfo": {
                JSONObject u = byPhone(r.str("phone"));
                if (u == null) return fail("用户不存在");
                for (String k : new String[]{"userName", "trueName", "idCard", "address", "workUnit"})
                    if (r.p.containsKey(k)) u.put(k, r.str(k));
                if (r.p.containsKey("gender")) u.put("gender", r.bool("gender"));
                return ok("修改成功", user(u, r));
            }
            case "modifyhead":
                if (byPhone(r.str("phone")) == null) return fail("用户不存在");
                return r.str("code").isEmpty() ? fail("图片为空") : reply(1, save(r.str("code"), "h"), null);
            case "modifyuserimg": {
                JSONObject u = byPhone(r.str("phone"));
                if (u == null) return fail("用户不存在");
                u.put("headImg", r.str("url"));
                return ok("修改成功", null);
            }
            case "resetpassword": {
                JSONObject u = byPhone(r.str("phone"));
                if (u == null) return fail("该手机号未注册");
                u.put("password", r.str("password"));
                return ok("密码重置成功", null);
            }
            case "uploadimagepost": {
                byte[] f = r.files.get("img");
                if (f == null) return fail("没有收到图片");
                String file = r.str("img"), path = "uploads/c/" + nextId++ + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".png");
                files.put(path, f);
                JSONObject data = new JSONObject();
                data.put("img", path);
                return ok("上传成功", data);
            }
            // user posts (动态) and 学员风采 posts share one kind and one id space
            case "getusercomments":
            case "getwtfcomments": {
                boolean wtf = name.contains("wtf");
                return page(r, desc(map(filter(rows("posts"), p -> p.getBooleanValue("wtf") == wtf), this::post)));
            }
            case "addusercomment":
            case "addwtfcomment": {
                JSONObject u = byPhone(r.str("phone"));
                if (u == null) return fail("请先登录");
                JSONObject p = created(r);
                p.put("wtf", name.contains("wtf"));
                p.put("userRandId", u.get("randId"));
                rows("posts").add(p);
                return ok("发布成功", null);
            }
            case "deleteusercomment":
                return rows("posts").remove(byId("posts", r.num("id"))) ? ok("删除成功", null) : fail("动态不存在");
            case "addusercommentreply":
            case "addwtfcommentreply": {
                JSONObject p = byId("posts", r.num("id"));
                if (p == null) return fail("动态不存在");
                JSONObject x = new JSONObject();
                x.put("userFromRandId", r.str("userFromRandId"));
                x.put("userToRandId", r.str("userToRandId"));
                x.put("body", r.str("body"));
                x.put("time", System.currentTimeMillis() / 1000);
                p.getJSONArray("replys").add(0, x);
                JSONObject o = postReply(x);
                o.put("id", p.get("id"));
                return ok("回复成功", o);
            }
            case "likeusercomment":
            case "likewtfcomment":
                return like(byId("posts", r.num("id")), r);
            // comments on an item (plane, goods, course) or on a seller message
            case "getgoodcomments":
            case "getsellermessagecomments": {
                boolean dynamic = name.contains("seller");
                return page(r, desc(map(filter(rows("comments"), c -> c.getIntValue("target") == r.num("id")
                        && c.getBooleanValue("dynamic") == dynamic), this::comment)));
            }
            case "addgoodcomment":
            case "addsellermessagecomment": {
                if (byPhone(r.str("phone")) == null) return fail("请先登录");
                JSONObject c = created(r);
                c.put("target", r.num("id"));
                c.put("dynamic", name.contains("seller"));
                c.put("phone", r.str("phone"));
                rows("comments").add(c);
                return ok("评论成功", null);
            }
            case "addgoodcommentreply":
            case "addsellermessagecommentreply": {
                JSONObject c = byId("comments", r.num("id")), u = byPhone(r.str("phone"));
                if (c == null || u == null) return fail(u == null ? "请先登录" : "评论不存在");
                JSONObject x = new JSONObject();
                x.put("id", nextId++);
                x.put("phone", u.get("phone"));
                x.put("body", r.str("body"));
                x.put("time", System.currentTimeMillis() / 1000);
                c.getJSONArray("replys").add(0, x);
                JSONObject o = new JSONObject();
                o.put("id", c.get("id"));
                o.put("userName", u.get("userName"));
                o.put("body", x.get("body"));
                o.put("img", u.get("headImg"));
                return ok("回复成功", o);
            }
            case "likegoodcomment":
            case "likesellermessagecomment":
                return like(byId("comments", r.num("id")), r);
            case "likesellermessage":
                return like(byId("sellerMessages", r.num("id")), r);
            // renting
            case "getareas":
                return page(r, near(r, map(rows("airports"), this::airport)));
            case "getsellers":
                return page(r, near(r, map(rows("companies"), this::company)));
            case "getplaneccc":
                return page(r, near(r, map(rows("charters"), PlaneServer::copy)));
            case "getplanebbb":
                return page(r, near(r, map(rows("routes"), PlaneServer::copy)));
            case "getmapplanes": {
                boolean rent = r.bool("isRent");
                return ok("获取成功", near(r, map(rows(rent ? "companies" : "schools"), s -> {
                    JSONObject m = new JSONObject();
                    for (String k : new String[]{"name", "lat", "lng", "address", "priceMin", "priceMax"}) m.put(k, s.get(k));
                    m.put("type", s.get("mapType"));
                    m.put(rent ? "seller" : "school", rent ? company(s) : school(s));
                    return m;
                })));
            }
            case "searchrent":
                return ok("获取成功", near(r, filter(r.num("type") == 1 ? map(rows("airports"), this::airport)
                        : map(rows("companies"), this::company), o -> matches(o, r.str("key")))));
            case "searchschool":
                return ok("获取成功", near(r, map(filter(rows("schools"), s -> (r.num("type") != 1 || s.getBooleanValue("domestic"))
                        && (r.num("type") != 2 || !s.getBooleanValue("domestic")) && matches(s, r.str("key"))), this::school)));
            case "getschools": {
                boolean domestic = r.p.containsKey("isDomestic") ? r.bool("isDomestic") : r.num("type") != 2;
                return page(r, near(r, map(filter(rows("schools"), s -> s.getBooleanValue("domestic") == domestic), this::school)));
            }
            // buying
            case "getplaneaaa":
                return page(r, map(filter(rows("planes"), p -> p.getDoubleValue("marketPrice") > 0), this::item));
            case "getsalegoods":
                return page(r, desc(map(filter(rows("goods"), g -> r.num("type") == 0 || g.getIntValue("type") == r.num("type")), this::item)));
            // favourites
            case "addcollection": {
                int goodId = r.num("goodId");
                boolean goods = byId("goods", goodId) != null;
                if (byPhone(r.str("phone")) == null) return fail("请先登录");
                if (!goods && byId("planes", goodId) == null) return fail("商品不存在");
                if (!filter(rows("favourites"), f -> f.getIntValue("goodId") == goodId && r.str("phone").equals(f.getString("phone"))).isEmpty())
                    return fail("已收藏");
                JSONObject f = new JSONObject();
                f.put("id", nextId++);
                f.put("goodId", goodId);
                f.put("phone", r.str("phone"));
                f.put("isGoods", goods);
                rows("favourites").add(f);
                return ok("收藏成功", null);
            }
            case "getcollection": {
                boolean goods = r.bool("isGoods");
                List<JSONObject> l = desc(filter(rows("favourites"), f -> r.str("phone").equals(f.getString("phone")) && f.getBooleanValue("isGoods") == goods));
                return page(r, map(l, f -> {
                    JSONObject o = item(byId(goods ? "goods" : "planes", f.getIntValue("goodId")));
                    o.put("delId", f.get("id"));
                    return o;
                }));
            }
            case "deletecollection":
                return rows("favourites").remove(byId("favourites", r.num("id"))) ? ok("删除成功", null) : fail("收藏不存在");
            // the rest
            case "getmessages":
                return page(r, desc(map(rows("messages"), PlaneServer::copy)));
            case "addorder": {
                JSONObject o = r.p.containsKey("data") ? JSON.parseObject(r.str("data")) : new JSONObject(new HashMap<>(r.p));
                String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId++;
                o.put("id", nextId++);
                o.put("orderId", orderId);
                o.put("createdAt", now());
                o.put("status", "未支付");
                if (!o.containsKey("payType")) o.put("payType", 1);
                rows("orders").add(o);
                return reply(1, orderId, null);
            }
            case "getorders":
                return page(r, map(desc(filter(rows("orders"), o -> r.str("phone").equals(o.getString("phone")))), this::order));
            case "addsignup": {
                JSONObject f = record(r);
                f.put("type", r.num("type"));
                rows("forms").add(f);
                return ok("提交成功，我们会尽快与您联系", null);
            }
            case "getforms":
                return page(r, desc(map(filter(rows("forms"), f -> r.str("phone").equals(f.getString("phone"))), PlaneServer::copy)));
            case "getmycomments": {
                JSONObject u = byPhone(r.str("phone"));
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject p : rows("posts"))
                    for (JSONObject x : list(p.getJSONArray("replys")))
                        if (u != null && u.getString("randId").equals(x.getString("userToRandId"))) l.add(postReply(x));
                l.sort(Comparator.comparingLong((JSONObject x) -> x.getLongValue("time")).reversed());
                return page(r, l);
            }
            case "addfeedback": {
                JSONObject f = record(r);
                rows("feedbacks").add(f);
                return ok("感谢您的反馈", null);
            }
            default:
                return null;
        }
    }

    // ---- rows as the app reads them ----

    private JSONObject user(JSONObject u, Req r) {
        JSONObject o = copy(u);
        o.remove("password");
        String head = u.getString("headImg");
        o.put("headImg", head == null || head.isEmpty() ? null : r.host + head);
        return o;
    }

    private JSONObject post(JSONObject p) {
        JSONObject o = copy(p), u = who("randId", p.getString("userRandId"));
        o.put("userName", u.get("userName"));
        o.put("userImg", u.get("headImg"));
        o.put("gender", u.getBooleanValue("gender") ? 1 : 0);
        o.put("replys", map(list(p.getJSONArray("replys")), this::postReply));
        return o;
    }

    private JSONObject postReply(JSONObject x) {
        JSONObject o = copy(x), from = who("randId", x.getString("userFromRandId")), to = who("randId", x.getString("userToRandId"));
        o.put("userFrom", from.get("userName"));
        o.put("userFromImg", from.get("headImg"));
        o.put("userTo", to.get("userName"));
        o.put("userToImg", to.get("headImg"));
        return o;
    }

    private JSONObject comment(JSONObject c) {
        JSONObject o = copy(c), u = who("phone", c.getString("phone"));
        o.put("userName", u.get("userName"));
        o.put("userImg", u.get("headImg"));
        o.put("replys", map(list(c.getJSONArray("replys")), x -> {
            JSONObject y = copy(x), w = who("phone", x.getString("phone"));
            y.put("userName", w.get("userName"));
            y.put("img", w.get("headImg"));
            return y;
        }));
        return o;
    }

    /** a plane, goods or course with its comment count */
    private JSONObject item(JSONObject i) {
        if (i == null) return null;
        JSONObject o = copy(i);
        o.put("comments", filter(rows("comments"), c -> c.getIntValue("target") == i.getIntValue("id") && !c.getBooleanValue("dynamic")).size());
        return o;
    }

    private JSONObject company(JSONObject c) {
        return refs(c, "planes", "planes", this::item);
    }

    private JSONObject airport(JSONObject a) {
        return refs(a, "sellers", "companies", this::company);
    }

    private JSONObject school(JSONObject s) {
        return refs(refs(s, "privateLicenses", "courses", this::item), "businessLicenses", "courses", this::item);
    }

    private JSONObject order(JSONObject o) {
        int type = o.getIntValue("type");
        JSONObject i = type > 0 && type < ORDER_KINDS.length ? byId(ORDER_KINDS[type], o.getIntValue("goodId")) : null, out = new JSONObject();
        for (String k : new String[]{"orderId", "createdAt", "status", "payType", "price"}) out.put(k, o.get(k));
        if (i != null) {
            JSONArray imgs = i.getJSONArray("imgs");
            out.put("name", i.containsKey("name") ? i.get("name") : i.get("model"));
            out.put("img", i.containsKey("img") ? i.get("img") : imgs == null || imgs.isEmpty() ? null : imgs.get(0));
            if (o.getDoubleValue("price") <= 0) out.put("price", i.getDoubleValue(i.containsKey("marketPrice") ? "marketPrice" : "price"));
        }
        return out;
    }

    /** replaces the ids in key with the rows of kind they name */
    private JSONObject refs(JSONObject row, String key, String kind, Function<JSONObject, JSONObject> f) {
        JSONObject o = copy(row);
        List<JSONObject> l = new ArrayList<>();
        for (Object id : row.getJSONArray(key)) {
            JSONObject x = byId(kind, ((Number) id).intValue());
            if (x != null) l.add(f.apply(x));
        }
        o.put(key, l);
        return o;
    }

    /** sets dis (km) from the request's lat/lng and sorts by it */
    private static List<JSONObject> near(Req r, List<JSONObject> l) {
        double lat = r.dbl("lat"), lng = r.dbl("lng");
        boolean has = r.p.containsKey("lat") && r.p.containsKey("lng");
        for (JSONObject o : l) {
            double a = Math.toRadians(o.getDoubleValue("lat")), b = Math.toRadians(lat), d = Math.toRadians(o.getDoubleValue("lng") - lng);
            double km = 6371 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(d)));
            o.put("dis", has ? Math.round(km * 10) / 10.0 : 0);
        }
        if (has) l.sort(Comparator.comparingDouble(o -> o.getDoubleValue("dis")));
        return l;
    }

    private static boolean matches(JSONObject o, String key) {
        return String.valueOf(o.get("name")).contains(key) || String.valueOf(o.get("address")).contains(key);
    }

    private static JSONObject page(Req r, List<JSONObject> l) {
        int size = r.num("pageSize"), from = Math.max(r.num("page"), 1) - 1;
        if (size > 0) l = l.subList(Math.min(from * size, l.size()), Math.min((from + 1) * size, l.size()));
        return ok("获取成功", l);
    }

    private JSONObject like(JSONObject o, Req r) {
        if (o == null) return fail("内容不存在");
        o.put("good", Math.max(0, o.getIntValue("good") + r.num("good")));
        return ok("操作成功", null);
    }

    /** a new post or comment: id, time, body and the uploaded images (failed ones arrive as "null") */
    private JSONObject created(Req r) {
        JSONObject o = new JSONObject();
        o.put("id", nextId++);
        o.put("createdAt", now());
        o.put("body", r.str("body"));
        o.put("good", 0);
        List<String> imgs = new ArrayList<>();
        for (String s : r.str("imgs").split(","))
            if (!s.isEmpty()) imgs.add(s);
        o.put("imgs", imgs);
        o.put("replys", new JSONArray());
        return o;
    }

    /** a form or feedback as sent */
    private JSONObject record(Req r) {
        JSONObject o = new JSONObject(new HashMap<>(r.p));
        o.put("id", nextId++);
        o.put("createdAt", now());
        return o;
    }

    /** stores a (data-URI) base64 image and returns its path */
    private String save(String data, String dir) {
        String path = "uploads/" + dir + "/" + nextId++ + ".png";
        files.put(path, Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1)));
        return path;
    }

    // ---- store ----

    @SuppressWarnings("unchecked")
    private List<JSONObject> rows(String kind) {
        if (!db.containsKey(kind)) db.put(kind, new JSONArray());
        return (List<JSONObject>) (List<?>) db.getJSONArray(kind);
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(JSONArray a) {
        return (List<JSONObject>) (List<?>) a;
    }

    private JSONObject find(String kind, String key, Object value) {
        for (JSONObject o : rows(kind))
            if (String.valueOf(value).equals(String.valueOf(o.get(key)))) return o;
        return null;
    }

    private JSONObject byId(String kind, int id) {
        return find(kind, "id", id);
    }

    private JSONObject byPhone(String phone) {
        return find("users", "phone", phone);
    }

    /** the user, or an empty one when nobody has that key */
    private JSONObject who(String key, String value) {
        JSONObject u = find("users", key, value);
        return u == null ? new JSONObject() : u;
    }

    private static List<JSONObject> filter(List<JSONObject> l, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : l) if (p.test(o)) out.add(o);
        return out;
    }

    private static List<JSONObject> map(List<JSONObject> l, Function<JSONObject, JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : l) out.add(f.apply(o));
        return out;
    }

    /** newest (highest id) first */
    private static List<JSONObject> desc(List<JSONObject> l) {
        l.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("id")).reversed());
        return l;
    }

    private static JSONObject copy(JSONObject o) {
        return (JSONObject) o.clone();
    }

    private static String any(JSONObject in, String key) {
        String v = in.getString(key);
        return v != null ? v : in.getString(Character.toUpperCase(key.charAt(0)) + key.substring(1));
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date());
    }

    private static JSONObject reply(int code, String info, Object data) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("info", info);
        o.put("data", data);
        return o;
    }

    private static JSONObject ok(String info, Object data) {
        return reply(1, info, data);
    }

    private static JSONObject fail(String info) {
        return reply(0, info, null);
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.4f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- request parameters: query string, urlencoded or multipart form, or a JSON body ----

    private static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String host;

        String str(String k) {
            return p.containsKey(k) ? p.get(k) : "";
        }

        int num(String k) {
            try {
                return (int) Double.parseDouble(str(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double dbl(String k) {
            try {
                return Double.parseDouble(str(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean bool(String k) {
            return str(k).equals("1") || str(k).equalsIgnoreCase("true");
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        form(r, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body = new String(buf.toByteArray(), ISO_8859_1);
        if (type.startsWith("multipart/")) {
            for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int h = part.indexOf("\r\n\r\n");
                String name = attr(part, "name"), file = attr(part, "filename");
                if (h < 0 || name == null) continue;
                byte[] value = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
                if (file != null) r.files.put(name, value);
                r.p.put(name, file != null ? file : new String(value, UTF_8));
            }
        } else if (type.contains("json")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(new String(body.getBytes(ISO_8859_1), UTF_8)).entrySet())
                r.p.put(e.getKey(), e.getValue() instanceof String ? (String) e.getValue() : JSON.toJSONString(e.getValue()));
        } else {
            form(r, body);
        }
        return r;
    }

    private static String attr(String part, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(part.substring(0, Math.max(0, part.indexOf("\r\n\r\n"))));
        return m.find() ? m.group(1) : null;
    }

    private static void form(Req r, String q) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }
}
