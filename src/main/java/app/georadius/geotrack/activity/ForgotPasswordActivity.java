/*
 * Stand-alone screen, not on the drawer base, that takes the domain from the starting intent and
 * validates the user name. If a domain is known, it asks that domain's server to reset the
 * password. The reset button is disabled during the request. On result 0 the screen closes after
 * the server's message is requested; otherwise it stays open for another try.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.dao_class.UpdateStatus;

import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the company's domain (extra "DomainName" from the sign-in screen) to reset the password of
 * the typed user name, and shows the server's answer.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    EditText userNameEditText;
    Button resetButton;
    AVLoadingIndicatorView avi_progress;
    // Null while the sign-in screen has not found the company's domain yet.
    String domainName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().hide();
        // Read once; a missing extra leaves it null, and the reset tap checks for that before any
        // call.
        domainName = getIntent().getStringExtra("DomainName");
        userNameEditText = findViewById(R.id.userNameEditText);
        resetButton = findViewById(R.id.resetButton);
        avi_progress = findViewById(R.id.avi_progress);
        findViewById(R.id.back_image_button).setOnClickListener(v -> onBackPressed());

        resetButton.setOnClickListener(v -> {
            // Only an empty field is refused; the text is not trimmed before this check or before
            // sending.
            if (userNameEditText.getText().toString().equalsIgnoreCase("")) {
                userNameEditText.setError(getString(R.string.enter_userName));
            } else if (domainName == null) {
                CustomToast.showToastMessage(ForgotPasswordActivity.this, getString(R.string.enterCompanyIdFirst));
            } else {
                resetPassword();
            }
        });
    }

    private void resetPassword() {
        avi_progress.setVisibility(View.VISIBLE);
        resetButton.setEnabled(false);
        // The client uses the intent's domain rather than the DomainName preference that the other
        // screens read.
        ApiInterface apiInterface = ApiClient.getClient2(domainName).create(ApiInterface.class);
        // Only the action and user name are sent; this call carries no hash key.
        Call<UpdateStatus> call = apiInterface.forgotPassword("forgot_password", userNameEditText.getText().toString());
        call.enqueue(new Callback<UpdateStatus>() {
            @Override
            public void onResponse(Call<UpdateStatus> call, Response<UpdateStatus> response) {
                avi_progress.setVisibility(View.GONE);
                resetButton.setEnabled(true);
                CustomToast.showToastMessage(ForgotPasswordActivity.this, response.body().getMessage());
                // On success the screen closes; the toast was already requested above.
                if (response.body().getResult() == 0) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<UpdateStatus> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                // Re-enabled on failure so the user can try again.
                resetButton.setEnabled(true);
                CustomToast.showToastMessage(ForgotPasswordActivity.this, getString(R.string.errorText));
            }
        });
    }
}
