package standin.licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the live-cloud SDK's licence server (POST /ApiAuth/getAppidInfo, form field appid,
 * headers Auth-Time, Auth-Ver, Authorization and Rand-Num), which can't be had here. It refuses
 * every request: HTTP 200 with {"errno":2001,"errmsg":...}, the server's error reply. Requests are
 * recorded (form body and the four headers).
 *
 * Point QHVCAppAuth at it with -Dlivecloud.auth.server=http://127.0.0.1:PORT.
 */
public class RefusingLicenceServer {

    public static final String AUTH_PATH = "/ApiAuth/getAppidInfo";
    public static final int ERR_REFUSED = 2001;

    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    public RefusingLicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(AUTH_PATH, this::handleAuth);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handleAuth(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<>();
        request.put("method", exchange.getRequestMethod());
        request.put("body", read(exchange.getRequestBody()));
        for (String header : new String[]{"Auth-Time", "Auth-Ver", "Authorization", "Rand-Num"}) {
            request.put(header, exchange.getRequestHeaders().getFirst(header));
        }
        requests.add(request);
        byte[] reply = ("{\"errno\":" + ERR_REFUSED + ",\"errmsg\":\"licence refused\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
