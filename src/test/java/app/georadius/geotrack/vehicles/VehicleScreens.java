package app.georadius.geotrack.vehicles;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.fragment.VehicleListFragment;

/** Hosts the vehicle screens in a plain FragmentActivity and reads their rows and the server's vehicle list. */
final class VehicleScreens {

    private VehicleScreens() {
    }

    static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        return controller;
    }

    /** The vehicle list as the dashboard's Vehicles tab shows it, once its rows are laid out. */
    static RecyclerView vehicleList(VehicleListFragment fragment, int rows) {
        RecyclerView list = fragment.requireView().findViewById(R.id.vehicleListRecyclerView);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** The laid-out row showing the registration number, or null. */
    static View row(RecyclerView list, String registrationNo) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (registrationNo.equals(((TextView) child.findViewById(R.id.tvRegistrationNo)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A later getSearchVehicleData answer: the vehicle of deviceId as the server now has it. */
    static ReturnJson listed(String deviceId) throws IOException {
        UserPreference preference = new UserPreference(org.robolectric.RuntimeEnvironment.getApplication());
        ApiInterface api = ApiClient.getClient2(Backend.domain()).create(ApiInterface.class);
        List<ReturnJson> vehicles = api.getSearchVehicleData("search_json", preference.getData("UserName"),
                preference.getData("HashKey")).execute().body().getData().getReturnJson();
        for (ReturnJson vehicle : vehicles) {
            if (vehicle.getDeviceId().equals(deviceId)) {
                return vehicle;
            }
        }
        throw new AssertionError("vehicle " + deviceId + " not listed");
    }
}
