// Stand-in for the app's backend (the real server is not available here): HTTP, dispatch, request parsing, auth and JSON helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A local server that answers the app's ApiInterface calls from the seed data.
 * <p>
 * POST /getDomain answers the company lookup. Every other method is served at
 * /&lt;companyId&gt;/&lt;methodName&gt;, with form fields or a JSON body, and answers
 * {"result": 0 or 1, "message": ..., "data": ...}. GET /&lt;companyId&gt;/camera/&lt;deviceId&gt;/&lt;file&gt;
 * answers a seeded camera picture (the gallery's addresses). Area classes (AccountApi, FleetApi, ReportApi,
 * UserApi, GeofenceApi) register their methods with {@link #add}; a new area adds one line to the
 * constructor.
 */
public class StubServer {

    /** Shape of "data" in a method's answer, so that an error answer still carries an empty one. */
    public enum Data { NONE, OBJECT, LIST }

    /** Answers one method. Return ok(...); throw fail(...) for result 1. */
    public interface Handler {
        JsonObject handle(Request request);
    }

    /** Thrown by handlers (through fail()) to answer result 1 with a message. */
    public static class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Failure(String message) {
            super(message);
        }
    }

    private static final class Endpoint {
        final Data data;
        final Handler handler;

        Endpoint(Data data, Handler handler) {
            this.data = data;
            this.handler = handler;
        }
    }

    public static final String SEED_SETTING = "stubserver.seed";
    public static final String DEFAULT_SEED = "stubs/seed.json";

    private static final Pattern PICTURE_PATH = Pattern.compile("/(.+)/camera/([^/]+)/([^/]+)");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Map<String, Endpoint> rootEndpoints = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Path seedFile;
    private final HttpServer server;
    private SeedData data;

    private StubServer(int port) throws IOException {
        seedFile = Paths.get(System.getProperty(SEED_SETTING, DEFAULT_SEED));
        data = SeedData.load(seedFile);
        AccountApi.register(this);
        FleetApi.register(this);
        ReportApi.register(this);
        UserApi.register(this);
        GeofenceApi.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
    }

    /** Starts a server on the port (0 = any free port) with the data of the seed file. */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the seed file, dropping every change made through the API. */
    public synchronized void reset() {
        try {
            data = SeedData.load(seedFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Test hook, for tests only: stands for the billing service confirming that the user paid for a
     * licence renewal. No HTTP method sets this; the next renewLicense for the user uses it up.
     */
    public synchronized void markRenewalPaid(String companyId, String userId) {
        data.company(companyId).user(userId).renewalPaid = true;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 8765);
        StubServer stub = start(port);
        System.out.println("Stub server on 127.0.0.1:" + stub.port() + " (seed " + stub.seedFile.toAbsolutePath() + ")");
    }

    /** Registers a company method, served at /companyId/method. */
    public void add(String method, Data dataShape, Handler handler) {
        endpoints.put(method, new Endpoint(dataShape, handler));
    }

    /** Registers a method served at the root, outside any company (the company lookup). */
    public void addRoot(String method, Data dataShape, Handler handler) {
        rootEndpoints.put(method, new Endpoint(dataShape, handler));
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            Matcher picture = PICTURE_PATH.matcher(exchange.getRequestURI().getPath());
            if ("GET".equalsIgnoreCase(exchange.getRequestMethod()) && picture.matches()) {
                sendPicture(exchange, picture.group(1), picture.group(2), picture.group(3));
                return;
            }
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 405, answer(1, "Only POST is served", Data.NONE, null));
                return;
            }
            List<String> segments = new ArrayList<>();
            for (String segment : exchange.getRequestURI().getPath().split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(segment);
                }
            }
            if (segments.isEmpty()) {
                send(exchange, 404, answer(1, "No method in the path", Data.NONE, null));
                return;
            }
            String method = segments.get(segments.size() - 1);
            String companyId = String.join("/", segments.subList(0, segments.size() - 1));
            Endpoint endpoint = companyId.isEmpty() ? rootEndpoints.get(method) : null;
            boolean root = endpoint != null;
            if (endpoint == null) {
                endpoint = endpoints.get(method);
            }
            if (endpoint == null) {
                send(exchange, 404, answer(1, "Unknown method " + method, Data.NONE, null));
                return;
            }
            Map<String, String> fields;
            try {
                fields = parseFields(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } catch (IllegalArgumentException e) {
                send(exchange, 200, answer(1, "The request body is not readable", endpoint.data, null));
                return;
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + port();
            }
            JsonObject result;
            synchronized (this) {
                SeedData.Company company = root ? null : data.company(companyId);
                Request request = new Request(method, company, companyId, fields, host, data);
                try {
                    if (!root && company == null) {
                        throw fail("Unknown company id \"" + companyId + "\"");
                    }
                    result = endpoint.handler.handle(request);
                } catch (Failure failure) {
                    result = answer(1, failure.getMessage(), endpoint.data, null);
                }
            }
            send(exchange, 200, result);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, answer(1, "Server error: " + e, Data.NONE, null));
        }
    }

    /** A seeded picture as a small plain placeholder image, in the format its name gives; 404 when not seeded. */
    private void sendPicture(HttpExchange exchange, String companyId, String deviceId, String file) throws IOException {
        boolean seeded;
        synchronized (this) {
            SeedData.Company company = data.company(companyId);
            SeedData.Vehicle vehicle = company == null ? null : company.vehicle(deviceId);
            seeded = vehicle != null && vehicle.pictures.stream().anyMatch(picture -> picture.file.equals(file));
        }
        if (!seeded) {
            send(exchange, 404, answer(1, "No picture " + file, Data.NONE, null));
            return;
        }
        String format = file.toLowerCase(Locale.ROOT).endsWith(".png") ? "png" : "jpeg";
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(96, 125, 139));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/" + format);
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Form fields, or the keys of a JSON body (numbers and booleans as their text). */
    static Map<String, String> parseFields(String contentType, byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return fields;
        }
        boolean json = (contentType != null && contentType.toLowerCase(Locale.ROOT).contains("json")) || text.startsWith("{");
        if (json) {
            JsonElement element;
            try {
                element = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("Body is not JSON", e);
            }
            if (element.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value.isJsonNull()) {
                        continue;
                    }
                    fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
            return fields;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    // ---------------------------------------------------------------- request

    /** One call: its fields, the company from the path, and helpers that check them. */
    public static final class Request {
        public final String method;
        /** Null for root methods (getDomain). */
        public final SeedData.Company company;
        /** The company id as it appeared in the path. */
        public final String companyId;
        /** host:port the request came in on (its Host header). */
        public final String host;
        public final SeedData data;
        /** Fixed for the whole call, so that every part of an answer agrees on "now". */
        public final LocalDateTime now = LocalDateTime.now().withNano(0);
        private final Map<String, String> fields;

        Request(String method, SeedData.Company company, String companyId, Map<String, String> fields, String host, SeedData data) {
            this.method = method;
            this.company = company;
            this.companyId = companyId;
            this.fields = fields;
            this.host = host;
            this.data = data;
        }

        /** The field's value, or "" when it was not sent. */
        public String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        public boolean has(String name) {
            return fields.containsKey(name);
        }

        /** Checks user_name + hash_key and answers the signed-in user, or fails. */
        public SeedData.User user() {
            SeedData.User user = company.userByName(get("user_name"));
            if (user == null || get("hash_key").isEmpty() || !user.hashKey.equals(get("hash_key"))) {
                throw fail("Invalid user name or hash key");
            }
            if (user.loggedOut) {
                throw fail("Session expired, please log in again");
            }
            return user;
        }

        /** A vehicle of the company that the user may see, or fails. */
        public SeedData.Vehicle vehicle(SeedData.User user, String deviceId) {
            SeedData.Vehicle vehicle = company.vehicle(deviceId.trim());
            if (vehicle == null || !company.vehiclesOf(user).contains(vehicle)) {
                throw fail(deviceId.trim().isEmpty() ? "Select a vehicle" : "Unknown vehicle " + deviceId.trim());
            }
            return vehicle;
        }

        /** Vehicles from a comma-separated id list (a trailing comma is fine); fails if none. */
        public List<SeedData.Vehicle> vehicles(SeedData.User user, String deviceIds) {
            List<SeedData.Vehicle> list = new ArrayList<>();
            for (String id : deviceIds.split(",")) {
                if (!id.trim().isEmpty()) {
                    SeedData.Vehicle vehicle = vehicle(user, id);
                    if (!list.contains(vehicle)) {
                        list.add(vehicle);
                    }
                }
            }
            if (list.isEmpty()) {
                throw fail("Select at least one vehicle");
            }
            return list;
        }

        /** A user of the company that the caller may manage: themselves, or anyone of their group for an admin. */
        public SeedData.User managedUser(SeedData.User caller, String userId) {
            SeedData.User target = company.user(userId.trim());
            if (target == null) {
                throw fail("Unknown user " + userId.trim());
            }
            if (target != caller && !(caller.isAdmin() && caller.groupId.equals(target.groupId))) {
                throw fail("You are not allowed to manage this user");
            }
            return target;
        }

        /**
         * The [from, to] range from a date field and a time field each; a date field may carry its
         * own time ("y-M-d H:m:s"). Without a time the range runs from 00:00:00 to 23:59:59.
         */
        public LocalDateTime[] range(String fromDate, String toDate, String fromTime, String toTime) {
            LocalDateTime from = parseDateTime(get(fromDate), fromTime == null ? "" : get(fromTime), false);
            LocalDateTime to = parseDateTime(get(toDate), toTime == null ? "" : get(toTime), true);
            if (from == null || to == null) {
                throw fail("Select a valid from and to date");
            }
            if (to.isBefore(from)) {
                throw fail("The from date must be before the to date");
            }
            return new LocalDateTime[]{from, to};
        }
    }

    // ---------------------------------------------------------------- answers

    public static JsonObject ok(String message) {
        return answer(0, message, Data.NONE, null);
    }

    public static JsonObject ok(String message, JsonElement data) {
        return answer(0, message, Data.NONE, data);
    }

    /** Use as: throw fail("message"). */
    public static Failure fail(String message) {
        return new Failure(message);
    }

    private static JsonObject answer(int result, String message, Data shape, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        } else if (shape == Data.OBJECT) {
            answer.add("data", new JsonObject());
        } else if (shape == Data.LIST) {
            answer.add("data", new JsonArray());
        }
        return answer;
    }

    /** A JSON object from name/value pairs; values: String, Number, Boolean, JsonElement or null. */
    public static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            String name = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value == null) {
                object.add(name, JsonNull.INSTANCE);
            } else if (value instanceof JsonElement) {
                object.add(name, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(name, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(name, (Boolean) value);
            } else {
                object.addProperty(name, value.toString());
            }
        }
        return object;
    }

    /** A number as text with the given decimals ("12.30"). */
    public static String num(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    /** A number rounded to the given decimals, sent as a JSON number. */
    public static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }

    public static String format(LocalDateTime time) {
        return time == null ? "" : time.format(SeedData.DATE_TIME);
    }

    /** A duration as "HH:mm:ss" (hours may pass 24). */
    public static String duration(long seconds) {
        seconds = Math.max(0, seconds);
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** A path segment as it may stand in a URL. */
    public static String encodeSegment(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?");

    /**
     * Reads "y-M-d" (unpadded parts allowed, as the app's pickers send them) with an optional
     * " H:m[:s]"; a separate time text is used when the date has none. Null if unreadable.
     */
    public static LocalDateTime parseDateTime(String date, String time, boolean endOfDay) {
        Matcher d = DATE.matcher(date.trim());
        if (!d.matches()) {
            return null;
        }
        try {
            int hour = endOfDay ? 23 : 0, minute = endOfDay ? 59 : 0, second = endOfDay ? 59 : 0;
            if (d.group(4) != null) {
                hour = Integer.parseInt(d.group(4));
                minute = Integer.parseInt(d.group(5));
                second = d.group(6) == null ? 0 : Integer.parseInt(d.group(6));
            } else if (!time.trim().isEmpty()) {
                Matcher t = TIME.matcher(time.trim());
                if (!t.matches()) {
                    return null;
                }
                hour = Integer.parseInt(t.group(1));
                minute = Integer.parseInt(t.group(2));
                second = t.group(3) == null ? 0 : Integer.parseInt(t.group(3));
            }
            return LocalDateTime.of(Integer.parseInt(d.group(1)), Integer.parseInt(d.group(2)), Integer.parseInt(d.group(3)),
                    hour, minute, second);
        } catch (java.time.DateTimeException e) {
            return null;
        }
    }
}
