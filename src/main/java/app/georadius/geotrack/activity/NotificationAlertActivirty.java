/*
 * Reuses the account-list layout with its own header text, then makes one display_alert request in
 * onCreate on the client for the stored domain. A result of 0 hides the no-data text and sets a
 * NotificationAlertAdapter over the returned data. Any other result, or a failed call, shows the
 * no-data text plus a toast with the server's message or the generic error. Nothing reloads the
 * list after creation.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.NotificationAlertAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.CriticalData;

import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The toolbar bell: the newest alerts on the user's vehicles, newest first.
 */
public class NotificationAlertActivirty extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView noDataTextView;
    AVLoadingIndicatorView avi_progress;
    UserPreference userPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_account_list is shared with the notification settings screen; only the header
        // text differs.
        setContentView(R.layout.activity_account_list);
        getSupportActionBar().hide();
        // The shared instance from getInstance, whereas MovingTripActivity creates its own with
        // new.
        userPreference = UserPreference.getInstance(getApplicationContext());
        ((TextView) findViewById(R.id.headerTextView)).setText(getString(R.string.notificationAlertTitle));
        findViewById(R.id.back_image_button).setOnClickListener(v -> onBackPressed());
        recyclerView = findViewById(R.id.recyclerView);
        noDataTextView = findViewById(R.id.noDataTextView);
        avi_progress = findViewById(R.id.avi_progress);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getNotificationAlert();
    }

    private void getNotificationAlert() {
        avi_progress.setVisibility(View.VISIBLE);
        // A new client for the domain held in preferences; the user name and hash key come from
        // the same store.
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<CriticalData> call = apiInterface.getNotificationAlert("display_alert",
                userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<CriticalData>() {
            @Override
            public void onResponse(Call<CriticalData> call, Response<CriticalData> response) {
                avi_progress.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    noDataTextView.setVisibility(View.GONE);
                    // The response data goes to the adapter directly, without a copy.
                    recyclerView.setAdapter(new NotificationAlertAdapter(response.body().getData()));
                } else {
                    // The list view is not hidden here; this is the only load, so no adapter is
                    // set on this path and the list stays empty behind the text.
                    noDataTextView.setVisibility(View.VISIBLE);
                    CustomToast.showToastMessage(NotificationAlertActivirty.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<CriticalData> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                // A failed call takes the same no-data path, with the generic error text instead
                // of a server message.
                noDataTextView.setVisibility(View.VISIBLE);
                CustomToast.showToastMessage(NotificationAlertActivirty.this, getString(R.string.errorText));
            }
        });
    }
}
