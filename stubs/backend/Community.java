// Stands in for the app's community server (baseUrl_FY of the config asset; app/network2/ApiManager over
// Retrofit): users made by device login, released works with their uploaded covers, likes, stars, gifts,
// follows, notifications and scores, kept in memory while the server runs.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The community API under /api/ and the uploaded files under /uploads/.
 * <p>
 * A request carries the headers appid, chnl, ver and token (HeaderInterceptor); every endpoint but
 * usercustom/appLogin (sent with without_token: 1) answers HTTP 401 to a token it never gave; each
 * login gives the device's user one more token. GET requests carry ?ENCODE_DATA=, POST requests the
 * body {"ENCODE_DATA":"..."}, both Base64 of the request JSON (platform.ParamHelper); api/common/upload
 * is a multipart POST with the part "file". The answer is {code, msg, time, data}, code 200 on success,
 * data the answer JSON (or a bare id) under AES/CBC/PKCS5Padding with AES_KEY_FY and the IV the app
 * passes, in Base64 (platform.UrlHelper); an action that returns nothing answers data "".
 * <p>
 * Each path answers what the app reads from it (ApiManager sends some methods to paths of other
 * names): follow/getFollowerList the users I follow, notification/getNotificationList my fans (both
 * {total, list:[UserInfo]}), follow/getFansList my notifications ({total, list:[NotificationItem]},
 * newest first: type 0 follow, 1 gift (remark = coins), 2 like; create_time in seconds; the unread
 * count is how many are held, notification/clear removes them), task/myTasksList my works, task/myStarList the works I starred.
 * Square media types: "0" pictures, "1" videos; scenes rank (most liked), week_rank (most liked of the
 * last 7 days), latest. Error codes: 10404 no such user, 117 nickname taken, 120 a gift the work
 * can't take (own work, given before, above the balance or the limit), 404 no such work, 400 bad request.
 * <p>
 * data/community.json holds the system config (task/getSysConf), the gift limit and the seed users and
 * works; "{base}" in its urls is the server's own address.
 */
final class Community implements HttpHandler {
    private static final String IV = "1234567890123456";
    private static final long DAY = 24L * 3600 * 1000;

    private final SecretKeySpec key;
    private final String base;
    private final Map<String, Object> sysConf;
    private final int giftLimit;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Work> works = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private final Set<String> follows = new HashSet<>();
    private final Set<String> orders = new HashSet<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private long nextId = 1000;

    private static final class User {
        long id;
        String device, nickname, avatar;
        int coins;
        final Set<String> tokens = new HashSet<>();
        final Set<Long> likes = new HashSet<>(), stars = new HashSet<>(), gifts = new HashSet<>();
    }

    private static final class Work {
        long id, user, time;
        int mediaType, zan, coins, views;
        String cover, originCover, video, params;
    }

    private static final class Note {
        long id, to, from, task, time;
        int type, coins;
    }

