/*
 * Stand-in for the maker's servers (statistics upload, online config, Firebase remote config and
 * the web pages), run on this machine; the app reaches it through the DBT_SERVER_HOST meta-data.
 * - POST /ndstatistics/upload: form fields ENCODE_DATA (EncryptUtil.DBT_EasyEncrypt of a JSON
 *   array of events) and sign (MD5 of that JSON text), as NDStatisticHelper sends them. Answers
 *   "0" and records the events when the sign matches, "1" otherwise.
 * - GET /OnlineParams/get.do and /FireConfig/get.do: a JSON object of string values, from a map a
 *   test sets or else from a JSON file ("{}" when neither).
 * - GET any other path (feedback, privacy and licence-number pages): a small HTML page naming
 *   the path; decode() reads the licence page's ENCODE_DATA.
 * Usage: java com.weltaria.standin.StandInServer [onlineParams.json] [port, default 18080] [fireConfig.json]
 */
package com.weltaria.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    private static final byte[] EASY_KEY = "weltaria".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private final List<JSONObject> events = new ArrayList<>();
    private volatile Map<String, String> onlineParams;
    private volatile Map<String, String> fireConfig;
    private volatile File onlineParamsFile;
    private volatile File fireConfigFile;

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        if (args.length > 0) {
            server.setOnlineParamsFile(new File(args[0]));
        }
        if (args.length > 2) {
            server.setFireConfigFile(new File(args[2]));
        }
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 18080);
        System.out.println("StandInServer on port " + server.getPort());
    }

    /** Starts on the port; 0 takes any free port (see getPort). */
    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    String path = ex.getRequestURI().getPath();
                    if (path.equals("/ndstatistics/upload")) {
                        reply(ex, "text/plain", upload(readBody(ex.getRequestBody())));
                    } else if (path.equals("/OnlineParams/get.do")) {
                        reply(ex, "application/json", values(onlineParams, onlineParamsFile));
                    } else if (path.equals("/FireConfig/get.do")) {
                        reply(ex, "application/json", values(fireConfig, fireConfigFile));
                    } else {
                        reply(ex, "text/html", "<html><head><title>" + path + "</title></head><body><h1>"
                                + path + "</h1><p>Stand-in page for " + path + "</p></body></html>");
                    }
                } catch (Exception e) {
                    byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, msg.length);
                    ex.getResponseBody().write(msg);
                    ex.close();
                }
            }
        });
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setOnlineParams(Map<String, String> params) {
        onlineParams = params;
    }

    public void setFireConfig(Map<String, String> values) {
        fireConfig = values;
    }

    public void setOnlineParamsFile(File file) {
        onlineParamsFile = file;
    }

    public void setFireConfigFile(File file) {
        fireConfigFile = file;
    }

    /** The events of every accepted upload, in arrival order. */
    public List<JSONObject> getReceivedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private String upload(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String data = form.get("ENCODE_DATA");
        String sign = form.get("sign");
        if (data == null || sign == null) {
            return "1";
        }
        String raw = decode(data);
        if (!sign.equals(md5(raw))) {
            return "1";
        }
        JSONArray array = new JSONArray(raw);
        synchronized (events) {
            for (int i = 0; i < array.length(); i++) {
                events.add(array.getJSONObject(i));
            }
        }
        return "0";
    }

    /** Reverses EncryptUtil.DBT_EasyEncrypt, and DBT_DynamicEncrypt ("key.data") as the licence page gets it. */
    public static String decode(String encoded) {
        int dot = encoded.indexOf('.');
        byte[] key = dot < 0 ? EASY_KEY : Base64.getUrlDecoder().decode(encoded.substring(0, dot));
        byte[] data = Base64.getUrlDecoder().decode(encoded.substring(dot + 1));
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String values(Map<String, String> map, File file) throws IOException {
        if (map != null) {
            return new JSONObject(map).toString();
        }
        if (file != null) {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        return "{}";
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
