/*
 * Loads and lists one device's alerts for the alerts tab, once per view creation. The constructor
 * supplies the context and device id; onCreateView binds the views, builds UserPreference from
 * that context and starts getVehicleAlerts. That call reads DomainName, UserName and HashKey from
 * preferences, sends an asynchronous request, and its callback either shows the alert list through
 * AlertSearchAdapter or shows the no-data text with a toast. There is no refresh or paging: the
 * list changes only when the view is created again.
 */
package app.georadius.geotrack.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.AlertSearchAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.DateUtil;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AlertDatum;
import app.georadius.geotrack.dao_class.SearchAlertData;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The alerts tab of the vehicle map screen: every alert of one device, of any type, from the last
 * seven days up to now, newest first.
 */
public class AlertNotificationFragment extends Fragment {

    /**
     * Taken from the constructor rather than from getActivity(); every view, preference and toast
     * here uses it.
     */
    Context context;
    String deviceId;
    UserPreference userPreference;
    RecyclerView alertRecyclerView;
    TextView noTextView;
    AVLoadingIndicatorView avi_progress;
    List<AlertDatum> alertDataList;

    /**
     * Both values must be set before onCreateView runs, because it reads the preferences and
     * starts the request right away with deviceId.
     */
    public AlertNotificationFragment(Context context, String deviceId) {
        this.context = context;
        this.deviceId = deviceId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The trip list layout fits as it is: a list, a no-data text and a progress view.
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        // Built here, before getVehicleAlerts, which needs it for the domain and the credentials.
        userPreference = new UserPreference(context);
        alertRecyclerView = view.findViewById(R.id.trip_recyclerView);
        noTextView = view.findViewById(R.id.noTextView);
        avi_progress = view.findViewById(R.id.avi_progress);
        // A RecyclerView shows nothing without a layout manager, so it is set before any adapter
        // arrives.
        alertRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Runs on every view creation, so coming back to the tab fetches the alerts again.
        getVehicleAlerts();
        return view;
    }

    private void getVehicleAlerts() {
        avi_progress.setVisibility(View.VISIBLE);
        // The range runs from midnight of the date getWeeklyFromToDate returns up to
        // getTodayToTime on today's date.
        DateUtil dateUtil = new DateUtil();
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // An empty alert type list asks for alerts of every type.
        Call<SearchAlertData> call = apiInterface.searchAlertTypeDta("report_alert_json", deviceId, dateUtil.getWeeklyFromToDate(),
                dateUtil.getTodayFromToDate(), "00:00:00", dateUtil.getTodayToTime(), "", userPreference.getData("UserName"), userPreference.getData("HashKey"));
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // changed inside them.
        call.enqueue(new Callback<SearchAlertData>() {
            @Override
            public void onResponse(Call<SearchAlertData> call, Response<SearchAlertData> response) {
                // The progress view is hidden before the result is checked, so it goes away on
                // both branches.
                avi_progress.setVisibility(View.GONE);
                // A result of 0 means success; any other value counts as no alerts and the
                // server's message is shown.
                if (response.body().getResult() == 0) {
                    noTextView.setVisibility(View.GONE);
                    // A new list on each reply, so alerts from an earlier load never pile up.
                    alertDataList = new ArrayList<>();
                    alertDataList.addAll(response.body().getData().getAlertData());
                    // A new adapter each time replaces whatever list was on screen.
                    alertRecyclerView.setAdapter(new AlertSearchAdapter(context, alertDataList));
                } else {
                    noTextView.setVisibility(View.VISIBLE);
                    CustomToast.showToastMessage(context, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<SearchAlertData> call, Throwable t) {
                // Network or parse failure gives the same no-data state as a non-zero result, but
                // with the generic error text.
                avi_progress.setVisibility(View.GONE);
                noTextView.setVisibility(View.VISIBLE);
                CustomToast.showToastMessage(context, context.getString(R.string.errorText));
            }
        });
    }
}
