// Stand-in for the servers the app and its ad SDKs reach: the fusion config server, the SSP ad
// server with its trackers and files, and the game's remote values. One JDK HTTP server on
// 127.0.0.1, set as the JVM's HTTP proxy, so every http:// URL of the code reaches it unchanged.
// Its answers come from the data files in stubs/server/data.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

public final class StubServer implements HttpHandler {
    public static final File DATA = new File("stubs/server/data");
    /** Every URL received, in order. */
    public static final List<String> requests = new CopyOnWriteArrayList<String>();
    private static HttpServer server;

    /** Starts the server once and points the JVM's HTTP proxy at it. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new StubServer());
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.out.println("stub server on 127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        requests.add(uri.toString());
        try {
            if (path.endsWith("/v1.0/initConfig")) {
                json(ex, initConfig(query));
            } else if (path.endsWith("/v2.0/getad")) {
                json(ex, getAd(query));
            } else if (path.startsWith("/files/")) {
                file(ex, new File(DATA, path.substring(1)));
            } else if (path.equals("/values")) {
                JSONObject values = read("values.json").optJSONObject(param(query, "pkg"));
                if (values == null) {
                    send(ex, 404, new byte[0]);
                } else {
                    json(ex, values);
                }
            } else {
                send(ex, 200, new byte[0]); // trackers: only recorded
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes("utf-8"));
        }
    }

    /** The slots of a known app whose signature matches: MD5 of the query before "&signature" plus "&token=" and the app id. */
    private static JSONObject initConfig(String query) throws Exception {
        String appId = param(query, "app_id");
        JSONObject app = read("config.json").optJSONObject(appId);
        int cut = query.indexOf("&signature=");
        if (app == null) {
            return new JSONObject().put("errorCode", 1001).put("msg", "unknown app");
        }
        if (cut < 0 || !md5(query.substring(0, cut) + "&token=" + appId).equals(param(query, "signature"))) {
            return new JSONObject().put("errorCode", 1002).put("msg", "bad signature");
        }
        return new JSONObject().put("errorCode", 0).put("adaConfig", app.getJSONArray("adaConfig"));
    }

    private static JSONObject getAd(String query) throws Exception {
        JSONObject req = new JSONObject(param(query, "reqjson"));
        JSONArray ads = read("ads.json").optJSONArray(req.optString("slot_id"));
        if (ads == null) {
            return new JSONObject().put("errorCode", 2001).put("msg", "no ad for this slot");
        }
        return new JSONObject().put("errorCode", 0).put("ads", ads);
    }

    /** A file with its MD5 as ETag; "Range: bytes=N-" gives the rest from N with 206. */
    private static void file(HttpExchange ex, File file) throws Exception {
        if (!file.isFile()) {
            send(ex, 404, new byte[0]);
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only the first number of the Range value is kept. "bytes=100-199" is answered with every
        // byte from 100 to the end. A suffix form such as "bytes=-500" is left unchanged by the
        // pattern, so parseInt throws and handle answers 500. A server following the HTTP range
        // standard would instead send only bytes 100 to 199, or the last 500 bytes.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from == 0) {
            send(ex, 200, data);
        } else if (from >= data.length) {
            send(ex, 416, new byte[0]);
        } else {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            byte[] rest = new byte[data.length - from];
            System.arraycopy(data, from, rest, 0, rest.length);
            send(ex, 206, rest);
        }
    }

    /** A JSON answer, gzipped when the client accepts it. */
    private static void json(HttpExchange ex, JSONObject body) throws IOException {
        byte[] data = body.toString().getBytes("utf-8");
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(zipped);
            gz.write(data);
            gz.close();
            data = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, 200, data);
    }

    private static void send(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static JSONObject read(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(DATA, name).toPath()), "utf-8"));
    }

    private static String param(String query, String name) throws Exception {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "utf-8");
            }
        }
        return "";
    }

    private static String md5(String text) throws Exception {
        return md5(text.getBytes("utf-8"));
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
