/*
 * Stand-in for the app's backend, which cannot be had here. Run with the JDK alone:
 *
 *     java stubs/Backend.java [data folder, default stubs]
 *
 * It listens on 127.0.0.1:8765, where the app's end_point and contents_dir strings point, and
 * answers what the app asks:
 *   auth     checks login_auth and pass_auth against users.txt (e-mail;password;name;list group)
 *   list     answers the key of list_group_auth, read from lists.txt (list group;key) each time
 *   log      prints the line it got
 *   contents/NAME  a file of contents/, under the name the app asks for: the md5 name of the key
 *            for a catalogue script (KEY.sql), the stored name for an image or video.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    private static Path data;

    public static void main(String[] args) throws IOException {
        data = Path.of(args.length > 0 ? args[0] : "stubs");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/auth", exchange -> answer(exchange, auth(query(exchange))));
        server.createContext("/list", exchange -> answer(exchange, list(query(exchange))));
        server.createContext("/log", exchange -> {
            Map<String, String> query = query(exchange);
            System.out.println("LOG " + query.get("login_auth") + " " + query.get("action_log") + ": " + query.get("message_log"));
            answer(exchange, "{\"status\":\"SUCCESS\"}");
        });
        server.createContext("/contents/", Backend::content);
        server.start();
        System.out.println("Backend listening on 127.0.0.1:8765, data in " + data.toAbsolutePath());
    }

    private static String auth(Map<String, String> query) throws IOException {
        String login = query.getOrDefault("login_auth", "");
        String pass = query.getOrDefault("pass_auth", "");
        // The app sends the password between three random characters on each side.
        String password = pass.length() > 6 ? pass.substring(3, pass.length() - 3) : "";
        for (String[] user : rows("users.txt")) {
            if (user[0].equalsIgnoreCase(login) && user[1].equals(password)) {
                return "{\"status\":\"SUCCESS\",\"name\":\"" + user[2] + "\",\"email\":\"" + user[0] + "\",\"list\":\"" + user[3] + "\"}";
            }
        }
        return "{\"status\":\"INVALID\"}";
    }

    private static String list(Map<String, String> query) throws IOException {
        for (String[] list : rows("lists.txt")) {
            if (list[0].equals(query.get("list_group_auth"))) {
                return "{\"status\":\"SUCCESS\",\"key\":\"" + list[1] + "\"}";
            }
        }
        return "{\"status\":\"UNKNOWN_LIST\"}";
    }

    private static void content(HttpExchange exchange) throws IOException {
        String wanted = exchange.getRequestURI().getPath().substring("/contents/".length());
        File[] files = data.resolve("contents").toFile().listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (storedName(file.getName()).equals(wanted)) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                return;
            }
        }
        System.out.println("404 " + wanted);
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    /** The name the app asks for: KEY.sql by the md5 name of its key, NAME.EXT by md5 of NAME plus .EXT. */
    private static String storedName(String fileName) {
        String[] parts = fileName.split("\\.");
        return parts[1].equals("sql") ? md5(parts[0]) : md5(parts[0]) + "." + parts[1];
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(("art" + text + "hur").getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String[]> rows(String name) throws IOException {
        return Files.readAllLines(data.resolve(name)).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#"))
                .map(line -> line.split(";"))
                .toList();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
