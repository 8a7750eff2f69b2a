/*
 * Stand-in for the app's backend server, which cannot be had: a small working server on
 * 127.0.0.1 (port 18080 unless one is given) that answers what the app sends, from the seed data in
 * data.txt and from its own state in memory (check codes, registered users). It also prints each
 * check code on its console, in place of the SMS gateway.
 *
 * Run from the project's root: java stubs/server/Backend.java [port]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * A single-context HTTP server whose one handler picks the response by request path. Seed rows are
 * loaded once at start-up and only read afterwards, while check codes and users live in memory and
 * are lost when the process stops.
 */
public class Backend {
    /**
     * At most this many items go into one commentary page.
     */
    static final int PAGE_SIZE = 10;
    /** Rows of data.txt by their first field: app, banner, notice, item. */
    static final Map<String, List<String[]>> data = new HashMap<>();
    /** The last check code issued for each phone. */
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Registered users by phone: password, name. */
    static final Map<String, String[]> users = new ConcurrentHashMap<>();
    /**
     * Source of the six-digit check codes.
     */
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        // A port argument that is not a number stops start-up with NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        // The path is relative to the working directory, which is why the server must be started
        // from the project's root.
        for (String line : Files.readAllLines(Path.of("stubs/server/data.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                // Fields are split on tabs and row[0] is the kind. Later code reads fields by
                // position, so a row shorter than a lookup expects throws when it is reached, and
                // the handler turns that into a 500.
                String[] row = line.split("\t");
                data.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
            }
        }
        // Bound to the loopback address only. A backlog of 0 leaves the queue length to the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The "/" context matches every path, so answer() does all routing. A RuntimeException
        // becomes a 500 whose body is the exception's text.
        server.createContext("/", exchange -> {
            try {
                answer(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
        server.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
    }

    static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Query parameters are read first and body fields second, so on a repeated key the body's
        // value wins.
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String json;
        if (path.equals("/check_appid")) {
            // App rows hold id, name, state, url1 and url2 in fields 1 to 5. State is written
            // unquoted, so that field must already be a valid JSON literal.
            String[] app = find("app", 1, form.get("appid"));
            json = app == null ? failure(404, "unknown channel " + form.get("appid"))
                    : "{\"code\":200,\"data\":{\"manage_app_id\":" + q(app[1]) + ",\"manage_app_name\":" + q(app[2])
                    + ",\"manage_app_state\":" + app[3] + ",\"manage_app_url1\":" + q(app[4])
                    + ",\"manage_app_url2\":" + q(app[5]) + "}}";
        } else if (path.startsWith("/functions/")) {
            // Field 6 of an app row names its cloud function. This reply has no "code" wrapper and
            // a miss returns 404 directly.
            String[] app = find("app", 6, path.substring("/functions/".length()));
            if (app == null) {
                send(exchange, 404, "application/json", failure(404, "no cloud function " + path));
                return;
            }
            json = "{\"state\":" + app[3] + ",\"url1\":" + q(app[4]) + ",\"url2\":" + q(app[5]) + "}";
        } else if (path.equals("/check_code")) {
            // A missing phone becomes "", which then fails the eleven-digit check.
            json = checkCode(form.getOrDefault("phone", ""));
        } else if (path.equals("/register")) {
            json = register(form);
        } else if (path.equals("/login")) {
            String[] user = users.get(form.getOrDefault("phone", ""));
            // An unknown phone and a wrong password give the same 401 message.
            json = user == null || !user[0].equals(form.get("password")) ? failure(401, "手机号或密码错误")
                    : "{\"code\":200,\"user_user\":" + q(user[1]) + ",\"user_phone\":" + q(form.get("phone")) + "}";
        } else if (path.equals("/commentary") && "detail".equals(form.get("a"))) {
            String[] item = find("item", 1, form.get("id"));
            page(exchange, item == null ? "no such commentary" : item[2]);
            return;
        } else if (path.equals("/commentary")) {
            // A non-numeric maxid throws NumberFormatException and ends as a 500.
            json = commentary(Integer.parseInt(form.getOrDefault("maxid", "0")));
        } else if (path.equals("/banner")) {
            StringJoiner list = new StringJoiner(",");
            List<String[]> banners = data.getOrDefault("banner", List.of());
            for (int i = 0; i < banners.size(); i++) {
                // Each image URL is built from the request's Host header, so it points back at
                // whatever address the client used. Index i matches the /img/i.png route below.
                String img = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/" + i + ".png";
                list.add("{\"img\":" + q(img) + ",\"title\":" + q(banners.get(i)[1]) + ",\"url\":" + q(banners.get(i)[2]) + "}");
            }
            json = "{\"code\":200,\"data\":[" + list + "]}";
        } else if (path.equals("/notice")) {
            StringJoiner list = new StringJoiner(",");
            for (String[] notice : data.getOrDefault("notice", List.of())) {
                list.add("{\"title\":" + q(notice[1]) + "}");
            }
            json = "{\"code\":200,\"data\":[" + list + "]}";
        } else if (path.matches("/img/\\d+\\.png")) {
            BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
            // The banner index is taken from the path's digits, and the hue steps by 0.27 per
            // index, so 0 gives hue 0 and 1 gives 0.27. An index too large for int throws and
            // becomes a 500.
            int n = Integer.parseInt(path.replaceAll("\\D", ""));
            java.awt.Graphics g = image.getGraphics();
            g.setColor(Color.getHSBColor(n * 0.27f, 0.6f, 0.8f));
            g.fillRect(0, 0, 320, 160);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
            return;
        } else if (path.startsWith("/page/")) {
            page(exchange, path.substring("/page/".length()));
            return;
        } else {
            send(exchange, 404, "text/plain", "not found: " + path);
            return;
        }
        send(exchange, 200, "application/json", json);
    }

    static String checkCode(String phone) {
        // The phone must be exactly eleven digits.
        if (!phone.matches("\\d{11}")) {
            return failure(400, "手机号应为11位数");
        }
        // A draw such as 42 is padded to "000042", so every code is six digits.
        String code = String.format("%06d", random.nextInt(1_000_000));
        // A new request overwrites the earlier code, so only the latest code for a phone is
        // accepted.
        codes.put(phone, code);
        System.out.println("check code for " + phone + ": " + code);
        return "{\"code\":200,\"msg\":\"验证码已发送\"}";
    }

    static String register(Map<String, String> form) {
        String phone = form.getOrDefault("phone", "");
        // The duplicate check runs before the code check, so an already registered phone gets 409
        // even when it sends a correct code.
        if (users.containsKey(phone)) {
            return failure(409, "该手机号已注册");
        }
        // A missing or wrong code leaves the stored code in place for another try. Only a
        // successful registration removes it.
        if (!codes.containsKey(phone) || !codes.get(phone).equals(form.get("code"))) {
            return failure(400, "验证码错误");
        }
        codes.remove(phone);
        // The display name defaults to the phone and the password to "".
        users.put(phone, new String[] {form.getOrDefault("password", ""), form.getOrDefault("user", phone)});
        return "{\"code\":200,\"msg\":\"注册成功\"}";
    }

    /** The newest page of items when maxid is 0, else the page of the items with ids below it. */
    static String commentary(int maxid) {
        // The rows are copied so that the removal and sort below leave the seed data untouched.
        List<String[]> items = new ArrayList<>(data.getOrDefault("item", List.of()));
        // When maxid is 0 or negative every item is kept. Otherwise only items with smaller ids
        // are kept.
        items.removeIf(item -> maxid > 0 && Integer.parseInt(item[1]) >= maxid);
        items.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        StringJoiner list = new StringJoiner(",");
        // The reply's id is the smallest id on the page, which the client sends back as maxid.
        // With ids 1 to 25: maxid 0 gives 25..16 and id 16, maxid 16 gives 15..6 and id 6, maxid 6
        // gives 5..1 and id 1, and maxid 1 gives an empty list with id 1.
        int nextMaxid = maxid;
        for (String[] item : items.subList(0, Math.min(PAGE_SIZE, items.size()))) {
            list.add("{\"id\":" + item[1] + ",\"title\":" + q(item[2]) + "}");
            nextMaxid = Integer.parseInt(item[1]);
        }
        return "{\"code\":200,\"data\":{\"id\":" + nextMaxid + ",\"list\":[" + list + "]}}";
    }

    /**
     * Linear scan that returns the first matching row. A null value never matches, so the result
     * is null.
     */
    static String[] find(String kind, int field, String value) {
        for (String[] row : data.getOrDefault(kind, List.of())) {
            if (row[field].equals(value)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Pairs are split on '&' and then on the first '='. A key without '=' maps to "", and a
     * repeated key keeps its last value.
     */
    static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    static String failure(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + q(msg) + "}";
    }

    static String q(String text) {
        // Backslashes are escaped before quotes so that the escaping backslashes are not doubled.
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void page(HttpExchange exchange, String title) throws IOException {
        // '&' is replaced before '<' so that the entity just produced is not escaped a second
        // time.
        String safe = title.replace("&", "&amp;").replace("<", "&lt;");
        send(exchange, 200, "text/html", "<html><body><h1>" + safe + "</h1></body></html>");
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The exact length is announced before the body is written, and close() ends the exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
