// Stands in for the app's catalogue server (app/lanlezo/MaterialApi: baseUrl + getMainGroup, getExploreAll,
// getMainGroupMaterial, getAllGroupMaterial): answers from data/catalogue.json, AES-encrypted as the app decrypts.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The catalogue API. A request is a POST whose form field ENCODE_DATA holds Base64 of the request
 * JSON (crypto.ParamHelper); the endpoint is the last path segment. The answer body is Base64 of the
 * answer JSON under AES/ECB/PKCS5Padding with the catalogue key (crypto.UrlHelper, no IV), shaped as
 * the beans of com.miribex.tada.material read it: {code:"200", msg, data:{...}}.
 * <p>
 * The data: apps (one per appGroupId: its main groups and its explore categories, each a list of
 * group ids), groups (id, groupName, groupLabel, groupMaterialImg, sort, extend = the object sent as
 * extendJson, materials = material ids) and materials (MaterialInfo fields; groupName is filled from
 * the first group that lists the material). A request the server can't read is answered 400, an
 * unknown endpoint 404; an unknown app or group gets empty lists.
 */
final class Catalogue implements HttpHandler {
    private static final List<String> ENDPOINTS = java.util.Arrays.asList(
            "getMainGroup", "getExploreAll", "getMainGroupMaterial", "getAllGroupMaterial");
    private final Map<Long, Map<String, Object>> apps = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> groups = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> materials = new LinkedHashMap<>();
    private final SecretKeySpec key;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @SuppressWarnings("unchecked")
    Catalogue(File dataFile, String aesKey) throws IOException {
        this.key = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
        Map<String, Object> data = Json.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        for (Object o : (List<Object>) data.get("materials")) {
            Map<String, Object> m = (Map<String, Object>) o;
            materials.put(number(m.get("id")), m);
        }
        for (Object o : (List<Object>) data.get("groups")) {
            Map<String, Object> g = (Map<String, Object>) o;
            groups.put(number(g.get("id")), g);
            for (Object id : (List<Object>) g.get("materials")) {
                Map<String, Object> m = materials.get(number(id));
                if (m == null) {
                    throw new IllegalStateException("group " + g.get("id") + " lists unknown material " + id);
                }
                if (!m.containsKey("groupName")) {
                    m.put("groupName", g.get("groupName"));
                }
            }
        }
        for (Object o : (List<Object>) data.get("apps")) {
            Map<String, Object> a = (Map<String, Object>) o;
            apps.put(number(a.get("appGroupId")), a);
        }
    }

