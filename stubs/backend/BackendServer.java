// A stand-in replacement for the app's backend, which can't be had here: a small HTTP server on
// the port of ConfigUtils.HOST_URL that answers the app's requests from the JSON files in
// stubs/backend/data/ and serves the pictures in stubs/backend/img/.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bririnex.utils.ConfigUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendServer {

    private static final String DATA_DIR = "stubs/backend/data";
    private static final String IMG_DIR = "stubs/backend/img";
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final int PRODUCT_PAGE = 8;
    private static final int THEME_PAGE = 4;
    private static final int COLLOCATION_PAGE = 20;

    private static HttpServer server;

    private final List<JSONObject> products = new ArrayList<>();
    private final Map<String, JSONObject> productsById = new HashMap<>();
    private final List<JSONObject> themes = new ArrayList<>();
    private final Map<String, JSONArray> themeProducts = new HashMap<>();
    private final List<JSONObject> collocations = new ArrayList<>();
    private final List<JSONObject> keywords = new ArrayList<>();
    private final Accounts accounts = new Accounts(productsById);

    public static void main(String[] args) {
        start();
        System.out.println("Backend stand-in serving " + ConfigUtils.HOST_URL);
    }

    /** Starts serving, unless this JVM already does or the port is taken (then it is assumed running). */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            BackendServer backend = new BackendServer();
            URI host = URI.create(ConfigUtils.HOST_URL);
            int port = host.getPort() == -1 ? 80 : host.getPort();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", backend::handle);
            http.start();
            server = http;
        } catch (BindException e) {
            // Already running, in another process.
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendServer() throws IOException {
        for (Object item : load("products.json")) {
            JSONObject product = (JSONObject) item;
            products.add(product);
            productsById.put(product.getString("open_iid"), product);
        }
        for (Object item : load("themes.json")) {
            JSONObject theme = (JSONObject) item;
            themeProducts.put(theme.getString("_id"), productsOf(theme.remove("open_iids")));
            themes.add(theme);
        }
        for (Object item : load("collocations.json")) {
            JSONObject collocation = (JSONObject) item;
            collocation.put("products", productsOf(collocation.remove("open_iids")));
            collocations.add(collocation);
        }
        for (Object item : load("keywords.json")) {
            keywords.add((JSONObject) item);
        }
    }

    private static JSONArray load(String file) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_DIR, file)), StandardCharsets.UTF_8);
        return (JSONArray) withHost(JSON.parse(text, Feature.OrderedField));
    }

    /** Puts the host in front of every "/img/..." string. */
    private static Object withHost(Object value) {
        if (value instanceof String && ((String) value).startsWith("/img/")) {
            return ConfigUtils.HOST_URL + value;
        }
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                entry.setValue(withHost(entry.getValue()));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, withHost(array.get(i)));
            }
        }
        return value;
    }

    private JSONArray productsOf(Object openIids) {
        JSONArray list = new JSONArray();
        for (Object openIid : (JSONArray) openIids) {
            list.add(productsById.get(openIid.toString()));
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (method.equals("GET") && path.startsWith("/img/")) {
            Path file = Paths.get(IMG_DIR, path.substring(5));
            if (!path.substring(5).contains("/") && Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
                return;
            }
        }
        Map<String, String> args = form(exchange.getRequestURI().getRawQuery());
        if (method.equals("POST")) {
            args.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        Object answer = answer(exchange, method + " " + path, args);
        if (answer == null) {
            send(exchange, 404, JSON_TYPE, json(failure("Not found.")));
        } else {
            send(exchange, 200, JSON_TYPE, json(answer));
        }
    }

    /** The answer for a route, or null when there is no such route. */
    private Object answer(HttpExchange exchange, String route, Map<String, String> args) {
        int page = number(args.get("p"), 1);
        String name = args.getOrDefault("name", "");
        String password = args.getOrDefault("password", "");
        try {
            switch (route) {
                case "GET /product":
                    return page(products, page, PRODUCT_PAGE);
                case "GET /search":
                    return page(search(args.getOrDefault("q", "")), page, PRODUCT_PAGE);
                case "GET /keyword":
                    return new JSONObject().fluentPut("message", keywords(args.getOrDefault("q", "")));
                case "GET /theme":
                    return new JSONObject().fluentPut("themes", page(themes, page, THEME_PAGE));
                case "GET /theme/detail":
                    return new JSONObject().fluentPut("products",
                            themeProducts.getOrDefault(args.getOrDefault("id", ""), new JSONArray()));
                case "GET /collocation":
                    return page(collocations, page, number(args.get("c"), COLLOCATION_PAGE));
                case "POST /user/loading":
                    return signedIn(exchange, accounts.loading(name, password));
                case "POST /user/register":
                    return signedIn(exchange, accounts.register(name, password));
                case "POST /user/login":
                    return signedIn(exchange, accounts.social(args));
                case "POST /collect/add":
                    return success(accounts.collect(session(exchange), args.getOrDefault("open_iid", ""), true));
                case "POST /collect/delete":
                    return success(accounts.collect(session(exchange), args.getOrDefault("open_iid", ""), false));
                default:
                    return null;
            }
        } catch (Accounts.Refused refused) {
            return failure(refused.getMessage());
        }
    }

    /** Products whose title holds every word of the text, ignoring case. */
    private List<JSONObject> search(String text) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : products) {
            String title = product.getString("title").toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : text.toLowerCase(Locale.ROOT).split("\\s+")) {
                all &= title.contains(word);
            }
            if (all) {
                found.add(product);
            }
        }
        return found;
    }

    private List<JSONObject> keywords(String text) {
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject keyword : keywords) {
            if (keyword.getString("name").toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(keyword);
            }
        }
        return found;
    }

    private JSONObject signedIn(HttpExchange exchange, Accounts.User user) {
        String token = accounts.newSession(user);
        exchange.getResponseHeaders().add("Set-Cookie", "connect.sid=" + token + "; Path=/");
        return success(accounts.profile(user));
    }

    /** The connect.sid value from the request's cookies, or "". */
    private static String session(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        for (String header : headers == null ? new ArrayList<String>() : headers) {
            for (String cookie : header.split(";")) {
                if (cookie.trim().startsWith("connect.sid=")) {
                    return cookie.trim().substring("connect.sid=".length());
                }
            }
        }
        return "";
    }

    private static JSONObject success(Object message) {
        return new JSONObject(true).fluentPut("err", false).fluentPut("message", message);
    }

    private static JSONObject failure(String message) {
        return new JSONObject(true).fluentPut("err", true).fluentPut("message", message);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        long from = (long) (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    /** A positive number from a parameter, or the fallback. */
    private static int number(String text, int fallback) {
        try {
            int value = Integer.parseInt(text.trim());
            return value > 0 ? value : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static byte[] json(Object value) {
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
