/*
 * Stand-in for the store's servers (api.appstore.example, api.store.example, appstore.example),
 * which can't be had here. It serves every path the app asks for, on http (127.0.0.1:80) and
 * https (127.0.0.1:443), from the data file named by the system property stub.data, and does the
 * store's work on each request: filtering, sorting, paging, users by token, registration.
 * Surefire loads it as a JUnit RunListener, so it runs for every test run; stubs/hosts sends the
 * three names here. Each request is appended, with its scheme, to the file named by stub.log,
 * and each activation code is written under stub.outbox, standing in for the text message.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StoreServer extends RunListener {

    private JsonObject store;
    private HttpServer http;
    private HttpsServer https;
    private final SecureRandom random = new SecureRandom();

    @Override
    public void testRunStarted(Description description) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Files.deleteIfExists(Paths.get(System.getProperty("stub.log")));
        String password = System.getProperty("stub.password");
        try (InputStreamReader data = new InputStreamReader(
                new FileInputStream(System.getProperty("stub.data")), StandardCharsets.UTF_8)) {
            store = JsonParser.parseReader(data).getAsJsonObject();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // The JDK's TLS tables are set up now, before Robolectric puts Conscrypt first among the
        // security providers: the server side uses the JDK's own.
        ssl.createSSLEngine();

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] { http, https }) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    @Override
    public void testRunFinished(Result result) {
        http.stop(0);
        https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(body));
            log(exchange.getRequestMethod() + " " + path + " " + params
                    + (exchange instanceof HttpsExchange ? " https" : " http"));
            answer(exchange, path, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private synchronized void answer(HttpExchange exchange, String path, Map<String, String> params)
            throws IOException {
        switch (path) {
        case "/api/app-configurations":
            json(exchange, 200, store.get("configuration"));
            return;
        case "/nexapi/featured-apps":
            json(exchange, 200, apps(app -> flag(app, "featured"), null, full(params)));
            return;
        case "/nexapi/promoted-apps":
            json(exchange, 200, apps(app -> flag(app, "promoted"), null, full(params)));
            return;
        case "/nexapi/newest-apps":
            json(exchange, 200, apps(app -> true,
                    Comparator.comparing((JsonObject app) -> text(app, "added")).reversed(), full(params)));
            return;
        case "/storeapi/top-rated-apps":
            json(exchange, 200, page(params, apps(app -> true,
                    Comparator.comparingDouble((JsonObject app) -> averageRating(app)).reversed(),
                    id -> "thumbs/" + id + ".png")));
            return;
        case "/storeapi/top-free-apps":
            json(exchange, 200, page(params, apps(StoreServer::free, byDownloads(), full(params))));
            return;
        case "/storeapi/top-premium-apps":
            json(exchange, 200, page(params, apps(app -> !free(app), byDownloads(), full(params))));
            return;
        case "/storeapi/top-apps":
            json(exchange, 200, page(params, apps(app -> true, byDownloads(), full(params))));
            return;
        case "/nexapi/list-updates":
        case "/nexapi/download-queue":
            userApps(exchange, path.endsWith("updates") ? "updates" : "queue", params);
            return;
        case "/api/remote-login":
            login(exchange, params);
            return;
        case "/api/all-apps":
        case "/nexapi/all-apps":
            params.putIfAbsent("limit", "100");
            json(exchange, 200, page(params, apps(
                    app -> text(app, "subcategory").equals(params.get("category")), null, full(params))));
            return;
        case "/storeapi/text-pages":
            json(exchange, 200, store.get("text_pages"));
            return;
        case "/nexapi/search":
            String q = params.getOrDefault("q", "").toLowerCase();
            json(exchange, 200, page(params, apps(app -> text(app, "name").toLowerCase().contains(q)
                    || text(app, "brief_description").toLowerCase().contains(q), null, full(params))));
            return;
        case "/storeapi/categories":
            json(exchange, 200, store.get("categories"));
            return;
        case "/storeapi/app-details":
            details(exchange, params.get("product_id"));
            return;
        case "/nexapi/register-airtel":
            register(exchange, params);
            return;
        case "/nexapi/verify-user":
            verify(exchange, params);
            return;
        case "/vendors/phpThumb/phpThumb.php":
            image(exchange, params.getOrDefault("src", ""), params);
            return;
        default:
            if (path.startsWith("/thumbs/")) {
                image(exchange, path, params);
            } else if (path.equals(URI.create(text(store.getAsJsonObject("configuration"),
                    "latest_build_url")).getPath())) {
                send(exchange, 200, "application/vnd.android.package-archive", archive());
            } else {
                json(exchange, 404, error("Not found"));
            }
        }
    }

    /** The apps that pass the filter, in the given order, as the lists send them. */
    private JsonArray apps(Predicate<JsonObject> filter, Comparator<JsonObject> order,
            Function<String, String> thumbnail) {
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement app : store.getAsJsonArray("apps")) {
            if (filter.test(app.getAsJsonObject())) {
                chosen.add(app.getAsJsonObject());
            }
        }
        if (order != null) {
            chosen.sort(order);
        }
        JsonArray list = new JsonArray();
        for (JsonObject app : chosen) {
            list.add(listed(app, thumbnail));
        }
        return list;
    }

    private JsonObject listed(JsonObject app, Function<String, String> thumbnail) {
        JsonObject item = new JsonObject();
        for (String key : new String[] { "product_id", "name", "price", "brief_description" }) {
            item.addProperty(key, text(app, key));
        }
        String rating = String.format(Locale.US, "%.1f", averageRating(app));
        item.addProperty("rating", rating);
        item.addProperty("avg_rating", rating);
        item.addProperty("thumbnail", thumbnail.apply(text(app, "product_id")));
        return item;
    }

    /** Thumbnails of the size the request asks for (twidth, theight). */
    private static Function<String, String> full(Map<String, String> params) {
        return id -> "https://api.appstore.example/thumbs/" + id + ".png?w="
                + params.getOrDefault("twidth", "90") + "&h=" + params.getOrDefault("theight", "90");
    }

    private static JsonArray page(Map<String, String> params, JsonArray list) {
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(list.size())));
        JsonArray page = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private void userApps(HttpExchange exchange, String listName, Map<String, String> params)
            throws IOException {
        JsonObject user = find("token", params.get("token"));
        if (user == null) {
            json(exchange, 401, error("Unauthorized"));
            return;
        }
        List<String> ids = new ArrayList<>();
        user.getAsJsonArray(listName).forEach(id -> ids.add(id.getAsString()));
        JsonArray apps = page(params, apps(app -> ids.contains(text(app, "product_id")), null,
                full(params)));
        if (apps.size() == 0 && listName.equals("queue")) {
            JsonObject empty = new JsonObject();
            empty.addProperty("message", "Data Not found");
            json(exchange, 200, empty);
        } else {
            json(exchange, 200, apps);
        }
    }

    private void login(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject user = find("username", params.get("username"));
        if (user == null || !text(user, "password").equals(params.get("password"))
                || !user.get("active").getAsBoolean()) {
            json(exchange, 401, error("Wrong user name or password"));
            return;
        }
        JsonObject session = new JsonObject();
        session.addProperty("token", text(user, "token"));
        session.addProperty("user", text(user, "user_id"));
        json(exchange, 200, session);
    }

    private void details(HttpExchange exchange, String productId) throws IOException {
        JsonObject app = find(store.getAsJsonArray("apps"), "product_id", productId);
        if (app == null) {
            json(exchange, 404, error("No such app"));
            return;
        }
        JsonObject details = listed(app, id -> "https://api.appstore.example/thumbs/" + id + ".png?w=144&h=144");
        details.addProperty("vendor", text(app, "vendor"));
        details.addProperty("description", text(app, "description"));
        for (JsonElement category : store.getAsJsonArray("categories")) {
            JsonObject sub = find(category.getAsJsonObject().getAsJsonArray("subcategories"), "id",
                    text(app, "subcategory"));
            if (sub != null) {
                details.addProperty("category", text(category.getAsJsonObject(), "name") + " / " + text(sub, "name"));
            }
        }
        details.add("reviews", app.get("reviews"));
        json(exchange, 200, details);
    }

    private void register(HttpExchange exchange, Map<String, String> params) throws IOException {
        String userId = params.getOrDefault("userId", "");
        if (userId.isEmpty() || find("username", userId) != null) {
            json(exchange, 400, error("User already exists"));
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        JsonObject user = new JsonObject();
        user.addProperty("username", userId);
        user.addProperty("password", params.getOrDefault("password", ""));
        user.addProperty("mobile", params.getOrDefault("mobileNumber", ""));
        user.addProperty("user_id", String.valueOf(100 + store.getAsJsonArray("users").size() + 1));
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("active", false);
        user.addProperty("code", code);
        user.add("updates", new JsonArray());
        user.add("queue", new JsonArray());
        store.getAsJsonArray("users").add(user);
        Files.createDirectories(Paths.get(System.getProperty("stub.outbox")));
        Files.write(Paths.get(System.getProperty("stub.outbox"), userId + ".txt"),
                code.getBytes(StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("userId", userId);
        json(exchange, 200, answer);
    }

    private void verify(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject user = find("username", params.get("userId"));
        if (user == null || !user.has("code") || !text(user, "code").equals(params.get("activationCode"))) {
            json(exchange, 400, error("Wrong activation code"));
            return;
        }
        user.addProperty("active", true);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        json(exchange, 200, answer);
    }

    /** A solid square in the app's own colour, of the size asked (w, h). */
    private void image(HttpExchange exchange, String source, Map<String, String> params) throws IOException {
        String digits = source.replaceAll("\\D", "");
        int id = Integer.parseInt(digits.isEmpty() ? "0" : digits);
        int width = Math.max(1, Math.min(1024, Integer.parseInt(params.getOrDefault("w", "90"))));
        int height = Math.max(1, Math.min(1024, Integer.parseInt(params.getOrDefault("h", "90"))));
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D pen = picture.createGraphics();
        pen.setColor(Color.getHSBColor((id * 0.13f) % 1f, 0.6f, 0.85f));
        pen.fillRect(0, 0, width, height);
        pen.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The new build: an archive that is not signed with the app's key. */
    private static byte[] archive() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[48 * 1024];
            new Random(6).nextBytes(filler);
            zip.write(filler);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private JsonObject find(String key, String value) {
        return find(store.getAsJsonArray("users"), key, value);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement element : list) {
            if (text(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static boolean flag(JsonObject app, String key) {
        return app.has(key) && app.get(key).getAsBoolean();
    }

    private static boolean free(JsonObject app) {
        return text(app, "price").equals("0.00");
    }

    private static double averageRating(JsonObject app) {
        JsonArray reviews = app.getAsJsonArray("reviews");
        double sum = 0;
        for (JsonElement review : reviews) {
            sum += review.getAsJsonObject().get("rating").getAsDouble();
        }
        return reviews.size() == 0 ? 0 : sum / reviews.size();
    }

    private static Comparator<JsonObject> byDownloads() {
        return Comparator.comparingInt((JsonObject app) -> app.get("downloads").getAsInt()).reversed();
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized void log(String line) {
        try (FileWriter out = new FileWriter(System.getProperty("stub.log"), true)) {
            out.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
