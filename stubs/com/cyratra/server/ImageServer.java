// Stand-in for the ad service's image host: answers every GET with one small PNG and records each request.
package com.cyratra.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * An HTTP server on 127.0.0.1 (a free port) that answers each request with a 1x1 PNG.
 * pointHere() sets "vendor.image.base.url", which the ad SDK stand-in builds its thumbnail URLs on.
 */
public class ImageServer {

    public static final String BASE_URL_PROPERTY = "vendor.image.base.url";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private LoopbackServer server;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());

    private ImageServer() {
    }

    public static ImageServer start() throws IOException {
        ImageServer imageServer = new ImageServer();
        imageServer.server = LoopbackServer.start("ImageServer", imageServer::handle);
        return imageServer;
    }

    public ImageServer pointHere() {
        System.setProperty(BASE_URL_PROPERTY, server.getBaseUrl());
        return this;
    }

    /** The paths requested so far, in their order. */
    public List<String> getPaths() {
        synchronized (paths) {
            return new ArrayList<>(paths);
        }
    }

    public void stop() {
        System.clearProperty(BASE_URL_PROPERTY);
        server.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        paths.add(exchange.getRequestURI().getPath());
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, PNG.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(PNG);
        }
    }
}
