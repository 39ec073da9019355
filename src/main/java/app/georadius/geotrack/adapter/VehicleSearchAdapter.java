/*
 * Shows vehicle registration numbers in a searchable RecyclerView and reports a tapped vehicle to
 * the screen that created the adapter. Each constructor stores the host screen as the
 * OnDeviceSelectedListener, and a row tap passes the row's position, device id and registration
 * number to its selectRenewLicenseDevice. The shown list is the caller's own list, changed in
 * place by filter, while a copy made at construction keeps the full set for restoring searches.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.CameraReportActivity;
import app.georadius.geotrack.activity.FuelReportActivity;
import app.georadius.geotrack.activity.MapHistoryActivity;
import app.georadius.geotrack.activity.MapHistoryReport;
import app.georadius.geotrack.activity.TripReportActivity;
import app.georadius.geotrack.callBack.OnDeviceSelectedListener;
import app.georadius.geotrack.dao_class.ReturnJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VehicleSearchAdapter extends RecyclerView.Adapter<VehicleSearchAdapter.MyViewHolder> {

    Context applicationContext;
    /**
     * Shown list, the same object the caller passed in; filter clears and refills it.
     */
    List<ReturnJson> vehicelRegistrationNoList;
    /**
     * Full set copied once at construction; vehicles added to the caller's list later are not in
     * this copy, so the next filter drops them.
     */
    List<ReturnJson> filtervehicelRegistrationNoList;

    OnDeviceSelectedListener onDeviceSelectedListener;
    TripReportActivity tripReportActivity;

    /**
     * Five overloads differ only in host type, each host becoming the listener; only this one also
     * keeps a TripReportActivity reference, which the others leave null.
     */
    public VehicleSearchAdapter(Context applicationContext, List<ReturnJson> vehicelRegistrationNoList, TripReportActivity tripReportActivity) {
        this.applicationContext = applicationContext;
        this.vehicelRegistrationNoList = vehicelRegistrationNoList;
        this.tripReportActivity = tripReportActivity;
        this.onDeviceSelectedListener = tripReportActivity;
        filtervehicelRegistrationNoList = new ArrayList<>();
        filtervehicelRegistrationNoList.addAll(vehicelRegistrationNoList);
    }

    public VehicleSearchAdapter(Context applicationContext, List<ReturnJson> vehicelRegistrationNoList, MapHistoryReport mapReport) {
        this.applicationContext = applicationContext;
        this.vehicelRegistrationNoList = vehicelRegistrationNoList;
        this.onDeviceSelectedListener = mapReport;
        filtervehicelRegistrationNoList = new ArrayList<>();
        filtervehicelRegistrationNoList.addAll(this.vehicelRegistrationNoList);
    }

    public VehicleSearchAdapter(Context applicationContext, List<ReturnJson> vehicelRegistrationNoList, FuelReportActivity fuelReportActivity) {
        this.applicationContext = applicationContext;
        this.vehicelRegistrationNoList = vehicelRegistrationNoList;
        this.onDeviceSelectedListener = fuelReportActivity;
        filtervehicelRegistrationNoList = new ArrayList<>();
        filtervehicelRegistrationNoList.addAll(this.vehicelRegistrationNoList);
    }

    public VehicleSearchAdapter(Context applicationContext, List<ReturnJson> vehicelRegistrationNoList, CameraReportActivity cameraReportActivity) {
        this.applicationContext = applicationContext;
        this.vehicelRegistrationNoList = vehicelRegistrationNoList;
        this.onDeviceSelectedListener = cameraReportActivity;
        filtervehicelRegistrationNoList = new ArrayList<>();
        filtervehicelRegistrationNoList.addAll(this.vehicelRegistrationNoList);
    }

    public VehicleSearchAdapter(Context applicationContext, List<ReturnJson> vehicelRegistrationNoList, MapHistoryActivity mapHistoryActivity) {
        this.applicationContext = applicationContext;
        this.vehicelRegistrationNoList = vehicelRegistrationNoList;
        this.onDeviceSelectedListener = mapHistoryActivity;
        filtervehicelRegistrationNoList = new ArrayList<>();
        filtervehicelRegistrationNoList.addAll(this.vehicelRegistrationNoList);
    }

    @NonNull
    @Override
    public VehicleSearchAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the renewlicense row layout, which holds the name text and the tappable row
        // container.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewlicense_list_layout, parent, false);
        return new VehicleSearchAdapter.MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView vehicleNameTextView;
        LinearLayout selectVehicleLayout;

        public MyViewHolder(View view) {
            super(view);
            vehicleNameTextView = view.findViewById(R.id.vehicleNameTextView);
            selectVehicleLayout = view.findViewById(R.id.selectVehicleLayout);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleSearchAdapter.MyViewHolder holder, int position) {
        // position is the index in the currently shown list, so after a filter it differs from the
        // vehicle's index in the full set; for example if "ka" leaves two rows, tapping the second
        // passes 1.
        holder.vehicleNameTextView.setText(vehicelRegistrationNoList.get(position).getRegistrationNo());
        holder.selectVehicleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeviceSelectedListener.selectRenewLicenseDevice(position, vehicelRegistrationNoList.get(position).getDeviceId(), vehicelRegistrationNoList.get(position).getRegistrationNo());
            }
        });
    }

    @Override
    public int getItemCount() {
        return vehicelRegistrationNoList.size();
    }

    /**
     * Same rule as the user list filter, matched on registration number: empty text restores every
     * vehicle, otherwise a case-insensitive substring match, so "ab" keeps "MH12AB1234".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        vehicelRegistrationNoList.clear();
        if (charText.length() == 0) {
            vehicelRegistrationNoList.addAll(filtervehicelRegistrationNoList);
        } else {
            for (ReturnJson returnJson : filtervehicelRegistrationNoList) {
                if (returnJson.getRegistrationNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    vehicelRegistrationNoList.add(returnJson);
                }
            }
        }
        // A full refresh is used because the list is rebuilt rather than edited row by row.
        notifyDataSetChanged();
    }
}
