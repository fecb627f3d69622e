/*
 * Stand-in for the app's config server, self-contained for the JDK's launcher:
 * `java stubs/server/configserver/ConfigServer.java PORT DATA.json` (loopback only). DATA.json maps
 * each app id to {"config": {...}, "splash": [...], "exit": [...], "custom": [...]}; an unknown id
 * gets status "false". See the README.
 */
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("config server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        Map<String, String> data = members(Files.readString(dataFile));
        Map<String, List<String>> tokens = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String list : new String[]{"splash", "exit", "custom"}) {
            server.createContext("/" + list + "/config", exchange -> {
                String app = data.get(params(exchange.getRequestURI().getRawQuery()).get("app_id"));
                if (app == null) {
                    send(exchange, "{\"status\":\"false\"}");
                    return;
                }
                Map<String, String> parts = members(app);
                String config = parts.get("config").trim();
                send(exchange, "{\"status\":\"true\"," + config.substring(1, config.length() - 1)
                        + ",\"appList\":" + parts.get(list) + "}");
            });
        }
        server.createContext("/token/register", exchange -> {
            Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String appId = form.get("app_id");
            boolean known = data.containsKey(appId);
            if (known) {
                synchronized (tokens) {
                    tokens.computeIfAbsent(appId, id -> new ArrayList<>()).add(form.get("token"));
                    System.out.println("tokens of app " + appId + ": " + tokens.get(appId));
                }
            }
            send(exchange, "{\"status\":\"" + known + "\"}");
        });
        server.start();
        return server;
    }

    /** The members of a JSON object: each name with its value's JSON text. */
    static Map<String, String> members(String object) {
        Map<String, String> members = new HashMap<>();
        int pos = object.indexOf('{') + 1;
        while (true) {
            int nameStart = object.indexOf('"', pos);
            if (nameStart < 0)
                return members;
            int nameEnd = end(object, nameStart);
            int valueStart = object.indexOf(':', nameEnd) + 1;
            pos = end(object, valueStart);
            members.put(object.substring(nameStart + 1, nameEnd - 1), object.substring(valueStart, pos).trim());
        }
    }

    /** Where the JSON value that starts at or after pos ends (for a string, after its quote). */
    private static int end(String text, int pos) {
        int depth = 0;
        for (boolean inString = false; ; pos++) {
            char c = text.charAt(pos);
            if (inString) {
                if (c == '\\') {
                    pos++;
                } else if (c == '"') {
                    inString = false;
                    if (depth == 0)
                        return pos + 1;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (--depth <= 0)
                    return pos + (depth == 0 ? 1 : 0);
            } else if (c == ',' && depth == 0) {
                return pos;
            }
        }
    }

    private static Map<String, String> params(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
