// Stand-in for the Beltara Hoood server (users, activity, tracker and notification requests): answers each request and records it.
package com.beltara.server;

import com.cyratra.server.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An HTTP server on 127.0.0.1 (a free port). A GET of a path given to serve() is answered with
 * its body; every other request is answered 200 with "{}". Every request is recorded. pointHere()
 * sets "beltara.base.url", which the Beltara SDK's requests to its host go to instead.
 */
public class BeltaraServer {

    public static final String BASE_URL_PROPERTY = "beltara.base.url";

    /** One request as received: method, path with query, body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    private LoopbackServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    private BeltaraServer() {
    }

    public static BeltaraServer start() throws IOException {
        BeltaraServer beltaraServer = new BeltaraServer();
        beltaraServer.server = LoopbackServer.start("BeltaraServer", beltaraServer::handle);
        return beltaraServer;
    }

    public String getBaseUrl() {
        return server.getBaseUrl();
    }

    public BeltaraServer pointHere() {
        System.setProperty(BASE_URL_PROPERTY, getBaseUrl());
        return this;
    }

    /** A GET of path (without its query) is answered with body. */
    public BeltaraServer serve(String path, String body) {
        bodies.put(path, body);
        return this;
    }

    /** The requests whose path (with query) starts with the given prefix, in their order. */
    public List<Request> getRequests(String pathPrefix) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.startsWith(pathPrefix)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    public void stop() {
        System.clearProperty(BASE_URL_PROPERTY);
        server.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(new Request(exchange.getRequestMethod(), query == null ? path : path + "?" + query, body));
        String answer = "GET".equals(exchange.getRequestMethod()) ? bodies.getOrDefault(path, "{}") : "{}";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