    @SuppressWarnings("unchecked")
    Community(File dataFile, String aesKey, String base) throws IOException {
        this.key = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
        this.base = base;
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).replace("{base}", base);
        Map<String, Object> data = Json.parseObject(text);
        sysConf = (Map<String, Object>) data.get("sysConf");
        giftLimit = num(data.get("reward_coins_limit"));
        long now = System.currentTimeMillis();
        for (Object o : (List<Object>) data.get("users")) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = newUser((String) m.get("device_id"));
            u.nickname = (String) m.get("nickname");
            u.avatar = (String) m.get("avatar");
            u.coins = num(m.get("coins_num"));
        }
        List<Long> ids = new ArrayList<>(users.keySet());
        for (Object o : (List<Object>) data.get("works")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Work w = newWork(ids.get(num(m.get("user"))), num(m.get("media_type")), now - num(m.get("hours_ago")) * 3600_000L);
            w.cover = (String) m.get("cover_image");
            w.originCover = w.cover;
            w.video = (String) m.get("video_url");
            w.params = (String) m.get("params_json");
            w.zan = num(m.get("zan_num"));
        }
    }

    /** Each request served so far: "path {request json}", oldest first. */
    List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                byte[] file;
                synchronized (this) {
                    file = uploads.get(path.substring("/uploads/".length()));
                }
                if (file == null) {
                    Catalogue.send(exchange, 404, "no file");
                } else {
                    Catalogue.send(exchange, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", file);
                }
                return;
            }
            String endpoint = path.substring("/api/".length());
            byte[] body = Catalogue.readAll(exchange.getRequestBody());
            Map<String, Object> p;
            try {
                p = "common/upload".equals(endpoint) ? new LinkedHashMap<String, Object>() : params(exchange, body);
            } catch (RuntimeException e) {
                Catalogue.send(exchange, 400, "unreadable request: " + e.getMessage());
                return;
            }
            Object answer;
            synchronized (this) {
                requests.add(endpoint + " " + Json.write(p));
                User me = null;
                if (!"usercustom/appLogin".equals(endpoint)) {
                    List<String> tokens = exchange.getRequestHeaders().get("token");
                    String token = tokens == null ? null : tokens.get(tokens.size() - 1);
                    for (User u : users.values()) {
                        if (u.tokens.contains(token)) {
                            me = u;
                        }
                    }
                    if (me == null) {
                        Catalogue.send(exchange, 401, "token");
                        return;
                    }
                }
                try {
                    answer = answer(endpoint, p, me, exchange, body);
                } catch (RuntimeException e) {
                    answer = 400;
                }
            }
            if (answer == null) {
                Catalogue.send(exchange, 404, "no endpoint " + endpoint);
                return;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("code", answer instanceof Integer ? answer : 200);
            out.put("msg", answer instanceof Integer ? "error " + answer : "success");
            out.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            out.put("data", answer instanceof Integer || "".equals(answer) ? "" : encrypt(answer instanceof String ? (String) answer : Json.write(answer)));
            Catalogue.send(exchange, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The answer's data: a map or list (sent as JSON), a String (sent as it is, "" for none), an
     * Integer (an error code), or null for an unknown endpoint.
     */
    private Object answer(String endpoint, Map<String, Object> p, User me, HttpExchange exchange, byte[] body) {
        switch (endpoint) {
            case "usercustom/appLogin": {
                String device = (String) p.get("device_id");
                if (device == null) {
                    return 400;
                }
                User u = null;
                for (User x : users.values()) {
                    if (device.equals(x.device)) {
                        u = x;
                    }
                }
                if (u == null) {
                    u = newUser(device);
                    u.nickname = "Painter" + u.id;
                    u.avatar = ((List<?>) sysConf.get("default_avtar_list")).get(0).toString();
                }
                String token = UUID.randomUUID().toString();
                u.tokens.add(token);
                Map<String, Object> m = userJson(u, u);
                m.put("token", token);
                return m;
            }
            case "usercustom/getUserinfo":
                return userJson(me, me);
            case "user/getThirdUserInfo": {
                String id = str(p.get("user_id")), name = str(p.get("nickname"));
                for (User u : users.values()) {
                    if (String.valueOf(u.id).equals(id) || id == null && name != null && u.nickname.equalsIgnoreCase(name.trim())) {
                        return userJson(u, me);
                    }
                }
                return 10404;
            }
            case "user/profile": {
                String name = str(p.get("nickname"));
                for (User u : users.values()) {
                    if (name != null && u != me && u.nickname.equalsIgnoreCase(name.trim())) {
                        return 117;
                    }
                }
                if (name != null) {
                    me.nickname = name.trim();
                }
                if (p.get("avatar") != null) {
                    me.avatar = str(p.get("avatar"));
                }
                return "";
            }
            case "common/upload": {
                String name = upload(exchange, body);
                if (name == null) {
                    return 400;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("url", "uploads/" + name);
                m.put("fullurl", base + "uploads/" + name);
                return m;
            }
            case "freecolor/task/releaseTask":
            case "freecolor/task/releaseVideoTask": {
                boolean video = endpoint.endsWith("VideoTask");
                Work w = newWork(me.id, video ? 1 : 0, System.currentTimeMillis());
                w.video = str(p.get("video_url"));
                w.originCover = str(p.get("origin_cover_img"));
                w.cover = video ? coverOf(str(p.get("params_json"))) : p.get("cover_img") != null ? str(p.get("cover_img")) : w.originCover;
                w.params = str(p.get("params_json"));
                if (video ? w.video == null : w.cover == null) {
                    works.remove(w.id);
                    return 400;
                }
                return String.valueOf(w.id);
            }
            case "freecolor/task/getSquareTaskDetail": {
                Work w = works.get((long) num(p.get("task_id")));
                if (w == null) {
                    return 404;
                }
                w.views++;
                return workJson(w, me);
            }
            case "freecolor/task/getSquareTaskList": {
                String scene = String.valueOf(p.get("scene")), userId = str(p.get("user_id"));
                long since = "week_rank".equals(scene) ? System.currentTimeMillis() - 7 * DAY : 0;
                List<Work> list = new ArrayList<>();
                for (Work w : works.values()) {
                    if (String.valueOf(w.mediaType).equals(str(p.get("media_type"))) && w.time >= since
                            && (userId == null || userId.equals(String.valueOf(w.user)))) {
                        list.add(w);
                    }
                }
                list.sort(scene.endsWith("rank") ? Comparator.comparingInt((Work w) -> -w.zan).thenComparingLong(w -> -w.time)
                        : Comparator.comparingLong((Work w) -> -w.time));
                return workPage(list, p, me);
            }
            case "freecolor/task/myTasksList":
            case "freecolor/task/myStarList": {
                boolean stars = endpoint.endsWith("myStarList");
                List<Work> list = new ArrayList<>();
                for (Work w : works.values()) {
                    if (stars ? me.stars.contains(w.id) : w.user == me.id && (p.get("media_type") == null || String.valueOf(w.mediaType).equals(str(p.get("media_type"))))) {
                        list.add(0, w);
                    }
                }
                return workPage(list, p, me);
            }
            case "freecolor/follow/getFollowerList":
            case "freecolor/notification/getNotificationList": {
                boolean following = endpoint.endsWith("getFollowerList");
                List<Object> list = new ArrayList<>();
                for (User u : users.values()) {
                    if (follows.contains(following ? me.id + ">" + u.id : u.id + ">" + me.id)) {
                        list.add(userJson(u, me));
                    }
                }
                return page(list, p);
            }
            case "freecolor/follow/getFansList": {
                List<Object> list = new ArrayList<>();
                for (Note n : notes) {
                    if (n.to == me.id) {
                        list.add(0, noteJson(n, me));
                    }
                }
                return page(list, p);
            }
            case "freecolor/notification/getUnReadNum": {
                int unread = 0;
                for (Note n : notes) {
                    if (n.to == me.id) {
                        unread++;
                    }
                }
                return Collections.singletonMap("un_read_num", unread);
            }
            case "freecolor/notification/clear":
                for (Note n : new ArrayList<>(notes)) {
                    if (n.to == me.id) {
                        notes.remove(n);
                    }
                }
                return "";
            case "freecolor/follow/create":
            case "freecolor/follow/cancel": {
                User u = users.get((long) num(p.get("user_id")));
                if (u == null || u == me) {
                    return 10404;
                }
                if (endpoint.endsWith("create")) {
                    if (follows.add(me.id + ">" + u.id)) {
                        note(u.id, me.id, 0, 0, 0);
                    }
                } else {
                    follows.remove(me.id + ">" + u.id);
                }
                return "";
            }
            case "freecolor/task/zanSquareTask":
            case "freecolor/task/starSquareTask": {
                Work w = works.get((long) num(p.get("task_id")));
                if (w == null) {
                    return 404;
                }
                boolean on = num(p.get("handle_type")) == 1;
                if (endpoint.contains("zan")) {
                    if (on ? me.likes.add(w.id) : me.likes.remove(w.id)) {
                        w.zan += on ? 1 : -1;
                        if (on) {
                            note(w.user, me.id, 2, w.id, 0);
                        }
                    }
                } else if (on) {
                    me.stars.add(w.id);
                } else {
                    me.stars.remove(w.id);
                }
                return "";
            }
            case "freecolor/task/coinsTask": {
                Work w = works.get((long) num(p.get("task_id")));
                int coins = num(p.get("coins_num"));
                if (w == null) {
                    return 404;
                }
                // The giver's own score is lowered by the app afterwards (FlameManager.spendDiamonds ->
                // desUserScore); the server adds the gift to the work and to its author.
                if (w.user == me.id || me.gifts.contains(w.id) || coins < 1 || coins > me.coins || coins > giftLimit) {
                    return 120;
                }
                me.gifts.add(w.id);
                w.coins += coins;
                users.get(w.user).coins += coins;
                note(w.user, me.id, 1, w.id, coins);
                return "";
            }
            case "freecolor/task/addUserScore":
            case "freecolor/task/desUserScore":
            case "freecolor/task/syncUserScore": {
                int coins = num(p.get("coins_num"));
                if (orders.add(String.valueOf(p.get("order_id")))) {
                    me.coins = endpoint.contains("add") ? me.coins + coins : endpoint.contains("des") ? me.coins - coins : coins;
                }
                return Collections.singletonMap("coins_num", me.coins);
            }
            case "freecolor/task/getSysConf": {
                Map<String, Object> conf = new LinkedHashMap<>(sysConf);
                // Days in a row, ending today or yesterday, on which this user released a work.
                Set<Long> days = new HashSet<>();
                for (Work w : works.values()) {
                    if (w.user == me.id) {
                        days.add(w.time / DAY);
                    }
                }
                long today = System.currentTimeMillis() / DAY;
                long day = days.contains(today) ? today : today - 1;
                int row = 0;
                while (days.contains(day - row)) {
                    row++;
                }
                conf.put("continuous_release_day", row);
                conf.put("tody_relase", days.contains(today));
                return conf;
            }
            default:
                return null;
        }
    }

    private User newUser(String device) {
        User u = new User();
        u.id = nextId++;
        u.device = device;
        users.put(u.id, u);
        return u;
    }

    private Work newWork(long user, int mediaType, long time) {
        Work w = new Work();
        w.id = nextId++;
        w.user = user;
        w.mediaType = mediaType;
        w.time = time;
        works.put(w.id, w);
        return w;
    }

    private void note(long to, long from, int type, long task, int coins) {
        Note n = new Note();
        n.id = nextId++;
        n.to = to;
        n.from = from;
        n.type = type;
        n.task = task;
        n.coins = coins;
        n.time = System.currentTimeMillis();
        notes.add(n);
    }

    private Map<String, Object> userJson(User u, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(u.id));
        m.put("user_id", u.id);
        m.put("username", "u" + u.id);
        m.put("nickname", u.nickname);
        m.put("avatar", u.avatar);
        m.put("has_new_data", 0);
        m.put("is_follow", follows.contains(viewer.id + ">" + u.id) ? 1 : 0);
        int zan = 0, following = 0, fans = 0;
        for (Work w : works.values()) {
            zan += w.user == u.id ? w.zan : 0;
        }
        for (String f : follows) {
            following += f.startsWith(u.id + ">") ? 1 : 0;
            fans += f.endsWith(">" + u.id) ? 1 : 0;
        }
        m.put("zan_count", zan);
        m.put("follow_count", following);
        m.put("fans_count", fans);
        m.put("coins_num", u.coins);
        m.put("reward_coins_limit", giftLimit);
        return m;
    }

    private Map<String, Object> workJson(Work w, User viewer) {
        User author = users.get(w.user);
        Map<String, Object> a = userJson(author, viewer);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("task_id", w.id);
        m.put("check_status", 2);
        m.put("cover_image", w.cover);
        m.put("origin_cover_img", w.originCover);
        m.put("video_url", w.video);
        m.put("is_reward", viewer.gifts.contains(w.id) ? 1 : 0);
        m.put("view_num", w.views);
        m.put("params_json", w.params);
        m.put("user_id", w.user);
        m.put("user_avatar", author.avatar);
        m.put("user_nickname", author.nickname);
        m.put("coins_num", w.coins);
        m.put("zan_num", w.zan);
        m.put("is_like", viewer.likes.contains(w.id) ? 1 : 0);
        m.put("is_collect", viewer.stars.contains(w.id) ? 1 : 0);
        m.put("is_follow", a.get("is_follow"));
        m.put("follow_count", a.get("follow_count"));
        m.put("fans_count", a.get("fans_count"));
        m.put("check_text", "");
        return m;
    }

    private Map<String, Object> noteJson(Note n, User viewer) {
        User from = users.get(n.from);
        Work w = works.get(n.task);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("type", n.type);
        m.put("remark", n.type == 1 ? String.valueOf(n.coins) : "");
        m.put("create_time", String.valueOf(n.time / 1000));
        m.put("user_id", from.id);
        m.put("task_id", n.task);
        m.put("user_nickname", from.nickname);
        m.put("user_avatar", from.avatar);
        m.put("task_media_url", w == null ? null : w.mediaType == 1 ? w.video : w.cover);
        m.put("media_type", w == null ? 0 : w.mediaType + 1);
        m.put("is_follow", follows.contains(viewer.id + ">" + from.id) ? 1 : 0);
        return m;
    }

    private Map<String, Object> workPage(List<Work> list, Map<String, Object> p, User viewer) {
        List<Object> json = new ArrayList<>();
        for (Work w : list) {
            json.add(workJson(w, viewer));
        }
        Map<String, Object> m = page(json, p);
        m.put("data", m.remove("list"));
        m.put("page", num(p.get("page")));
        m.put("page_size", num(p.get("page_size")));
        return m;
    }

    /** {total, list} with page (from 1) of page_size items; without paging everything. */
    private static Map<String, Object> page(List<Object> all, Map<String, Object> p) {
        int page = p.get("page") == null ? 1 : num(p.get("page"));
        int size = p.get("page_size") == null ? all.size() : num(p.get("page_size"));
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", all.size());
        m.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        return m;
    }

    /** A video's cover: the picture of the first material it was painted from. */
    private String coverOf(String paramsJson) {
        if (paramsJson != null) {
            for (Object o : (List<?>) Json.parse(paramsJson)) {
                Object img = ((Map<?, ?>) o).get("sourceImg");
                if (img != null) {
                    return img.toString().startsWith("http") ? img.toString() : base + "cdn/" + img;
                }
            }
        }
        return null;
    }

    /** The request JSON from ?ENCODE_DATA= or the body's ENCODE_DATA; {} when there is none. */
    private static Map<String, Object> params(HttpExchange exchange, byte[] body) throws IOException {
        String encoded = null;
        if ("GET".equals(exchange.getRequestMethod())) {
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("ENCODE_DATA=")) {
                    // Base64 holds no spaces: a '+' the client left unescaped comes back as it was.
                    encoded = URLDecoder.decode(pair.substring("ENCODE_DATA=".length()), "UTF-8").replace(' ', '+');
                }
            }
        } else if (body.length > 0) {
            encoded = (String) Json.parseObject(new String(body, StandardCharsets.UTF_8)).get("ENCODE_DATA");
        }
        if (encoded == null) {
            return new LinkedHashMap<>();
        }
        return Json.parseObject(new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8));
    }

    /** Keeps the multipart part "file" under a new name; null when there is none. */
    private String upload(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        for (int at = text.indexOf(boundary); at >= 0; at = text.indexOf(boundary, at + 1)) {
            int head = text.indexOf("\r\n\r\n", at);
            int end = text.indexOf("\r\n" + boundary, head);
            if (head < 0 || end < 0) {
                break;
            }
            String headers = text.substring(at, head);
            if (headers.contains("name=\"file\"")) {
                int f = headers.indexOf("filename=\"");
                String file = f < 0 ? "" : headers.substring(f + 10, headers.indexOf('"', f + 10));
                String ext = file.lastIndexOf('.') > 0 ? file.substring(file.lastIndexOf('.')) : ".png";
                String name = UUID.randomUUID().toString().replace("-", "") + ext;
                uploads.put(name, text.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1));
                return name;
            }
        }
        return null;
    }

    private String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("AES: " + e, e);
        }
    }

    private static String str(Object o) {
        return o == null || "".equals(o) ? null : o instanceof Double ? String.valueOf(((Double) o).longValue()) : o.toString();
    }

    private static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString().trim());
    }
}
