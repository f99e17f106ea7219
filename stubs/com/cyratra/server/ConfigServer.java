// Stand-in for the SDK+ servers (config CDN, tr5 and Kibana report endpoints) and the app's tracking API (tr5): serves the files held in files/ and records every request.
package com.cyratra.server;

import com.beltara.server.BeltaraServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP server on 127.0.0.1 (a free port). GET requests are answered with the file of the same
 * path under files/ beside this class (404 when there is none); the tr5 GET and the Kibana
 * POSTs are answered 200. Every request is recorded. pointSdkHere() sets the system properties the
 * SDK and the app's tracking API read their base URLs from, and starts the push server and the
 * image host the started SDK goes on to call.
 */
public class ConfigServer {

    public static final String CONFIG_BASE_URL_PROPERTY = "sdkplus.config.base.url";
    public static final String KUSTO_URL_PROPERTY = "sdkplus.kusto.url";
    public static final String KIBANA_URL_PROPERTY = "sdkplus.kibana.url";
    /** The app's tracking API (news.readerapp.analytics.TrackingApiFactory), on the same tr5 path. */
    public static final String TRACKING_BASE_URL_PROPERTY = "tracking.base.url";

    static final String KUSTO_PATH = "/libtrc/tr5";
    static final String KIBANA_PATH = "/putes";

    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        /** Decoded query parameters, in their order. */
        public final Map<String, String> query;
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + (body.isEmpty() ? "" : " " + body);
        }
    }

    private LoopbackServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private ImageServer images;
    private BeltaraServer beltara;

    private ConfigServer() {
    }

    public static ConfigServer start() throws IOException {
        ConfigServer configServer = new ConfigServer();
        configServer.server = LoopbackServer.start("ConfigServer", configServer::handle);
        return configServer;
    }

    /** "http://127.0.0.1:<port>/". */
    public String getBaseUrl() {
        return server.getBaseUrl() + "/";
    }

    /**
     * Points the SDK's config, tr5 and Kibana requests and the app's tracking requests at this
     * server, and its push registration and thumbnails at a BeltaraServer and an ImageServer.
     */
    public ConfigServer pointSdkHere() {
        System.setProperty(TRACKING_BASE_URL_PROPERTY, getBaseUrl());
        System.setProperty(CONFIG_BASE_URL_PROPERTY, getBaseUrl());
        System.setProperty(KUSTO_URL_PROPERTY, getBaseUrl() + KUSTO_PATH.substring(1));
        System.setProperty(KIBANA_URL_PROPERTY, getBaseUrl() + KIBANA_PATH.substring(1));
        try {
            beltara = BeltaraServer.start().pointHere();
            images = ImageServer.start().pointHere();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** A copy of the requests received so far. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests whose path starts with the prefix, e.g. "/libtrc/tr5" or "/putes/". */
    public List<Request> getRequests(String pathPrefix) {
        List<Request> result = new ArrayList<>();
        for (Request request : getRequests()) {
            if (request.path.startsWith(pathPrefix)) {
                result.add(request);
            }
        }
        return result;
    }

    /** The push server pointSdkHere() started. */
    public BeltaraServer beltara() {
        return beltara;
    }

    /** The image host pointSdkHere() started. */
    public ImageServer images() {
        return images;
    }

    public void stop() {
        if (images != null) {
            images.stop();
            beltara.stop();
        }
        server.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            requests.add(new Request(method, path, parseQuery(exchange.getRequestURI().getRawQuery()), body));

            if (path.equals(KUSTO_PATH) || path.startsWith(KIBANA_PATH + "/")) {
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            InputStream file = "GET".equals(method) && !path.contains("..")
                    ? ConfigServer.class.getResourceAsStream("files" + path) : null;
            if (file == null) {
                send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", readAll(file));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
