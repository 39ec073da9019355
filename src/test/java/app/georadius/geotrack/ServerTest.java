package app.georadius.geotrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.dao_class.LiveTracking;
import app.georadius.geotrack.dao_class.Login;

/** The stand-in backend as the app's own ApiClient and ApiInterface reach it. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Test
    public void lookupSignInAndLiveCountsFromSeededData() throws Exception {
        Backend.start();
        String domain = ApiClient.getClient("cp.georadius.in").create(ApiInterface.class)
                .getDomain(Backend.COMPANY).execute().body().getData().getDomainUrl();
        ApiInterface api = ApiClient.getClient2(domain).create(ApiInterface.class);
        Login login = api.doLogin("login", "1", "admin", "admin@123", null).execute().body();
        assertEquals(0, login.getResult());
        assertNotEquals("", login.getData().getHashKey());

        JsonObject track = new JsonObject();
        track.addProperty("action", "track");
        track.addProperty("user_name", login.getData().getUserName());
        track.addProperty("hash_key", login.getData().getHashKey());
        LiveTracking.Data live = api.liveTrackingData(track).execute().body().getData();
        // seeded latest positions: 3 moving, 2 idle, 2 stopped, 1 without data for a day
        assertEquals(3, live.getMovingCount());
        assertEquals(2, live.getIdlingCount());
        assertEquals(2, live.getStoppedCount());
        assertEquals(1, live.getUnreachableCount());
        assertEquals(8, live.getTotal());
    }

    @Test
    public void wrongPasswordOrUnknownCompanyIsRefused() throws Exception {
        Backend.start();
        ApiInterface api = ApiClient.getClient2(Backend.domain()).create(ApiInterface.class);
        Login wrong = api.doLogin("login", "1", "admin", "nope", null).execute().body();
        assertNotEquals(0, wrong.getResult());

        String domain = ApiClient.getClient("cp.georadius.in").create(ApiInterface.class)
                .getDomain("9999").execute().body().getData().getDomainUrl();
        Login elsewhere = ApiClient.getClient2(domain).create(ApiInterface.class)
                .doLogin("login", "1", "admin", "admin@123", null).execute().body();
        assertNotEquals(0, elsewhere.getResult());
    }
}
