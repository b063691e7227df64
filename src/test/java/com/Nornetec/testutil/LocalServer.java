/*
 * Serves HTTP on a loopback port. The server thread calls handle for every path: it drains the
 * body, splits it as a URL-encoded form, records the path and the form, then answers 200 with the
 * current reply. The volatile fields let the test thread read what the server thread wrote.
 */
package com.Nornetec.testutil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A local HTTP server for tests: answers every request with the body set by reply() and keeps the
 * last request's path and form fields.
 */
public class LocalServer implements HttpHandler {

    private final HttpServer server;
    private volatile String reply = "";
    public volatile String lastPath;
    public volatile Map<String, String> lastForm;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port; baseUrl reads back the one it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void reply(String body) {
        reply = body;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' or with an empty name is dropped, so an empty body gives an empty
            // map; a repeated name keeps its last value.
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // Set before the reply goes out, so a client that already has its answer sees this
        // request's path and form.
        lastPath = exchange.getRequestURI().getPath();
        lastForm = form;
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
