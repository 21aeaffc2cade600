/*
 * Stand-in for the house ads' server (compiled with the tests only): an HTTP server on 127.0.0.1
 * that answers /ad/v1/fetch with its offer inventory ({"apps": [...]}, inventory.json) and serves
 * the offers' placeholder images and video under /files/. The app reaches it with
 * AdService.TEST_SERVER on and the fetch address in ACache under "chestnut_test_sever".
 */
package com.raldalix.ad.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestAdServer {

    private final HttpServer server;
    private final AtomicInteger fetches = new AtomicInteger();
    private volatile List<String> offerIds;

    public TestAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad/v1/fetch", this::fetch);
        server.createContext("/files/", exchange -> send(exchange, "application/octet-stream",
                read(exchange.getRequestURI().getPath().substring("/files/".length()))));
        server.start();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String fetchUrl() {
        return base() + "/ad/v1/fetch";
    }

    /** Serves only these offers from now on. */
    public void serveOnly(String... ids) {
        offerIds = Arrays.asList(ids);
    }

    public int fetches() {
        return fetches.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void fetch(HttpExchange exchange) throws IOException {
        fetches.incrementAndGet();
        String text = new String(read("inventory.json"), StandardCharsets.UTF_8).replace("{base}", base());
        try {
            JSONArray all = new JSONObject(text).getJSONArray("apps");
            JSONArray apps = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (offerIds == null || offerIds.contains(all.getJSONObject(i).getString("offerId"))) {
                    apps.put(all.getJSONObject(i));
                }
            }
            send(exchange, "application/json", new JSONObject().put("apps", apps).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = TestAdServer.class.getResourceAsStream("/adserver/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
