package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor's tracking server, which cannot be had here: a small in-memory server
 * that answers the app's form POSTs with the same status codes. Run: java stubs/server/TrackerServer.java [port]
 */
public class TrackerServer {
    public final Map<String, String> users = new ConcurrentHashMap<>();
    public final Map<String, String> numbers = new ConcurrentHashMap<>();
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    private final HttpServer httpServer;

    public TrackerServer(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", this::handle);
        httpServer.start();
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && !keyValue[1].isEmpty()) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String code = answer(path.substring(path.lastIndexOf('/') + 1), form);
        byte[] body = code.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code.equals("404") ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String endpoint, Map<String, String> form) {
        String email = form.get("email");
        switch (endpoint) {
            case "sign_up.php":
                if (email == null || !form.containsKey("name")) return "3";
                users.put(email, form.get("name"));
                return "1";
            case "number_verified.php":
                if (email == null || !form.containsKey("number")) return "3";
                numbers.put(email, form.get("number"));
                return "1";
            case "app_billing_info.php":
                if (email == null || !users.containsKey(email) || !form.containsKey("imei")) return "3";
                devices.put(email, form.get("imei"));
                return "1";
            case "check_lost_mobile.php":
                if (email == null) return "3";
                if (!users.containsKey(email)) return "4";
                return devices.containsKey(email) ? "1" : "2";
            default:
                return "404";
        }
    }

    public static void main(String[] args) throws IOException {
        TrackerServer server = new TrackerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Tracker server on http://127.0.0.1:" + server.getPort() + "/");
    }
}
