package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

/**
 * Stands in for the app's servers, which can't be had here: the module API
 * (POST /intf/index, form field "data" = Base64 of the DES/ECB/PKCS5 encrypted JSON request, with
 * the app's placeholder key), the plain file downloads its answers name (sticker packs, LUT packs,
 * font zips, audio, images), the statistics report (GET /report) and the crash upload
 * (POST /errorlog/crash.php), and the video SDK's licence server (POST /ApiAuth/getAppidInfo), which
 * refuses every app with a server error reply (errno {@value #ERR_AUTH_REFUSED}). Answers come from the catalog in a data folder (default
 * stubs/test/server-data/catalog.json); the files the entries name are generated at start into a
 * work folder, with their MD5s put into the entries. Statistics, crash reports and feedback are
 * recorded in memory and appended to files in the work folder.
 *
 * Run: mvn -q -B test-compile exec:java -Dexec.mainClass=localserver.LocalApiServer
 *      -Dexec.classpathScope=test [-Dexec.args="DATA_DIR PORT"]
 * then start the app with -Deditor.server=http://127.0.0.1:PORT (app.config.ServerHost).
 */
public class LocalApiServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DATA_DIR = "stubs/test/server-data";

    /** The app's placeholder DES key and token salts (CryptoUtils, HttpClient.signParam). */
    static final String DES_KEY = "PLACEHOLDER_DES_KEY";
    static final String SALT_PREFIX = "YOUR_SALT_PREFIX";
    static final String SALT_SUFFIX = "YOUR_SALT_SUFFIX";

    static final int ERR_BAD_REQUEST = 1;
    static final int ERR_UNKNOWN_MODULE = 1001;
    static final int ERR_NO_SUCH_ID = 1002;
    public static final int ERR_AUTH_REFUSED = 2001;

    private final Gson gson = new Gson();
    private final JsonObject catalog;
    private final Path workDir;
    private final Path filesDir;
    private final HttpServer server;
    private final String baseUrl;

    /** Generated entries by catalog section, with their URLs and MD5s filled in. */
    private final Map<String, List<JsonObject>> sections = new LinkedHashMap<>();
    /** Modules answered with an error errno instead of their data (set by setModuleError). */
    private final Map<String, Integer> moduleErrors = new ConcurrentHashMap<>();

    public final List<Map<String, String>> statistics = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> crashReports = new CopyOnWriteArrayList<>();
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    public final List<JsonObject> moduleRequests = new CopyOnWriteArrayList<>();
    /** Licence requests: the form fields, the method and the Auth-Time, Auth-Ver, Authorization and Rand-Num headers. */
    public final List<Map<String, String>> authRequests = new CopyOnWriteArrayList<>();

    public LocalApiServer(File dataDir, int port) throws IOException {
        catalog = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "catalog.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        workDir = Files.createTempDirectory("local-api-server");
        filesDir = Files.createDirectories(workDir.resolve("files"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        generateFiles();
        server.createContext("/intf/index", this::handleModules);
        server.createContext("/report", this::handleReport);
        server.createContext("/errorlog/crash.php", this::handleCrash);
        server.createContext("/files/", this::handleFile);
        server.createContext("/ApiAuth/getAppidInfo", this::handleAppAuth);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Path getWorkDir() {
        return workDir;
    }

    public List<JsonObject> entries(String section) {
        return sections.getOrDefault(section, Collections.emptyList());
    }

    /** Answers the module with this errno until cleared with errno 0. */
    public void setModuleError(String module, int errno) {
        if (errno == 0) {
            moduleErrors.remove(module);
        } else {
            moduleErrors.put(module, errno);
        }
    }

    public static void main(String[] args) throws Exception {
        File dataDir = new File(args.length > 0 ? args[0] : DEFAULT_DATA_DIR);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        LocalApiServer s = new LocalApiServer(dataDir, port);
        s.start();
        System.out.println("Local API server on " + s.getBaseUrl() + " (files and records in " + s.getWorkDir() + ")");
        System.out.println("Point the app at it with -D" + "editor.server=" + s.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- module API

    private void handleModules(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            Map<String, String> form = parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String data = form.get("data");
            String token = parseQuery(ex.getRequestURI().getRawQuery()).get("token");
            if (data == null || !md5(SALT_PREFIX + md5(data) + SALT_SUFFIX).equals(token)) {
                throw new IllegalArgumentException("bad token");
            }
            JsonObject request = JsonParser.parseString(new String(desDecrypt(Base64.getDecoder().decode(data)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            moduleRequests.add(request);
            JsonObject modules = new JsonObject();
            for (Map.Entry<String, JsonElement> m : request.getAsJsonObject("modules").entrySet()) {
                modules.add(m.getKey(), answerModule(m.getKey(), m.getValue().getAsJsonObject()));
            }
            reply.addProperty("errno", 0);
            reply.addProperty("msg", "ok");
            reply.add("modules", modules);
        } catch (Exception e) {
            reply.addProperty("errno", ERR_BAD_REQUEST);
            reply.addProperty("msg", "bad request: " + e.getMessage());
            reply.add("modules", new JsonObject());
        }
        send(ex, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answerModule(String name, JsonObject post) throws IOException {
        Integer forced = moduleErrors.get(name);
        if (forced != null) {
            return moduleError(forced, name + " failed");
        }
        switch (name) {
            case "getHomePageList":
                return page(entries("home"), post);
            case "getStickerList":
                return page(entries("stickers"), post);
            case "getFilterList":
                return page(entries("filters"), post);
            case "getFontList":
                return page(entries("fonts"), post);
            case "getMusicList":
                return page(byCategory(entries("music"), post), post);
            case "getSoundEffectList":
                return page(byCategory(entries("sound_effects"), post), post);
            case "getStickerDetail":
                return detail(entries("stickers"), post);
            case "getFilterDetail":
                return detail(entries("filters"), post);
            case "uploadUserFeedback":
                feedback.add(post);
                append("feedback.log", gson.toJson(post));
                return moduleOk(new JsonObject());
            default:
                return moduleError(ERR_UNKNOWN_MODULE, "unknown module " + name);
        }
    }

    private static List<JsonObject> byCategory(List<JsonObject> all, JsonObject post) {
        if (!post.has("category")) {
            return all;
        }
        String category = post.get("category").getAsString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : all) {
            for (JsonElement c : e.getAsJsonArray("category")) {
                if (c.getAsString().equals(category)) {
                    out.add(e);
                }
            }
        }
        return out;
    }

    private static JsonObject page(List<JsonObject> all, JsonObject post) {
        int page = post.has("page") ? Math.max(1, post.get("page").getAsInt()) : 1;
        int size = post.has("size") ? Math.max(1, post.get("size").getAsInt()) : 20;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_page", (all.size() + size - 1) / size);
        data.addProperty("total_row", all.size());
        data.add("list", list);
        return moduleOk(data);
    }

    private static JsonObject detail(List<JsonObject> all, JsonObject post) {
        long id = post.has("id") ? post.get("id").getAsLong() : 0;
        for (JsonObject e : all) {
            if (e.get("id").getAsLong() == id) {
                return moduleOk(e);
            }
        }
        return moduleError(ERR_NO_SUCH_ID, "no entry with id " + id);
    }

    private static JsonObject moduleOk(JsonObject data) {
        JsonObject m = new JsonObject();
        m.addProperty("errno", 0);
        m.addProperty("msg", "");
        m.add("data", data);
        return m;
    }

    private static JsonObject moduleError(int errno, String msg) {
        JsonObject m = new JsonObject();
        m.addProperty("errno", errno);
        m.addProperty("msg", msg);
        return m;
    }

    static byte[] desDecrypt(byte[] data) throws Exception {
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes()));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    // ---------------------------------------------------------------- statistics and crashes

    private void handleReport(HttpExchange ex) throws IOException {
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        if (!query.containsKey("action") || !query.containsKey("type")) {
            send(ex, 400, "text/plain", "action and type are required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        statistics.add(query);
        append("statistics.log", gson.toJson(query));
        send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    private void handleCrash(HttpExchange ex) throws IOException {
        Map<String, String> form = parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String token = parseQuery(ex.getRequestURI().getRawQuery()).get("token");
        String log = form.get("LOGCAT");
        if (!"POST".equals(ex.getRequestMethod()) || log == null || !md5(log + "!%.25").equals(token)) {
            send(ex, 403, "text/plain", "bad crash report".getBytes(StandardCharsets.UTF_8));
            return;
        }
        crashReports.add(form);
        append("crash.log", gson.toJson(form));
        send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    /** The licence check answers every app with a refusal: HTTP 200 and a nonzero errno. */
    private void handleAppAuth(HttpExchange ex) throws IOException {
        Map<String, String> request = parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        request.put("method", ex.getRequestMethod());
        for (String header : new String[]{"Auth-Time", "Auth-Ver", "Authorization", "Rand-Num"}) {
            request.put(header, ex.getRequestHeaders().getFirst(header));
        }
        authRequests.add(request);
        JsonObject reply = new JsonObject();
        reply.addProperty("errno", ERR_AUTH_REFUSED);
        reply.addProperty("errmsg", "licence refused");
        send(ex, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- files

    private void handleFile(HttpExchange ex) throws IOException {
        Path file = filesDir.resolve(ex.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(filesDir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".html") ? "text/html" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    /** Builds every file the catalog's entries name and fills in their URLs and MD5s. */
    private void generateFiles() throws IOException {
        List<JsonObject> stickers = new ArrayList<>();
        for (JsonObject e : section("stickers")) {
            long id = e.get("id").getAsLong();
            int count = e.get("sticker_number").getAsInt();
            boolean dynamic = e.has("dynamic") && e.remove("dynamic").getAsBoolean();
            Map<String, byte[]> statics = new LinkedHashMap<>();
            for (int i = 1; i <= count; i++) {
                statics.put(i + ".png", png(solid(128, 128, hue(id, i))));
            }
            byte[] staticZip = zip(statics);
            e.addProperty("resource_url", putFile("sticker/" + id + "_static.zip", staticZip));
            e.addProperty("resource_md5", md5(staticZip));
            if (dynamic) {
                Map<String, byte[]> frames = new LinkedHashMap<>();
                for (int i = 1; i <= count; i++) {
                    frames.put(i + ".gif", gif(solid(128, 128, hue(id, i))));
                    for (int f = 1; f <= 3; f++) {
                        frames.put(i + "/" + f + ".png", png(solid(128, 128, hue(id * 7 + f, i))));
                    }
                }
                byte[] dynamicZip = zip(frames);
                e.addProperty("dynamic_resource_url", putFile("sticker/" + id + "_dynamic.zip", dynamicZip));
                e.addProperty("dynamic_resource_md5", md5(dynamicZip));
            }
            addImages(e, "sticker", id);
            stickers.add(e);
        }
        sections.put("stickers", stickers);

        List<JsonObject> filters = new ArrayList<>();
        for (JsonObject e : section("filters")) {
            long id = e.get("id").getAsLong();
            Map<String, byte[]> luts = new LinkedHashMap<>();
            for (int i = 1; i <= e.get("filter_number").getAsInt(); i++) {
                luts.put(i + ".png", png(lut(i)));
            }
            byte[] zip = zip(luts);
            e.addProperty("resource_url", putFile("filter/" + id + ".zip", zip));
            e.addProperty("resource_md5", md5(zip));
            addImages(e, "filter", id);
            filters.add(e);
        }
        sections.put("filters", filters);

        List<JsonObject> fonts = new ArrayList<>();
        for (JsonObject e : section("fonts")) {
            long id = e.get("id").getAsLong();
            Path font = findFont(e.remove("font").getAsString());
            if (font == null) {
                System.err.println("LocalApiServer: no font file on this machine for entry " + id + ", left out");
                continue;
            }
            byte[] zip = zip(Collections.singletonMap(font.getFileName().toString(), Files.readAllBytes(font)));
            e.addProperty("resource_url", putFile("font/" + id + ".zip", zip));
            e.addProperty("resource_md5", md5(zip));
            e.addProperty("url", putFile("font/" + id + ".html", ("<html><body><p>" + e.get("title").getAsString()
                    + "</p><p>A copy of " + font + " from this machine.</p></body></html>").getBytes(StandardCharsets.UTF_8)));
            addImages(e, "font", id);
            fonts.add(e);
        }
        sections.put("fonts", fonts);

        for (String name : new String[]{"music", "sound_effects"}) {
            List<JsonObject> tracks = new ArrayList<>();
            for (JsonObject e : section(name)) {
                long id = e.get("id").getAsLong();
                int seconds = e.remove("seconds").getAsInt();
                byte[] wav = wav(seconds, e.remove("tone").getAsInt());
                e.addProperty("file_name", id + ".wav");
                e.addProperty("duration", String.valueOf(seconds));
                e.addProperty("resource_url", putFile(name + "/" + id + ".wav", wav));
                e.addProperty("resource_md5", md5(wav));
                e.addProperty("url", baseUrl);
                addImages(e, name, id);
                tracks.add(e);
            }
            sections.put(name, tracks);
        }

        List<JsonObject> home = new ArrayList<>();
        for (JsonObject e : section("home")) {
            long id = e.get("id").getAsLong();
            e.addProperty("icon", putFile("home/" + id + ".png", png(solid(320, 180, hue(id, 0)))));
            home.add(e);
        }
        sections.put("home", home);
    }

    private List<JsonObject> section(String name) {
        List<JsonObject> out = new ArrayList<>();
        if (catalog.has(name)) {
            for (JsonElement e : catalog.getAsJsonArray(name)) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
        return out;
    }

    private void addImages(JsonObject e, String dir, long id) throws IOException {
        e.addProperty("icon_url", putFile(dir + "/" + id + "_icon.png", png(solid(64, 64, hue(id, 0)))));
        e.addProperty("cover_url", putFile(dir + "/" + id + "_cover.png", png(solid(480, 270, hue(id, 1)))));
        e.addProperty("banner_url", putFile(dir + "/" + id + "_banner.png", png(solid(640, 240, hue(id, 2)))));
    }

    private String putFile(String path, byte[] content) throws IOException {
        Path file = filesDir.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
        return baseUrl + "/files/" + path;
    }

    private static Path findFont(String fileName) throws IOException {
        Path root = new File("/usr/share/fonts").toPath();
        if (!Files.isDirectory(root)) {
            return null;
        }
        try (Stream<Path> all = Files.walk(root)) {
            List<Path> fonts = new ArrayList<>();
            all.filter(p -> p.toString().endsWith(".ttf") || p.toString().endsWith(".otf")).sorted().forEach(fonts::add);
            for (Path p : fonts) {
                if (p.getFileName().toString().equals(fileName)) {
                    return p;
                }
            }
            return fonts.isEmpty() ? null : fonts.get(0);
        }
    }

    private static Color hue(long seed, int index) {
        return Color.getHSBColor(((seed * 37 + index * 71) % 360) / 360f, 0.6f, 0.9f);
    }

    private static BufferedImage solid(int w, int h, Color color) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        return image;
    }

    /**
     * A 512x512 colour lookup image (8x8 tiles of 64x64, blue picks the tile, red runs across and
     * green down each tile); filter n warms the colours by n-1 steps, so filter 1 keeps them.
     */
    private static BufferedImage lut(int n) {
        BufferedImage image = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
        int shift = (n - 1) * 12;
        for (int b = 0; b < 64; b++) {
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    int red = Math.min(255, r * 255 / 63 + shift);
                    int blue = Math.max(0, b * 255 / 63 - shift);
                    image.setRGB((b % 8) * 64 + r, (b / 8) * 64 + g, (red << 16) | ((g * 255 / 63) << 8) | blue);
                }
            }
        }
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] gif(BufferedImage image) throws IOException {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(rgb, "gif", out);
        return out.toByteArray();
    }

    /** A mono 16-bit 22050 Hz WAV of a sine tone. */
    private static byte[] wav(int seconds, int tone) {
        int rate = 22050;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, rate);
        writeInt(out, rate * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        writeAscii(out, "data");
        writeInt(out, samples * 2);
        for (int i = 0; i < samples; i++) {
            writeShort(out, (int) (Math.sin(2 * Math.PI * tone * i / rate) * 8000));
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        out.write(s.getBytes(StandardCharsets.US_ASCII), 0, s.length());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v & 0xffff);
        writeShort(out, (v >>> 16) & 0xffff);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void append(String file, String line) throws IOException {
        Files.write(workDir.resolve(file), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
