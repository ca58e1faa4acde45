// Stand-in for the ad SDK's ad server: a plain HTTP server on 127.0.0.1 at a free port. It answers
// the SDK's requests from a small ad inventory, serves the creatives, and counts the hits on every
// path, the tracking hits among them. Point com.briratia.impl.Config.serverUrl at url().
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdServerStandIn {
    // placement, ad id, click action type (5: deep link), refresh seconds, has the 1200x627 creative
    private static final Object[][] INVENTORY = {
            {"banner_main", "b1", 1, 0, true},
            {"banner_deeplink", "b2", 5, 0, true},
            {"banner_refresh", "b3", 1, 1, true},
            {"rect_main", "r1", 1, 0, true},
            {"rect_no_material", "r2", 1, 0, false},
            {"charge_rectangle", "c1", 1, 0, true},
    };
    // a 12x6 orange PNG, every creative's image
    private static final byte[] CREATIVE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAwAAAAGCAYAAAD37n+BAAAAE0lEQVR42mP4P4PhPymYYSRqAAAGW7oxTUkYTwAAAABJRU5ErkJggg==");
    private final HttpServer server;
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    public AdServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        String[] parts = path.split("/");
        Object[] ad = null;
        for (Object[] row : INVENTORY) {
            if (parts.length > 2 && row[1].equals(parts[2])) {
                ad = row;
            }
        }
        String kind = parts.length > 1 ? parts[1] : "";
        byte[] body = new byte[0];
        if (kind.equals("ads")) {
            body = ads(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
        } else if (kind.equals("img")) {
            body = CREATIVE;
        } else if (ad != null && kind.equals("offer")) {
            body = ("{\"offer\":\"" + ad[1] + "\"}").getBytes(StandardCharsets.UTF_8);
        } else if (ad != null && kind.equals("dsp")) {
            body = String.format("{\"click\":{\"url\":\"%1$s/click/%2$s\",\"tracking\":\"%1$s/track/click/%2$s\","
                            + "\"actionType\":%3$d,\"deepLink\":\"app://ad/%2$s\"},"
                            + "\"impression\":{\"tracking\":\"%1$s/track/impression/%2$s\"},\"refresh\":%4$d}",
                    url(), ad[1], ad[2], ad[3]).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The placement's ads, at most num, each with the creatives of the asked sizes that it has.
    private String ads(String rawQuery) {
        String placement = "";
        int num = 1;
        List<String> sizes = new ArrayList<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            if (kv[0].equals("placement")) {
                placement = value;
            } else if (kv[0].equals("num")) {
                num = Integer.parseInt(value);
            } else if (kv[0].equals("creative")) {
                sizes.add(value);
            }
        }
        List<String> ads = new ArrayList<>();
        for (Object[] row : INVENTORY) {
            if (row[0].equals(placement) && ads.size() < num) {
                String creatives = (Boolean) row[4] && sizes.contains("1200x627")
                        ? String.format(",\"creatives\":{\"1200x627\":\"%s/img/%s_1200x627.png\"}", url(), row[1]) : "";
                ads.add(String.format("{\"id\":\"%2$s\",\"image\":\"%1$s/img/%2$s.png\",\"offers\":[\"%1$s/offer/%2$s\"],"
                        + "\"dsp\":\"%1$s/dsp/%2$s\",\"report\":\"%1$s/track/report/%2$s\"%3$s}", url(), row[1], creatives));
            }
        }
        return "{\"ads\":[" + String.join(",", ads) + "]}";
    }
}
