/*
 * Stand-in for the app's PHP web API (not part of the app): a loopback HTTP server that answers
 * every endpoint of Volley/URLS.java from the data it keeps in memory (see Store).
 */
package app.pelnevia.knackclock.apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Started in-process by tests and by the start command: {@code ApiServer server = ApiServer.start();}
 * then point the app at {@link #baseUrl()} and call {@link #stop()} at the end.
 */
public class ApiServer {

    private static final String ROOT = "/index.php/";
    private static final String API = ROOT + "API/";
    private static final String UPLOADS = ROOT + "uploads/";

    /** One endpoint: the parsed request in, the JSON answer out. */
    interface Endpoint {
        Json handle(ApiRequest request);
    }

    private final HttpServer mServer;
    private final Store mStore;
    private final Map<String, Endpoint> mRoutes = new HashMap<>();
    private final String mBaseUrl;

    private ApiServer(HttpServer server, Store store) {
        this.mServer = server;
        this.mStore = store;
        this.mBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
        store.setFileBaseUrl(mBaseUrl + "uploads/");

        new AccountApi(store).register(mRoutes);
        new PunchApi(store).register(mRoutes);
        new TimeCardApi(store).register(mRoutes);
        new DashboardApi(store).register(mRoutes);
        new ExpenseApi(store).register(mRoutes);
        new PeopleApi(store).register(mRoutes);
        new MyAccountApi(store).register(mRoutes);

        server.createContext(ROOT, this::serve);
    }

    /** Binds to 127.0.0.1 on a free port and starts answering. */
    public static ApiServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ApiServer apiServer = new ApiServer(server, new Store());
        server.start();
        return apiServer;
    }

    /** "http://127.0.0.1:PORT/index.php/"; endpoints are this + "API/" + name. */
    public String baseUrl() {
        return mBaseUrl;
    }

    /** The data the server keeps; tests use it only to change a server setting (see Store.setSetting, setCanApproveExpense). */
    public Store store() {
        return mStore;
    }

    public void stop() {
        mServer.stop(0);
        mStore.deleteFiles();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start();
        System.out.println(server.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(UPLOADS) && "GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path.substring(UPLOADS.length()));
                return;
            }
            if (!path.startsWith(API)) {
                sendJson(exchange, 404, Json.failed("Unknown address " + path));
                return;
            }
            String name = path.substring(API.length());
            if (name.equals("webview/faq")) {
                sendFaq(exchange);
                return;
            }
            Endpoint endpoint = mRoutes.get(name);
            if (endpoint == null) {
                sendJson(exchange, 404, Json.failed("Unknown endpoint " + name));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                sendJson(exchange, 405, Json.failed("Use POST"));
                return;
            }
            ApiRequest request = ApiRequest.parse(exchange);
            Json answer;
            if (request.str("apiKey").isEmpty()) {
                answer = Json.failed("The apiKey is missing");
            } else {
                synchronized (mStore) {
                    answer = endpoint.handle(request);
                }
            }
            sendJson(exchange, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, Json.failed("Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = mStore.storedFile(name);
        if (file == null) {
            sendJson(exchange, 404, Json.failed("No such file"));
            return;
        }
        String type = Files.probeContentType(file);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        send(exchange, 200, Files.readAllBytes(file));
    }

    private void sendFaq(HttpExchange exchange) throws IOException {
        byte[] page;
        try (InputStream in = getClass().getResourceAsStream("/apistub/faq.html")) {
            page = in.readAllBytes();
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(exchange, 200, page);
    }

    private static void sendJson(HttpExchange exchange, int code, Json json) throws IOException {
        // Volley reads a body without a charset as ISO-8859-1, so the charset is always named.
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
