// Stand-in for the game's platform server (a game server is not rebuilt): listens on localhost and
// answers the HpURL paths and the test channel's paths in the platform's JSON form
// {"code","message","details"}, from the request it receives and the accounts, roles and orders
// it keeps in memory. Run: java platformserver.PlatformServer [port] (default 18080).
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformServer {
    private final HttpServer server;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JSONObject> roles = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    public final Map<String, Long> playTimes = new HashMap<>();
    public final Map<String, Integer> hits = new HashMap<>();
    /**
     * Files served under /files/; an apk named "<version>.apk" is offered as a program update, and
     * a list.settings file as a resource update of the files it lists.
     */
    public final Map<String, byte[]> files = new HashMap<>();

    public PlatformServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            if (path.startsWith("/files/")) {
                serveFile(exchange, files.get(path.substring(7)));
                return;
            }
            if (path.equals("/upload")) {
                // Voice uploads answer "success~<download url>" in quotes, as FileUploadResponse reads.
                String name = "voice" + files.size() + ".mp3";
                files.put(name, read(exchange.getRequestBody()));
                serveFile(exchange, ("\"success~http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name + "\"").getBytes());
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            JSONObject details = new JSONObject();
            String code = "0";
            String message = "success";
            String user = tokens.get(params.get("access_token"));
            if (path.equals("/eve/index")) {
                JSONObject service = new JSONObject();
                for (String k : new String[]{"service", "auth_url", "notice_url", "payment_url", "monitor", "server_list_url"}) {
                    service.put(k, host);
                }
                details.put("service", service).put("abtest", "").put("dynamic", "{}");
                if (files.containsKey("list.settings")) {
                    details.put("update", new JSONObject().put("type", 0).put("address", host + "/files"));
                }
                for (String name : files.keySet()) {
                    String version = name.replace(".apk", "");
                    if (name.endsWith(".apk") && version.compareTo(params.get("version")) > 0) {
                        details.put("upgrade", new JSONObject().put("type", 1).put("address", host + "/files/" + name).put("version", version));
                    }
                }
            } else if (path.equals("/auth/login_account")) {
                String name = params.get("username");
                String known = passwords.putIfAbsent(name, params.get("password"));
                if (known != null && !known.equals(params.get("password"))) {
                    code = "1001";
                    message = "wrong password";
                } else {
                    details.put("uid", name).put("nickname", name).put("access_token", token(name));
                }
            } else if (path.equals("/auth/login_oauth")) {
                String uid = new JSONObject(params.get("data")).optString("uid");
                if (uid.isEmpty()) {
                    code = "1002";
                    message = "no account";
                } else {
                    details.put("uid", uid).put("access_token", token(uid)).put("playtime", 0);
                }
            } else if (user == null && params.containsKey("access_token")) {
                code = "1003";
                message = "bad access_token";
            } else if (path.equals("/server/update_role")) {
                JSONObject role = roles.get(user + "/" + params.get("role"));
                if (role == null) {
                    role = new JSONObject().put("day_count", 1).put("create_time", System.currentTimeMillis() / 1000)
                            .put("create_ip", exchange.getRemoteAddress().getAddress().getHostAddress())
                            .put("country", params.containsKey("country") ? params.get("country") : "")
                            .put("extend", params.containsKey("extend") ? params.get("extend") : "");
                    roles.put(user + "/" + params.get("role"), role);
                }
                details = role;
            } else if (path.equals("/server/online_duration")) {
                long times = playTimes.merge(user, Long.parseLong(params.get("times")), Long::sum);
                details.put("times", times).put("is_holiday", false).put("now_time", System.currentTimeMillis());
            } else if (path.equals("/payment/require")) {
                String order = UUID.randomUUID().toString().replace("-", "");
                orders.put(order, params.get("product_id"));
                details.put("order", order).put("prepared", new JSONObject(params).toString());
            } else if (path.startsWith("/payment/callback")) {
                String order = new JSONObject(params.get("data")).optString("order");
                if (!orders.containsKey(order)) {
                    code = "1004";
                    message = "no order " + order;
                }
            } else if (path.equals("/payment/product")) {
                JSONArray list = new JSONArray();
                for (int i = 1; i <= 3; i++) {
                    list.put(new JSONObject().put("goods_id", "goods" + i).put("price", "" + i * 6)
                            .put("currency", "CNY").put("local_currency", "CNY").put("local_price", "" + i * 6).put("local_symbol", "¥"));
                }
                details.put("list", list);
            } else if (path.equals("/notice/list")) {
                details.put("notice", new JSONArray().put(new JSONObject().put("id", "1").put("title", "Server")
                        .put("content", "Running on " + host)));
            } else if (path.equals("/server/list")) {
                details.put("list", new JSONArray().put(new JSONObject().put("id", "1").put("name", "Local").put("address", host)));
            } else if (path.equals("/service/translate")) {
                details.put("translatedText", "[" + params.get("target") + "] " + params.get("text"));
            } else if (!path.startsWith("/monitor/") && !path.startsWith("/eve/") && !path.equals("/service/abtest")) {
                code = "404";
                message = "no path " + path;
            }
            byte[] body = new JSONObject().put("code", code).put("message", message).put("details", details)
                    .toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static void serveFile(HttpExchange exchange, byte[] data) throws Exception {
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (from > 0) {
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, from, data.length - from);
        }
    }

    private String token(String uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return token;
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            map.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
