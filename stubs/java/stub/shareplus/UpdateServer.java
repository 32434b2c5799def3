package stub.shareplus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SharePlus update servers: update.service.example (api/2/apps/APP?format=whitelist|cpumark: the white
 * list and the CPU marks) and update.example (api/2/apps/APP?format=addon&app_version=N: a newer add-on, then the add-on
 * itself at download/addon.apk). It runs in-process on 127.0.0.1 on a free port and serves what it is given. The SDK's
 * hosts are fixed in its code, so start() sets the JVM's http.proxyHost/http.proxyPort to this server (stop() clears
 * them): HttpURLConnection then sends the SDK's requests here.
 */
public class UpdateServer {
    public volatile String whitelist;
    public volatile String cpumark;
    public volatile byte[] addonApk;
    public volatile int addonVersion;
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private HttpServer server;

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        String query = uri.getQuery() == null ? "" : uri.getQuery();
        byte[] body = null;
        int status = 404;
        if (uri.getPath().startsWith("/api/2/apps/")) {
            String format = param(query, "format");
            if ("whitelist".equals(format) && whitelist != null) {
                body = whitelist.getBytes(StandardCharsets.UTF_8);
            } else if ("cpumark".equals(format) && cpumark != null) {
                body = cpumark.getBytes(StandardCharsets.UTF_8);
            } else if ("addon".equals(format)) {
                status = 204;
                if (addonApk != null && addonVersion > Integer.parseInt(param(query, "app_version"))) {
                    body = ("{\"versionCode\":" + addonVersion + ",\"versionName\":\"" + addonVersion + ".0\","
                            + "\"url\":\"http://update.example/download/addon.apk\"}").getBytes(StandardCharsets.UTF_8);
                }
            }
        } else if (uri.getPath().equals("/download/addon.apk")) {
            body = addonApk;
        }
        if (body != null) {
            status = 200;
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "0";
    }
}
