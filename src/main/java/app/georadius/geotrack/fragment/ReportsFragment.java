/*
 * Builds the reports menu as a grid of tiles, one for each report allowed by the user's stored
 * permissions, and opens the matching report screen when a tile is tapped. onCreate fetches the
 * preference store. onCreateView then reads the permission list saved there as JSON and turns each
 * recognised menu id into a label, icon and colour, appended to three parallel lists that are
 * handed to ReportsGridAdapter. The click listener reads the label at the tapped position to
 * decide which activity to start, so labels double as keys. The listener interface and
 * onButtonPressed form a host callback hook held in mListener.
 */
package app.georadius.geotrack.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.AlertReportsActivity;
import app.georadius.geotrack.activity.CameraReportActivity;
import app.georadius.geotrack.activity.DeviceCommandActivity;
import app.georadius.geotrack.activity.DistansceReportActivity;
import app.georadius.geotrack.activity.FleetUsageReportsActivity;
import app.georadius.geotrack.activity.FuelReportActivity;
import app.georadius.geotrack.activity.MapHistoryActivity;
import app.georadius.geotrack.activity.OverSpeedReportActivity;
import app.georadius.geotrack.activity.TemperatureActivity;
import app.georadius.geotrack.activity.TripReportActivity;
import app.georadius.geotrack.adapter.ReportsGridAdapter;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.PermissionDatum;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReportsFragment extends Fragment {

    private UserPreference userPreference;
    private GridView reportsGridView;
    /**
     * Tile labels in grid order; index i here lines up with index i in reportImageList and
     * reportColorList, and the click handler looks up the tapped label in this list.
     */
    ArrayList<String> reportsText;

    /**
     * Drawable and colour resource ids for each tile, parallel to reportsText.
     */
    ArrayList<Integer> reportImageList = new ArrayList<>();
    ArrayList<Integer> reportColorList = new ArrayList<>();

    private OnFragmentInteractionListener mListener;
    private LinearLayout trips_layout, vehicle_distance_layout, over_speed_layout, tempertature_layout, fuel_layout,
            camera_layout, device_command_layout, map_history_layout, fleet_usage_layout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here, before any view is built, because onCreateView reads the saved permission
        // JSON from this store.
        userPreference = UserPreference.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_reports, container, false);
        reportsGridView = view.findViewById(R.id.reportsGridView);
        Gson gson = new Gson();
        // Holds a JSON array of permission entries. Gson turns it into PermissionDatum objects
        // below, and the TypeToken keeps the generic List element type so each element is built as
        // a PermissionDatum.
        String jsonText = userPreference.getData("PermissionData");
        // All three lists start again with each new view, so they stay the same length.
        reportsText = new ArrayList<>();
        reportImageList = new ArrayList<>();
        reportColorList = new ArrayList<>();
        List<PermissionDatum> permisssionDataList = gson.fromJson(jsonText, new TypeToken<List<PermissionDatum>>() {
        }.getType());
        // Tiles appear in the order their menu ids appear in the permission list. An id matched by
        // none of the checks below adds nothing, and a repeated id adds a second identical tile.
        // An empty list leaves the grid with no adapter.
        for (int i = 0; i < permisssionDataList.size(); i++) {

            // Each block appends to all three lists together, which keeps them the same length and
            // index-aligned; adding to only one list would shift the icon or colour of every later
            // tile.
            if (permisssionDataList.get(i).getMenuId().equals("76")) {
                reportsText.add(getString(R.string.alerts));
                reportImageList.add(R.drawable.ic_alert);
                reportColorList.add(R.color.red);

            }
            if (permisssionDataList.get(i).getMenuId().equals("32")) {
                reportsText.add(getString(R.string.fleetUsage));
                reportImageList.add(R.drawable.ic_fleetusage_icon);
                reportColorList.add(R.color.blue);

            }
            if (permisssionDataList.get(i).getMenuId().equals("30")) {
                reportsText.add(getString(R.string.mapHistory));
                reportImageList.add(R.drawable.ic_history_icon);
                reportColorList.add(R.color.red);

            }
            if (permisssionDataList.get(i).getMenuId().equals("42")) {
                reportsText.add(getString(R.string.trips));
                reportImageList.add(R.drawable.ic_trip_icon);
                reportColorList.add(R.color.blue);

            }
            if (permisssionDataList.get(i).getMenuId().equals("200")) {
                reportsText.add(getString(R.string.camera));
                reportImageList.add(R.drawable.ic_camera_icon);
                reportColorList.add(R.color.black);

            }
            if (permisssionDataList.get(i).getMenuId().equals("228")) {
                reportsText.add(getString(R.string.devicesCommand));
                reportImageList.add(R.drawable.ic_device_command_icon);
                reportColorList.add(R.color.dark_gray2);

            }
            if (permisssionDataList.get(i).getMenuId().equals("31")) {
                reportsText.add(getString(R.string.vehicalDistance));
                reportImageList.add(R.drawable.ic_distance_icon);
                reportColorList.add(R.color.icon2);

            }
            if (permisssionDataList.get(i).getMenuId().equals("142")) {
                reportsText.add(getString(R.string.fuel));
                reportImageList.add(R.drawable.ic_fuel_icon);
                reportColorList.add(R.color.green);

            }
            if (permisssionDataList.get(i).getMenuId().equals("45")) {
                reportsText.add(getString(R.string.overSpeed));
                reportImageList.add(R.drawable.ic_overspeed_icon);
                reportColorList.add(R.color.yellow);

            }
            if (permisssionDataList.get(i).getMenuId().equals("63")) {
                reportsText.add(getString(R.string.temperature));
                reportImageList.add(R.drawable.ic_temperature_icon);
                reportColorList.add(R.color.icon);

            }
            // The adapter and listener are set again on each pass. All of them share the same
            // three list objects, so the ones set on the final pass show every tile.
            ReportsGridAdapter reportsGridAdapter = new ReportsGridAdapter(getContext(), reportsText, reportImageList, reportColorList);
            reportsGridView.setAdapter(reportsGridAdapter);

            reportsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Dispatch compares the tapped label with each string resource rather than
                    // using the position, so it works whatever order the tiles were added in.
                    if (reportsText.get(position).equals(getString(R.string.alerts))) {

                        Intent intent = new Intent(getActivity(), AlertReportsActivity.class);
                        startActivity(intent);
                    }
                    if (reportsText.get(position).equals(getString(R.string.fuel))) {

                        Intent intent = new Intent(getActivity(), FuelReportActivity.class);
                        startActivity(intent);
                    }
                    if (reportsText.get(position).equals(getString(R.string.fleetUsage))) {

                        Intent intent = new Intent(getActivity(), FleetUsageReportsActivity.class);
                        startActivity(intent);
                    }

                    if (reportsText.get(position).equals(getString(R.string.temperature))) {

                        Intent intent = new Intent(getActivity(), TemperatureActivity.class);
                        startActivity(intent);
                    }

                    if (reportsText.get(position).equals(getString(R.string.overSpeed))) {

                        Intent intent = new Intent(getActivity(), OverSpeedReportActivity.class);
                        startActivity(intent);
                    }

                    if (reportsText.get(position).equals(getString(R.string.vehicalDistance))) {

                        Intent intent = new Intent(getActivity(), DistansceReportActivity.class);
                        startActivity(intent);
                    }


                    if (reportsText.get(position).equals(getString(R.string.devicesCommand))) {

                        Intent intent = new Intent(getActivity(), DeviceCommandActivity.class);
                        startActivity(intent);
                    }

                    if (reportsText.get(position).equals(getString(R.string.camera))) {

                        Intent intent = new Intent(getActivity(), CameraReportActivity.class);
                        // Only the camera and map history tiles add a Pagetype extra, each with
                        // its own fixed text value.
                        intent.putExtra("Pagetype", "Vehicle Gallery");
                        startActivity(intent);
                    }

                    if (reportsText.get(position).equals(getString(R.string.trips))) {

                        Intent intent = new Intent(getActivity(), TripReportActivity.class);
                        startActivity(intent);
                    }


                    if (reportsText.get(position).equals(getString(R.string.mapHistory))) {

                        Intent intent = new Intent(getActivity(), MapHistoryActivity.class);
                        intent.putExtra("Pagetype", "Map History Report");
                        startActivity(intent);
                    }


                }
            });
        }
        return view;
    }

    /**
     * Forwards a Uri to the host through mListener and does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference after detach keeps the fragment from calling into a host it no
        // longer belongs to.
        mListener = null;
    }


    /**
     * Callback a host can implement to receive the Uris passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
