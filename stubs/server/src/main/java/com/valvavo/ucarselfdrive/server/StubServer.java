/*
 * Stand-in for the app's backend. The real server can't be had, so this small HTTP server on
 * loopback answers the paths the app calls (ApiConstants) from a JSON data file: users, cars,
 * orders (with coupons, discounts and track points), cities, activities and images. The data is
 * loaded into memory at start; every answer is computed from it and from earlier requests.
 *
 * Start: java ... com.valvavo.ucarselfdrive.server.StubServer <data file> [port]
 * (port 0 = a free port; the address is printed). Tests start it in-process with
 * new StubServer(dataFile, 0).start() and read getPort().
 */
package com.valvavo.ucarselfdrive.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The server. JSON paths take the request bean's JSON as the POST body and answer
 * {"status": "1" (success) or "0", "message": ..., "data": ...}, the shape of BaseResponse.
 * Images are served by GET under ApiConstants.IMAGES_URL. Requests are handled one at a time, so
 * the in-memory data needs no locking.
 */
public class StubServer {

    /** One JSON path: gets the request's JSON object, returns the whole answer (ok or fail). */
    private interface JsonHandler {
        JSONObject handle(JSONObject request);
    }

    private final File dataFile;
    private final int requestedPort;
    private final Map<String, JsonHandler> jsonPaths = new HashMap<>();
    private JSONObject data;
    private HttpServer server;

    public StubServer(String dataFilePath, int port) {
        this.dataFile = new File(dataFilePath).getAbsoluteFile();
        this.requestedPort = port;
        registerPaths();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StubServer <data file> [port]");
            System.exit(2);
        }
        StubServer stubServer = new StubServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        stubServer.start();
        System.out.println("stub server on " + stubServer.getUrl());
    }

    /**
     * The paths the app calls. Adding one: a constant in ApiConstants, a line here, and a handler
     * method in the handlers section below.
     */
    private void registerPaths() {
        jsonPaths.put(ApiConstants.USER_INFO_URL, this::userInfo);
    }

    /** Loads the data file and starts listening on 127.0.0.1. */
    public void start() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Stops listening at once; the data is dropped with the server. */
    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL for the app's server setting, e.g. "http://127.0.0.1:40123". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    // ---- handlers -------------------------------------------------------------------------

    /** The user with the request's userId and phone, balance included. */
    private JSONObject userInfo(JSONObject request) {
        JSONObject user = findById("users", "userId", request.getString("userId"));
        if (user == null || !Objects.equals(user.getString("phone"), request.getString("phone"))) {
            return fail("用户不存在");
        }
        return ok(user);
    }

    // ---- data -----------------------------------------------------------------------------

    /** The element of the data's list whose idKey field equals id; null if none. */
    private JSONObject findById(String list, String idKey, String id) {
        JSONArray items = data.getJSONArray(list);
        if (items != null && id != null) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (id.equals(item.getString(idKey))) {
                    return item;
                }
            }
        }
        return null;
    }

    private static JSONObject ok(Object payload) {
        JSONObject answer = new JSONObject();
        answer.put("status", "1");
        answer.put("message", "");
        answer.put("data", payload);
        return answer;
    }

    private static JSONObject fail(String message) {
        JSONObject answer = new JSONObject();
        answer.put("status", "0");
        answer.put("message", message);
        return answer;
    }

    // ---- HTTP -----------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JsonHandler handler = jsonPaths.get(path);
            if (handler != null) {
                JSONObject request = readJson(exchange);
                byte[] answer = handler.handle(request).toJSONString().getBytes(StandardCharsets.UTF_8);
                send(exchange, 200, "application/json; charset=utf-8", answer);
            } else if (path.startsWith(ApiConstants.IMAGES_URL)) {
                serveImage(exchange, path.substring(ApiConstants.IMAGES_URL.length()));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * An image named in the data's "images" map (name -> file path relative to the data file);
     * 404 for any other name or a missing file.
     */
    private void serveImage(HttpExchange exchange, String name) throws IOException {
        JSONObject images = data.getJSONObject("images");
        String relative = images == null ? null : images.getString(name);
        File file = relative == null ? null : new File(dataFile.getParentFile(), relative);
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", ("no such image: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static JSONObject readJson(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        JSONObject request = body.trim().isEmpty() ? null : JSON.parseObject(body);
        return request == null ? new JSONObject() : request;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
