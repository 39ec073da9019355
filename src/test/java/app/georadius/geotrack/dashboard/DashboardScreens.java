package app.georadius.geotrack.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.Login;

/** Shared steps of the dashboard tests: screens opened (and closed after each test), lookups, the API. */
final class DashboardScreens {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private DashboardScreens() {
    }


    static UserPreference signIn(String user, String password) throws Exception {
        return Backend.signIn(user, password);
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Sign-in has initialised Firebase by the time these screens open (LoginActivity does it).
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    static DashboardActivity openDashboard() {
        return open(DashboardActivity.class);
    }

    /** Pauses and destroys every screen a test opened, which also ends the dashboard's polling loop. */
    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** The page shown in the dashboard's page area (fragment_view). */
    static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
    }

    /** The page shown in the bottom tabs' area (fragment_view_main). */
    static Fragment tab(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view_main);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays the list out so that its rows exist as child views. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list;
    }

    static ApiInterface api() {
        return ApiClient.getClient2(Backend.domain()).create(ApiInterface.class);
    }

    /** The JSON body the dashboard sends: action, user_name, hash_key of the stored session. */
    static JsonObject session(UserPreference preference, String action) {
        JsonObject body = new JsonObject();
        body.addProperty("action", action);
        body.addProperty("user_name", preference.getData("UserName"));
        body.addProperty("hash_key", preference.getData("HashKey"));
        return body;
    }

    /**
     * Adds a user with no vehicles and no payments (the admin's own API call) and stores that user's
     * session in place of the admin's.
     */
    static UserPreference signInNewUser() throws Exception {
        UserPreference preference = signIn("admin", "admin@123");
        String email = "new.driver@fleet.example.local";
        int result = api().addNewUser("add", email, "new@123", email, email, "Pune", "Demo Logistics Pvt Ltd", "91",
                preference.getData("GroupId"), "9800000099", "0", "1", preference.getData("UserName"),
                preference.getData("HashKey")).execute().body().getResult();
        if (result != 0) {
            throw new AssertionError("user not added");
        }
        Login login = api().doLogin("login", "1", email, "new@123", null).execute().body();
        preference.saveData("UserId", login.getData().getUserId());
        preference.saveData("UserName", login.getData().getUserName());
        preference.saveData("HashKey", login.getData().getHashKey());
        preference.saveData("UserTypeId", login.getData().getUserTypeId());
        return preference;
    }
}
