// Stand-in for the app's API server (the maker's backend, not available): a small HTTP server
// on 127.0.0.1 that serves the DNS server list from a local data file and, standing in for the
// licence server, refuses every request under /licenses/.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class ApiServer {
    private final HttpServer server;

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    public static ApiServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        return new ApiServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith("/licenses/")) {
            send(exchange, 403, "{\"msg\":\"licence refused: this server grants no licences\"}");
        } else if (path.equals("/dnsservers") && method.equals("GET")) {
            String file = System.getProperty("apiserver.dnsservers", "stubs/data/dnsservers.json");
            byte[] body;
            try {
                body = Files.readAllBytes(Paths.get(file));
            } catch (IOException e) {
                send(exchange, 500, "{\"msg\":\"cannot read " + file + "\"}");
                return;
            }
            send(exchange, 200, new String(body, StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "{\"msg\":\"not found\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        ApiServer server = start(port);
        System.out.println("API server stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
