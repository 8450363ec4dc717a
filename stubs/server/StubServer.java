// Stand-in for the app's backend, which can't be had here: a small HTTP server on a loopback port that speaks
// the app's protocol (POST {baseUrl}/si_app/AppXXX, JSON envelope) and keeps its state in memory (see Backend).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class StubServer {
    private static final String API = "/si_app/";
    private final HttpServer http;
    private final Backend backend;

    private StubServer(HttpServer http, Backend backend) {
        this.http = http;
        this.backend = backend;
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        return start("127.0.0.1", 0);
    }

    public static StubServer start(String host, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
        StubServer server = new StubServer(http, new Backend(JSON.parseObject(resource("seed.json")),
                resource("rsa_private_key.pem")));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    /** The SMS code last issued for this phone (no SMS can be sent, so a caller in the same JVM reads it here). */
    public String latestSmsCode(String phone) {
        synchronized (backend) {
            return backend.latestSmsCode(phone);
        }
    }

    /** The push token the app sent when this phone last logged in (pushes would go to it). */
    public String deviceToken(String phone) {
        synchronized (backend) {
            return backend.users.get(phone).deviceToken;
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 1 ? args[1] : "127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + s.baseUrl() + " (set Constants.ServerUrls.baseUrl to it)");
    }

    private static String resource(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/server/" + name);
        byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server", name));
        if (in != null) in.close();
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : baseUrl().substring(7));
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> files = new HashMap<>();
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (backend) {
                backend.base = base;
                if (path.startsWith("/files/")) {
                    byte[] f = backend.files.get(path.substring(7));
                    send(ex, 200, f != null ? f : placeholder(path), contentType(path), null);
                } else if (path.matches(API + "App\\d{3}")) {
                    api(ex, path.substring(API.length()), params, files);
                } else if (path.equals(API + "bind") || path.equals(API + "paypal")) {
                    String to = path.endsWith("bind") ? backend.bindPage(params) : backend.paypalPage(params);
                    if (to.startsWith("<")) {
                        send(ex, 200, to.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8", null);
                    } else {
                        ex.getResponseHeaders().set("Location", to);
                        send(ex, 302, new byte[0], "text/plain", null);
                    }
                } else {
                    send(ex, 200, backend.page(path).getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8", null);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain", null);
        }
    }

    private void api(HttpExchange ex, String code, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        Backend.Call call = new Backend.Call(code, params, files, ex.getRequestHeaders().getFirst("ACCESS-TOKEN"),
                ex.getRequestHeaders().getFirst("deviceId"));
        JSONObject message = new JSONObject();
        String result = "success";
        try {
            Object content = backend.call(call);
            message.put("rtnCode", "10000");
            message.put("rtnMsg", content == null ? "no Data" : "success");
            message.put("content", content);
            message.put("accessToken", call.newToken);
        } catch (Backend.Fail f) {
            message.put("rtnCode", f.code);
            message.put("rtnMsg", f.getMessage());
        } catch (UnsupportedOperationException e) {
            result = "error";
            message.put("exception", "Unknown API " + code);
        }
        JSONObject env = new JSONObject();
        env.put("result", result);
        env.put("message", message);
        env.put("DYNAMIC_TOKEN", UUID.randomUUID().toString());
        send(ex, 200, env.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8", call.newToken);
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type, String token) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (token != null) ex.getResponseHeaders().set("ACCESS-TOKEN", token);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Form fields go to params; each file part is kept by its field name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            Matcher m = name.matcher(headers);
            if (!m.find()) continue;
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(m.group(1) + "|" + headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), bytes);
            } else {
                params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String contentType(String path) {
        return path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g") ? "image/jpeg"
                : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    /** A file the server hands out but nobody uploaded: one solid colour picked by the name (images), or a few bytes. */
    private static byte[] placeholder(String path) throws IOException {
        if (!path.matches(".*\\.(png|jpe?g)")) return ("stand-in media " + path).getBytes(StandardCharsets.UTF_8);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, path.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }
}