    /** Each request served so far: the endpoint, a space, the request JSON as the server read it. */
    List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "POST only");
                return;
            }
            if (!ENDPOINTS.contains(endpoint)) {
                send(exchange, 404, "no endpoint " + endpoint);
                return;
            }
            Map<String, Object> params;
            Map<String, Object> data;
            try {
                params = readParams(exchange.getRequestBody());
                data = answer(endpoint, params);
            } catch (IllegalArgumentException e) {
                send(exchange, 400, e.getMessage());
                return;
            }
            requests.add(endpoint + " " + Json.write(params));
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", "200");
            body.put("msg", "success");
            body.put("data", data);
            send(exchange, 200, encrypt(Json.write(body)));
        } finally {
            exchange.close();
        }
    }

    /** The data object of an endpoint's answer. */
    private Map<String, Object> answer(String endpoint, Map<String, Object> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> app = apps.get(required(params, "appGroupId"));
        switch (endpoint) {
            case "getMainGroup": {
                List<Object> list = new ArrayList<>();
                for (Long id : ids(app, "mainGroups")) {
                    list.add(groupJson(id));
                }
                data.put("lanleZoMainGroupDTOList", list);
                return data;
            }
            case "getExploreAll": {
                data.put("lanleZoChildrenGroupDTOList", exploreJson(app));
                return data;
            }
            case "getMainGroupMaterial": {
                long groupId = required(params, "groupId");
                List<Long> ids = appGroupIds(app).contains(groupId) ? groupMaterialIds(groupId) : new ArrayList<Long>();
                data.put("materialInfoDTOList", page(ids, params));
                return data;
            }
            case "getAllGroupMaterial": {
                Set<Long> all = new LinkedHashSet<>();
                for (Long groupId : appGroupIds(app)) {
                    all.addAll(groupMaterialIds(groupId));
                }
                data.put("materialInfoDTOList", page(new ArrayList<>(all), params));
                return data;
            }
            default:
                throw new IllegalArgumentException("no endpoint " + endpoint);
        }
    }

    /** Page pageNum (from 1) of pageSize materials. */
    private List<Object> page(List<Long> ids, Map<String, Object> params) {
        long pageNum = required(params, "pageNum");
        long pageSize = required(params, "pageSize");
        if (pageNum < 1 || pageSize < 1) {
            throw new IllegalArgumentException("pageNum and pageSize start at 1");
        }
        List<Object> list = new ArrayList<>();
        long from = (pageNum - 1) * pageSize;
        for (long i = from; i < ids.size() && i < from + pageSize; i++) {
            list.add(materials.get(ids.get((int) i)));
        }
        return list;
    }

    private List<Object> exploreJson(Map<String, Object> app) {
        List<Object> list = new ArrayList<>();
        if (app == null) {
            return list;
        }
        for (Object o : (List<?>) app.get("explore")) {
            Map<?, ?> category = (Map<?, ?>) o;
            Map<String, Object> child = new LinkedHashMap<>();
            child.put("id", category.get("id"));
            child.put("groupName", category.get("groupName"));
            List<Object> members = new ArrayList<>();
            int count = 0;
            for (Object id : (List<?>) category.get("groups")) {
                Map<String, Object> group = groupJson(number(id));
                count += ((Number) group.get("materialNumber")).intValue();
                members.add(group);
            }
            child.put("materialNumber", count);
            child.put("lanleZoChildrenGroupDTOList", members);
            list.add(child);
        }
        return list;
    }

    private Map<String, Object> groupJson(long id) {
        Map<String, Object> g = groups.get(id);
        if (g == null) {
            throw new IllegalStateException("unknown group " + id);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", id);
        out.put("groupName", g.get("groupName"));
        out.put("groupLabel", g.get("groupLabel"));
        out.put("groupMaterialImg", g.get("groupMaterialImg"));
        out.put("sort", g.get("sort"));
        if (g.get("extend") != null) {
            out.put("extendJson", Json.write(g.get("extend")));
        }
        List<Object> list = new ArrayList<>();
        for (Long m : groupMaterialIds(id)) {
            list.add(materials.get(m));
        }
        out.put("materialNumber", list.size());
        out.put("materialInfoDOList", list);
        return out;
    }

    private List<Long> groupMaterialIds(long groupId) {
        List<Long> list = new ArrayList<>();
        Map<String, Object> g = groups.get(groupId);
        if (g != null) {
            for (Object id : (List<?>) g.get("materials")) {
                list.add(number(id));
            }
        }
        return list;
    }

    /** The groups an app serves: its main groups, then those of its explore categories. */
    private Set<Long> appGroupIds(Map<String, Object> app) {
        Set<Long> set = new LinkedHashSet<>(ids(app, "mainGroups"));
        if (app != null) {
            for (Object o : (List<?>) app.get("explore")) {
                for (Object id : (List<?>) ((Map<?, ?>) o).get("groups")) {
                    set.add(number(id));
                }
            }
        }
        return set;
    }

    private static List<Long> ids(Map<String, Object> app, String key) {
        List<Long> list = new ArrayList<>();
        if (app != null) {
            for (Object id : (List<?>) app.get(key)) {
                list.add(number(id));
            }
        }
        return list;
    }

    private static long required(Map<String, Object> params, String name) {
        Object value = params.get(name);
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException(name + " missing");
        }
        return ((Number) value).longValue();
    }

    private static Long number(Object o) {
        return ((Number) o).longValue();
    }

    /** The request JSON from the form body's ENCODE_DATA field. */
    private static Map<String, Object> readParams(InputStream in) throws IOException {
        String body = new String(readAll(in), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "ENCODE_DATA".equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                String encoded = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                String json = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
                return Json.parseObject(json);
            }
        }
        throw new IllegalArgumentException("ENCODE_DATA missing");
    }

    private String encrypt(String json) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("AES: " + e, e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
