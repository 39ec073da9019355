/*
 * Shows the signed-in user's payment history for the past year and links to the statement screen.
 * onCreate takes the shared UserPreference, onCreateView binds the views and starts
 * getPaymentHistory, and the request's callback fills a fresh list that always ends up in a new
 * PaymentDataAdapter. Each callback first checks that the fragment still has an activity, since
 * the reply can arrive after the user has left. Errors show the no-payment text; only the server's
 * message or a timeout also raises a toast.
 */
package app.georadius.geotrack.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.StatementActivity;
import app.georadius.geotrack.adapter.PaymentDataAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.PaymentList;
import app.georadius.geotrack.dao_class.PaymentListData;

import com.wang.avi.AVLoadingIndicatorView;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Billing tab: the user's payments of the last year through PaymentDataAdapter, and the way
 * to StatementActivity. Nothing is paid from here.
 */
public class BillingFragment extends Fragment {
    /**
     * Gets a new adapter on every reply instead of being updated in place.
     */
    RecyclerView paymentRecyclerView;
    List<PaymentList> paymentList;
    PaymentDataAdapter paymentDataAdapter;
    TextView noPaymentTextView;
    AVLoadingIndicatorView avi_progress;
    UserPreference userPreference;

    /**
     * Public no-arg constructor, which the framework needs when it re-creates the fragment.
     */
    public BillingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so it is ready before onCreateView starts the request.
        userPreference = UserPreference.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billing, container, false);
        paymentRecyclerView = view.findViewById(R.id.paymentRecyclerView);
        noPaymentTextView = view.findViewById(R.id.noPaymentTextView);
        avi_progress = view.findViewById(R.id.avi_progress);
        paymentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The statement link opens StatementActivity on top and passes it no extras.
        view.findViewById(R.id.statementTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StatementActivity.class);
                startActivity(intent);
            }
        });
        // Runs on every view creation, so returning to the tab loads the payments again.
        getPaymentHistory();
        return view;
    }

    // Loads the payments dated from a year ago through today, newest first.
    private void getPaymentHistory() {
        avi_progress.setVisibility(View.VISIBLE);
        // Locale.ENGLISH keeps ASCII digits in the dates whatever the device language is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        // Today is formatted before the calendar moves back, since the same Calendar is reused for
        // the start.
        String toDate = dateFormat.format(calendar.getTime());
        // Same month and day a year earlier, clamped to the month's last day when that day does
        // not exist in the earlier year.
        calendar.add(Calendar.YEAR, -1);
        String fromDate = dateFormat.format(calendar.getTime());
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // The fixed times make the range cover whole days, from midnight of fromDate through
        // 23:59:59 of toDate.
        Call<PaymentListData> call = apiService.getPaymentListData("payment_list_app", userPreference.getData("UserId"), fromDate, toDate, "00:00:00", "23:59:59", userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<PaymentListData>() {
            @Override
            public void onResponse(Call<PaymentListData> call, Response<PaymentListData> response) {
                // Once the fragment has left its activity, getActivity() is null, so the callback
                // stops before touching views or showing a toast.
                if (getActivity() == null) {
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                // A new list on every reply, left empty on error, so the adapter always gets a
                // non-null list and old rows disappear.
                paymentList = new ArrayList<>();
                if (response.body().getResult() == 0) {
                    noPaymentTextView.setVisibility(View.GONE);
                    paymentList.addAll(response.body().getData());
                } else {
                    noPaymentTextView.setVisibility(View.VISIBLE);
                    CustomToast.showToastMessage(getActivity(), response.body().getMessage());
                }
                // Built on both branches; after an error the empty list clears whatever rows were
                // shown before.
                paymentDataAdapter = new PaymentDataAdapter(getActivity(), paymentList);
                paymentRecyclerView.setAdapter(paymentDataAdapter);
            }

            @Override
            public void onFailure(Call<PaymentListData> call, Throwable t) {
                // The same detached check as in onResponse, since a failure can also arrive late.
                if (getActivity() == null) {
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                noPaymentTextView.setVisibility(View.VISIBLE);
                // Only a timeout raises a toast; other failures just show the no-payment text.
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(getActivity(), "Socket Time out. Please try again.");
                }
            }
        });
    }
}
