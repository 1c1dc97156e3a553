// Stand-in (test scope) for the vendor's HTTP servers: answers the app's requests from the files in stubs/data (see the class comment).
package com.dornera.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

/**
 * STAND-IN (test scope) for the vendor's HTTP servers. Not the vendor's code: a small server on the
 * JDK's HttpServer at 127.0.0.1 (free port) that answers the requests the app sends through
 * com.dornera.utils.OkUtils from plain data files. start() sets the system property
 * dornera.server=http://127.0.0.1:PORT, so OkUtils sends every URL here (scheme, host and port
 * replaced; path and query kept).
 *
 * Usage: VendorServer server = VendorServer.start(); ... server.stop();
 *
 * Data files (UTF-8), under stubs/data/ (or the folder in system property dornera.data):
 *   deviceconfig/DEVICETYPE.json  GET .../api/DeviceConfig/query?code=C&deviceType=T
 *                                 (also key=deviceType&value=T): the "data" object for device type T
 *                                 (DictionaryInfoBean fields dictConfig..., InfoBean fields dictInfo,
 *                                 nodeConfig, relayConfig... as the callers read them).
 *                                 Answer {"code":1000,"data":{...}}.
 *   templates/CODE.json           GET .../app/queryParamInfo?code=CODE: the "data" object
 *                                 (DeviceParamsModuleBean: accessCode, deviceType, configName,
 *                                 paramInfo {dictId: value}). Answer {"code":1000,"data":{...}}.
 *   paramlist/CODE.json           GET .../Api/paramList?code=CODE: a JSON array of entries
 *                                 (YunSettingParamsShowBean). An entry's field "param" (plain JSON
 *                                 object or string) is sent as "paramData" = Base64(GZIP(json text)),
 *                                 as com.dornera.utils.GZIP.decompress reads it; other fields pass
 *                                 as written. Firmware entries: "param": {"downLoadUrl":
 *                                 "http://any.host/firmware/FILE"}. Answer {"code":1000,"data":[...]}.
 *   firmware/FILE                 GET .../firmware/FILE: the file's bytes.
 *   weather/rain.json             GET /?version=rain&lng=..&lat=.. (precipitation API): sent as is.
 *   weather/hourly.json           GET / (hourly weather API): sent as is.
 * Generated answers:
 *   GET .../api/Client/Code?androidId=ID  {"code":1000,"data":"6-digit auth code"}, one per ID.
 *   GET .../api/tts/getfile?rate=R&text=T a silent MP3 (MPEG-1 layer III frames), 10 frames per
 *                                         character of T.
 * Unknown code / device type, or a missing parameter: {"code":1001,"message":"..."} (weather:
 * {"errcode":100,"errmsg":"..."}); unknown file: HTTP 404.
 */
public class VendorServer {

    public static final int OK = 1000;
    public static final int ERROR = 1001;

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, String> authCodes = new HashMap<>();
    private final Random random = new Random();

    private VendorServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static VendorServer start() {
        try {
            VendorServer vendorServer = new VendorServer(new File(System.getProperty("dornera.data", "stubs/data")));
            System.setProperty("dornera.server", vendorServer.url());
            return vendorServer;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (url().equals(System.getProperty("dornera.server"))) {
            System.clearProperty("dornera.server");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().toLowerCase();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.endsWith("/api/deviceconfig/query")) {
                String deviceType = query.containsKey("deviceType") ? query.get("deviceType") : query.get("value");
                if (empty(query.get("code"))) {
                    sendJson(exchange, error("缺少参数code"));
                } else {
                    sendJson(exchange, lookup("deviceconfig", deviceType, "未找到该设备类型的配置"));
                }
            } else if (path.endsWith("/app/queryparaminfo")) {
                sendJson(exchange, lookup("templates", query.get("code"), "提取码错误"));
            } else if (path.endsWith("/api/paramlist")) {
                sendJson(exchange, paramList(query.get("code")));
            } else if (path.endsWith("/api/client/code")) {
                sendJson(exchange, authCode(query.get("androidId")));
            } else if (path.endsWith("/api/tts/getfile")) {
                String text = query.get("text");
                if (empty(text)) {
                    sendJson(exchange, error("缺少参数text"));
                } else {
                    send(exchange, 200, "audio/mpeg", silentMp3(text.length() * 10));
                }
            } else if (path.contains("/firmware/")) {
                File file = dataFile("firmware", exchange.getRequestURI().getPath().substring(path.lastIndexOf('/') + 1));
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            } else if (path.equals("/") || path.isEmpty()) {
                weather(exchange, query);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void weather(HttpExchange exchange, Map<String, String> query) throws IOException {
        if ("rain".equals(query.get("version"))) {
            if (empty(query.get("lng")) || empty(query.get("lat"))) {
                JsonObject error = new JsonObject();
                error.addProperty("errcode", 100);
                error.addProperty("errmsg", "缺少经纬度");
                sendJson(exchange, error);
                return;
            }
            sendFile(exchange, dataFile("weather", "rain.json"));
        } else {
            sendFile(exchange, dataFile("weather", "hourly.json"));
        }
    }

    private JsonObject lookup(String folder, String name, String unknownMessage) throws IOException {
        File file = dataFile(folder, name + ".json");
        if (file == null) {
            return error(unknownMessage);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", OK);
        answer.add("data", JsonParser.parseString(read(file)));
        answer.addProperty("message", "成功");
        return answer;
    }

    private JsonObject paramList(String code) throws IOException {
        File file = dataFile("paramlist", code + ".json");
        if (file == null) {
            return error("提取码错误");
        }
        JsonArray entries = JsonParser.parseString(read(file)).getAsJsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has("param")) {
                JsonElement param = entry.remove("param");
                entry.addProperty("paramData", gzipBase64(param.isJsonPrimitive() ? param.getAsString() : param.toString()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", OK);
        answer.add("data", entries);
        answer.addProperty("message", "成功");
        return answer;
    }

    private synchronized JsonObject authCode(String androidId) {
        if (empty(androidId)) {
            return error("缺少参数androidId");
        }
        String code = authCodes.get(androidId);
        if (code == null) {
            code = String.valueOf(100000 + random.nextInt(900000));
            authCodes.put(androidId, code);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", OK);
        answer.addProperty("data", code);
        answer.addProperty("message", "成功");
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", ERROR);
        answer.addProperty("message", message);
        return answer;
    }

    /** Frames of 417 bytes: header FF FB 90 00 (128 kbit/s, 44.1 kHz), zero side info = silence. */
    private static byte[] silentMp3(int frames) {
        byte[] mp3 = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            mp3[i * 417] = (byte) 0xFF;
            mp3[i * 417 + 1] = (byte) 0xFB;
            mp3[i * 417 + 2] = (byte) 0x90;
        }
        return mp3;
    }

    private static String gzipBase64(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The file, or null when the name is empty, leaves the folder or does not exist. */
    private File dataFile(String folder, String name) {
        if (empty(name) || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        File file = new File(new File(dataDir, folder), name);
        return file.isFile() ? file : null;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            query.put(name, value);
        }
        return query;
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
        }
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
