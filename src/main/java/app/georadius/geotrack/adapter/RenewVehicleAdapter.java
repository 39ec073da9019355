/*
 * Shows a searchable list of UserGroupSearch entries by email and reports a tapped row to the
 * renewal screen. The constructor keeps the caller's list as the displayed list and copies its
 * entries into a second list that filter uses as the full set when it rebuilds the displayed list.
 * Taps go to RenewLicenseActivity, acting as OnDeviceSelectedListener, with the row position, user
 * ID and email.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.RenewLicenseActivity;
import app.georadius.geotrack.callBack.OnDeviceSelectedListener;
import app.georadius.geotrack.dao_class.UserGroupSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RenewVehicleAdapter extends RecyclerView.Adapter<RenewVehicleAdapter.MyViewHolder> {
    Context applicationContext;
    List<UserGroupSearch> userGroupSearchList;
    /**
     * Snapshot of all entries taken once in the constructor, so filter only ever shows entries
     * that were present at construction.
     */
    List<UserGroupSearch> filteruserGroupSearchList;
    RenewLicenseActivity renewLicenseActivity;
    OnDeviceSelectedListener onDeviceSelectedListener;
    public RenewVehicleAdapter(Context applicationContext, List<UserGroupSearch> userGroupSearchList, RenewLicenseActivity renewLicenseActivity) {
        this.applicationContext = applicationContext;
        this.userGroupSearchList = userGroupSearchList;
        this.renewLicenseActivity = renewLicenseActivity;
        // The activity doubles as the selection listener, so it has to implement
        // OnDeviceSelectedListener.
        onDeviceSelectedListener = renewLicenseActivity;

        filteruserGroupSearchList=new ArrayList<>();
        filteruserGroupSearchList.addAll(this.userGroupSearchList);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.renewlicense_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.vehicleNameTextView.setText(userGroupSearchList.get(position).getEmail());

        holder.selectVehicleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is an index into the currently filtered list, not into the full
                // set.
                onDeviceSelectedListener.selectRenewLicenseDevice(position , userGroupSearchList.get(position).getUserid(),userGroupSearchList.get(position).getEmail());
            }
        });
    }

    @Override
    public int getItemCount() {
        return userGroupSearchList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleNameTextView;
        LinearLayout selectVehicleLayout;
        public MyViewHolder(View itemView) {
            super(itemView);
            vehicleNameTextView = itemView.findViewById(R.id.vehicleNameTextView);
            selectVehicleLayout = itemView.findViewById(R.id.selectVehicleLayout);
        }
    }
    /**
     * Matching is a case-insensitive substring test on the email using the default locale, so a
     * query "ab" keeps an email containing "Abc". An empty query restores every snapshot entry.
     * The displayed list is cleared in place, which also changes the list object the caller passed
     * in, and notifyDataSetChanged then rebinds every row.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        userGroupSearchList.clear();
        if (charText.length() == 0) {
            userGroupSearchList.addAll(filteruserGroupSearchList);
        } else {
            for (UserGroupSearch userGroupSearch : filteruserGroupSearchList) {
                if (userGroupSearch.getEmail().toLowerCase(Locale.getDefault()).contains(charText)) {
                    userGroupSearchList.add(userGroupSearch);
                }
            }
        }

        notifyDataSetChanged();
    }
}
