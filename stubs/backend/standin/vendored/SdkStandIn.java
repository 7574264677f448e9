// Stand-in for the server behind the vendored fenrenix ad SDK, for tests on this machine: ads, the
// preload list, images, monitor links, log and crash upload. (Analytics, files and web pages are
// served by backend.Backend.) Every request is recorded so tests can see what reached the server.
package standin.vendored;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class SdkStandIn {

    /** One request as the server saw it. */
    public static class Hit {
        public final String method, path, query, body;
        public final Map<String, String> params;

        Hit(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.params = parse(query);
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static SdkStandIn shared;

    private final HttpServer server;
    public final List<Hit> hits = new CopyOnWriteArrayList<>();

    /**
     * One server for all tests, started on first use. The ad SDK's address is fixed when its class
     * loads (fenrenix.ad.url), so call this before the SDK is used.
     */
    public static synchronized SdkStandIn shared() throws IOException {
        if (shared == null) {
            shared = new SdkStandIn();
            System.setProperty("fenrenix.ad.url", shared.url());
        }
        return shared;
    }

    private SdkStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Waits until a request matching the test arrived; null after the timeout. */
    public Hit await(Predicate<Hit> test, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        do {
            for (Hit h : hits) if (test.test(h)) return h;
            Thread.sleep(20);
        } while (System.nanoTime() < end);
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Hit hit = new Hit(ex.getRequestMethod(), path, query, body);
        hits.add(hit);
        try {
            if (path.equals("/v1/ad")) {
                // a slot ending in "-slow": answered after a second, as over a slow mobile network
                if (hit.params.getOrDefault("unit", "").endsWith("-slow")) Thread.sleep(1000);
                json(ex, ad(hit.params));
            } else if (path.equals("/v1/preload")) {
                json(ex, preload(hit.params));
            } else if (path.startsWith("/img/")) {
                // /img/WIDTHxHEIGHT.png: a picture of that size
                String[] size = path.substring(5, path.length() - 4).split("x");
                send(ex, 200, "image/png", png(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
            } else {
                // /v1/log, /v1/crash, /mon/..., /landing/...: taken and recorded
                json(ex, "{\"code\":0}");
            }
        } catch (RuntimeException | InterruptedException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An ad for the requested slot: its image has the requested size (a slot ending in "-noimage": an image the server lacks). */
    private String ad(Map<String, String> p) {
        int w = Integer.parseInt(p.getOrDefault("width", "320"));
        int h = Integer.parseInt(p.getOrDefault("height", "50"));
        String unit = p.getOrDefault("unit", "");
        String base = url();
        return "{\"code\":0,\"bid\":\"" + p.getOrDefault("bid", "") + "\",\"count\":1,\"forceload\":false,\"msg\":\"ok\","
                + "\"ad\":{\"adtype\":" + p.getOrDefault("adtype", "0") + ",\"unit\":\"" + unit + "\","
                + "\"img\":\"" + base + "/img/" + (unit.endsWith("-noimage") ? "none" : w + "x" + h) + ".png\",\"img_width\":" + w + ",\"img_height\":" + h + ","
                + "\"link\":\"" + base + "/landing/" + unit + "\",\"tp\":0,"
                + "\"mon_links\":[\"" + base + "/mon/show?unit=" + unit + "\"],"
                + "\"mon_click_links\":[\"" + base + "/mon/click?unit=" + unit + "\"],"
                + "\"title\":\"ad " + unit + "\",\"txt\":\"stand-in ad\",\"button\":\"open\"}}";
    }

    /** Two opening ads valid from yesterday to tomorrow. */
    private String preload(Map<String, String> p) {
        int w = Integer.parseInt(p.getOrDefault("width", "320"));
        int h = Integer.parseInt(p.getOrDefault("height", "480"));
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder("{\"did\":\"" + p.getOrDefault("aaid", "") + "\",\"ads\":[");
        for (int i = 1; i <= 2; i++) {
            if (i > 1) sb.append(',');
            sb.append("{\"ad_id\":\"pre").append(i).append("\",\"pic_link\":\"").append(url()).append("/img/")
                    .append(w).append('x').append(h - i).append(".png\",\"start_time\":\"").append(f.format(now - day))
                    .append("\",\"end_time\":\"").append(f.format(now + day)).append("\",\"frequency_num\":\"3\",")
                    .append("\"mon_links\":[\"").append(url()).append("/mon/preload?ad=pre").append(i).append("\"]}");
        }
        return sb.append("]}").toString();
    }

    private static byte[] png(int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x3366cc));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
