/*
 * Drawer screen that refuses blank feedback, then posts the text with the stored user name and
 * hash key to a client for the stored domain. The send button stays disabled while a request is in
 * flight. The text box is cleared only when the server reports result 0, so a refused or failed
 * send keeps the typed text for another try.
 */
package app.georadius.geotrack.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.dao_class.UpdateStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Drawer screen: sends the typed feedback text to the server.
 */
public class FeedBackActivity extends BaseActivity {
    EditText feedbackEditText;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_feedback, contentFrameLayout);
        getSupportActionBar().hide();
        checkMenuPermission();
        headerTitleTextView.setText(getString(R.string.feedbackTitle));
        feedbackEditText = findViewById(R.id.feedbackEditText);
        sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(v -> {
            // The text is trimmed only for this check, so input of only spaces counts as empty,
            // while the untrimmed text is what gets sent.
            if (feedbackEditText.getText().toString().trim().equalsIgnoreCase("")) {
                feedbackEditText.setError(getString(R.string.enterFeedback));
            } else {
                sendFeedBack();
            }
        });
    }

    private void sendFeedBack() {
        avi_progress.setVisibility(View.VISIBLE);
        // Re-enabled in both callbacks, so the same text cannot be sent twice while a request is
        // pending.
        sendButton.setEnabled(false);
        // A new client is built per send, pointed at the domain held in preferences under
        // DomainName.
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<UpdateStatus> call = apiInterface.sendFeedBack("feedback", userPreference.getData("UserName"),
                userPreference.getData("HashKey"), feedbackEditText.getText().toString());
        call.enqueue(new Callback<UpdateStatus>() {
            @Override
            public void onResponse(Call<UpdateStatus> call, Response<UpdateStatus> response) {
                avi_progress.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                // The server's message is shown whatever the result; only result 0 clears the box.
                CustomToast.showToastMessage(FeedBackActivity.this, response.body().getMessage());
                if (response.body().getResult() == 0) {
                    feedbackEditText.setText("");
                }
            }

            @Override
            public void onFailure(Call<UpdateStatus> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                // Re-enabled on failure too, so the user can retry with the text still in place.
                sendButton.setEnabled(true);
                CustomToast.showToastMessage(FeedBackActivity.this, getString(R.string.errorText));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The drawer finished the screen that opened this one, so Back goes to the dashboard.
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }
}
