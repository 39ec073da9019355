/*
 * Loads the alert-type list in onCreate and again after each switch change that arrives through
 * OnPageRefreshListener. The adapter gets this activity as its listener. onNotificationStatus
 * posts the new status and alert type id, then calls getNotificationSettingData whether the update
 * succeeded or failed. Each change therefore ends in a new adapter built from the server's current
 * list.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.NotificationSettingAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnPageRefreshListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.NotificationSetting;
import app.georadius.geotrack.dao_class.UpdateStatus;

import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's alert types with their notification switch. A switch tap sends the new state to
 * the server, then the list is loaded again so it shows what the server holds.
 */
public class NotificationSettingActivity extends AppCompatActivity implements OnPageRefreshListener {
    RecyclerView recyclerView;
    TextView noDataTextView;
    AVLoadingIndicatorView avi_progress;
    UserPreference userPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_account_list with the alert screen; the header text sets the two apart.
        setContentView(R.layout.activity_account_list);
        getSupportActionBar().hide();
        userPreference = UserPreference.getInstance(getApplicationContext());
        ((TextView) findViewById(R.id.headerTextView)).setText(getString(R.string.notificationSettingTitle));
        findViewById(R.id.back_image_button).setOnClickListener(v -> onBackPressed());
        recyclerView = findViewById(R.id.recyclerView);
        noDataTextView = findViewById(R.id.noDataTextView);
        avi_progress = findViewById(R.id.avi_progress);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getNotificationSettingData();
    }

    /**
     * Each call builds a new adapter, so switch state on screen comes only from the server's data
     * and not from earlier taps.
     */
    private void getNotificationSettingData() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<NotificationSetting> call = apiInterface.getNotificationSetting("notification_setting",
                userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<NotificationSetting>() {
            @Override
            public void onResponse(Call<NotificationSetting> call, Response<NotificationSetting> response) {
                avi_progress.setVisibility(View.GONE);
                // Result 0 shows the list; any other result shows the no-data text and the
                // server's message.
                if (response.body().getResult() == 0) {
                    noDataTextView.setVisibility(View.GONE);
                    // This activity is passed both first and last; it is the OnPageRefreshListener
                    // whose onNotificationStatus performs the update.
                    recyclerView.setAdapter(new NotificationSettingAdapter(NotificationSettingActivity.this,
                            response.body().getData(), NotificationSettingActivity.this));
                } else {
                    noDataTextView.setVisibility(View.VISIBLE);
                    CustomToast.showToastMessage(NotificationSettingActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<NotificationSetting> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
                CustomToast.showToastMessage(NotificationSettingActivity.this, getString(R.string.errorText));
            }
        });
    }

    @Override
    public void onVehicalStatus(String status) {
        // Not used here: this screen has no vehicle status.
    }

    /**
     * status and alertTypeId are sent as the adapter gives them; position goes unused, because the
     * whole list is reloaded afterwards.
     */
    @Override
    public void onNotificationStatus(String status, int position, String alertTypeId) {
        // Neither callback below hides the spinner; the reload's callbacks do, so it stays up from
        // the tap until the list returns.
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<UpdateStatus> call = apiInterface.updateNotificationStatus("notification_status", status, alertTypeId,
                userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<UpdateStatus>() {
            @Override
            public void onResponse(Call<UpdateStatus> call, Response<UpdateStatus> response) {
                // The server's message is shown, then the list is reloaded so the switch shows
                // what the server kept, including a refused change.
                CustomToast.showToastMessage(NotificationSettingActivity.this, response.body().getMessage());
                getNotificationSettingData();
            }

            @Override
            public void onFailure(Call<UpdateStatus> call, Throwable t) {
                // A failed update also reloads, so the switch is rebuilt from the server's list
                // rather than left as tapped.
                CustomToast.showToastMessage(NotificationSettingActivity.this, getString(R.string.errorText));
                getNotificationSettingData();
            }
        });
    }
}
