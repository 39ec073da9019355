package app.georadius.geotrack.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients: getClient for the company lookup host, getClient2 for the company's own domain.
 * The system property "geotrack.server" (host:port) points both at a server on this machine: it takes
 * the place of the host, and a path after the host (a company's domain may have one) is kept.
 */
public class ApiClient {

    public static final String SERVER_SETTING = "geotrack.server";

    public static Retrofit getClient(String host) {
        return build(host);
    }

    public static Retrofit getClient2(String domain) {
        return build(domain);
    }

    private static Retrofit build(String host) {
        String local = System.getProperty(SERVER_SETTING);
        if (local != null && !local.isEmpty()) {
            int path = host.indexOf('/');
            host = path < 0 ? local : local + host.substring(path);
        }
        String baseUrl = host.startsWith("http") ? host : "http://" + host;
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
