package app.georadius.geotrack;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.Login;
import app.georadius.geotrack.dao_class.PermissionData;
import stubserver.StubServer;

/**
 * Test support: the stand-in server in this JVM on a free port, with the app's ApiClient pointed at it,
 * a signed-in session stored the way the app stores it, and waiting for answers on the main looper.
 */
public final class Backend {

    public static final String COMPANY = "1001";
    private static StubServer server;
    private static HttpServer relay;
    private static volatile List<String> failing;
    private static final AtomicInteger failed = new AtomicInteger();

    private Backend() {
    }

    /** Starts the server once, re-seeds its data and points the app at it. */
    public static StubServer start() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server.reset();
        System.setProperty(ApiClient.SERVER_SETTING, "127.0.0.1:" + server.port());
        Context context = RuntimeEnvironment.getApplication();
        // Each test has a new application: drop the session store kept from the previous one, and
        // initialise Firebase as the app's FirebaseInitProvider would at start.
        try {
            Field instance = UserPreference.class.getDeclaredField("userPreference");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        return server;
    }

    /**
     * From now on the app's calls of the given methods (of every method, when none is given) are
     * answered with HTTP 500 and no body, as a server in trouble answers; its other calls still
     * reach the stand-in server. The next start() ends it.
     */
    public static void fail(String... methods) {
        failing = Arrays.asList(methods);
        failed.set(0);
        if (relay == null) {
            try {
                relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            relay.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (failing.isEmpty() || failing.contains(path.substring(path.lastIndexOf('/') + 1))) {
                    exchange.sendResponseHeaders(500, -1);
                    failed.incrementAndGet();
                } else {
                    HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
                    call.setDoOutput(true);
                    call.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                    call.getOutputStream().write(body);
                    byte[] answer = (call.getResponseCode() < 400 ? call.getInputStream() : call.getErrorStream()).readAllBytes();
                    exchange.getResponseHeaders().set("Content-Type", call.getContentType());
                    exchange.sendResponseHeaders(call.getResponseCode(), answer.length);
                    exchange.getResponseBody().write(answer);
                }
                exchange.close();
            });
            relay.start();
        }
        System.setProperty(ApiClient.SERVER_SETTING, "127.0.0.1:" + relay.getAddress().getPort());
    }

    /** Waits until that many calls have been failed since fail(), and runs what their answers start. */
    public static void waitForFailed(int calls) {
        waitFor(() -> failed.get() >= calls);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many calls have been failed since fail(); reading it runs nothing on the main looper. */
    public static int failedCalls() {
        return failed.get();
    }

    /** The domain the lookup host hands out for the seeded company. */
    public static String domain() {
        return "127.0.0.1:" + server.port() + "/" + COMPANY;
    }

    /** Signs in through the app's own API and stores the session as LoginActivity and the dashboard do. */
    public static UserPreference signIn(String userName, String password) throws IOException {
        start();
        Context context = RuntimeEnvironment.getApplication();
        ApiInterface api = ApiClient.getClient2(domain()).create(ApiInterface.class);
        Login login = api.doLogin("login", "1", userName, password, null).execute().body();
        if (login == null || login.getResult() != 0) {
            throw new AssertionError("sign-in refused for " + userName);
        }
        UserPreference preference = UserPreference.getInstance(context);
        preference.saveData("HashKey", login.getData().getHashKey());
        preference.saveData("UserId", login.getData().getUserId());
        preference.saveData("MapDefaultLoc", login.getData().getMapDefaultPosition());
        preference.saveData("CompanyId", COMPANY);
        preference.saveData("UserName", login.getData().getUserName());
        preference.saveData("UserNo", login.getData().getPhone());
        preference.saveData("UserEmail", login.getData().getEmail());
        preference.saveData("GroupId", login.getData().getGroupId());
        preference.saveData("DefaultPage", "DashBoard");
        preference.saveData("DomainName", domain());
        preference.saveData("UserTypeId", login.getData().getUserTypeId());
        preference.saveData("RS232Data", "1");
        PermissionData permissions = api.getAppPermissionData("menuAssignedUser", login.getData().getUserTypeId(),
                login.getData().getUserName(), login.getData().getHashKey()).execute().body();
        preference.saveData("PermissionData", new Gson().toJson(permissions.getData()));
        return preference;
    }

    /** Runs the main looper until the condition holds (answers arrive from the server's thread). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
