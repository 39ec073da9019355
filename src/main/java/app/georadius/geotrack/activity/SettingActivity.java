/*
 * Hosts the settings screen inside the shared content frame of BaseActivity and keeps user choices
 * in UserPreference under the keys "DefaultLanguage", "DefaultPage" and "parking_alert". Two
 * single-choice dialogs read the stored key to preselect a row and write the new key when a row is
 * tapped. The password reset dialog validates both fields locally before calling the server. A
 * successful reset then calls logOutAccount, which clears the stored session keys and opens
 * LoginActivity. Both server calls use a Retrofit client built for the stored "DomainName" and run
 * asynchronously through enqueue.
 */
package app.georadius.geotrack.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AddNewUser;
import app.georadius.geotrack.dao_class.LogOut;

import com.google.firebase.iid.FirebaseInstanceId;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SettingActivity extends BaseActivity {
    Button selectLanguageButton;
    Button dashboardButton;
    Locale myLocale;
    AlertDialog alertDialog1;
    UserPreference userPreference;
    /**
     * Preselected row index, reused by both choice dialogs; each dialog recomputes it from
     * preferences before building, so neither depends on the other's last value.
     */
    int pageType = 0;
    Button resetPasswordButton;
    EditText passwordEditText, confirmPasswordEditText;
    AVLoadingIndicatorView avi_progress;
    Switch parkingStatusSwitchBtn;
    Button notificationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        LayoutInflater inflater = this.getLayoutInflater();
        // The layout is added into the parent's content_frame rather than set with setContentView,
        // so the BaseActivity frame and menu stay around it.
        inflater.inflate(R.layout.activity_setting, contentFrameLayout); //inflate your activity layout here!
        getSupportActionBar().hide();
        checkMenuPermission();
        userPreference = UserPreference.getInstance(this.getApplicationContext());
        selectLanguageButton = findViewById(R.id.selectLanguageButton);
        notificationButton = findViewById(R.id.notificationButton);
        dashboardButton = findViewById(R.id.dashboardButton);
        resetPasswordButton = findViewById(R.id.resetPasswordButton);
        avi_progress = findViewById(R.id.avi_progress);
        parkingStatusSwitchBtn = findViewById(R.id.parkingStatusSwitchBtn);

        notificationButton.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), NotificationSettingActivity.class);
            startActivity(intent);
        });

        dashboardButton.setOnClickListener(v -> openSelectPageDialog());

        resetPasswordButton.setOnClickListener(v -> {
            showResetDialog();
        });

        selectLanguageButton.setOnClickListener(view -> {
            openSelectLanguageDialog();
        });

        // The switch shows on only when the stored string is exactly "true"; any other stored
        // value shows it off. Toggling writes "true" or "false" back at once, with no server call.
        parkingStatusSwitchBtn.setChecked(userPreference.getData("parking_alert").equals("true"));
        parkingStatusSwitchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                userPreference.saveData("parking_alert", "true");
            }else {
                userPreference.saveData("parking_alert", "false");
            }
        });
    }

    private void openSelectLanguageDialog() {
        String[] items = {getResources().getString(R.string.english), getResources().getString(R.string.thai)};
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this, R.style.DialogTheme);
        builder.setTitle(getString(R.string.selectYourDefaultLag));
        // Any stored language other than "en" (for example "th") preselects the second row.
        if (userPreference.getData("DefaultLanguage").equalsIgnoreCase("en")) {
            pageType = 0;
        } else {
            pageType = 1;
        }
        // Tapping a row applies the choice right away and dismisses the dialog, so there is no
        // separate confirm button; alertDialog1 is assigned below before any tap can happen.
        builder.setSingleChoiceItems(items, pageType, (dialogInterface, item) -> {
            switch (item) {
                case 0:
                    CustomToast.showToastMessage(SettingActivity.this, SettingActivity.this.getString(R.string.updateEnglish));
                    setLocale("en");
                    userPreference.saveData("DefaultLanguage", "en");
                    break;
                case 1:
                    CustomToast.showToastMessage(SettingActivity.this, SettingActivity.this.getString(R.string.updateThai));
                    setLocale("th");
                    userPreference.saveData("DefaultLanguage", "th");
                    break;
                case 2:
                    CustomToast.showToastMessage(SettingActivity.this, SettingActivity.this.getString(R.string.updateHindi));
                    setLocale("hi");
                    userPreference.saveData("DefaultLanguage", "hi");
                    break;
            }
            alertDialog1.dismiss();
        });
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

    private void openSelectPageDialog() {
        String[] items = {getResources().getString(R.string.dashboardPage), getResources().getString(R.string.livePage), getResources().getString(R.string.mapPage)};
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this, R.style.DialogTheme);
        builder.setTitle(R.string.selectYourDefaultPage);
        // "Map" maps to row 2 and "Live" to row 1; anything else, including the stored
        // "DashBoard", falls back to row 0.
        if (userPreference.getData("DefaultPage").equalsIgnoreCase("Map")) {
            pageType = 2;
        } else if (userPreference.getData("DefaultPage").equalsIgnoreCase("Live")) {
            pageType = 1;
        } else {
            pageType = 0;
        }
        builder.setSingleChoiceItems(items, pageType, (dialogInterface, item) -> {
            switch (item) {
                case 0:
                    CustomToast.showToastMessage(SettingActivity.this, SettingActivity.this.getString(R.string.updateDashboard));
                    userPreference.saveData("DefaultPage", "DashBoard");

                    break;
                case 1:
                    CustomToast.showToastMessage(SettingActivity.this, SettingActivity.this.getString(R.string.updateLive));
                    userPreference.saveData("DefaultPage", "Live");
                    break;
                case 2:
                    CustomToast.showToastMessage(SettingActivity.this, SettingActivity.this.getString(R.string.updateMap));
                    userPreference.saveData("DefaultPage", "Map");
                    break;
            }
            alertDialog1.dismiss();
        });
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

    public void showResetDialog() {
        // The edit texts are fields so the reset button's listener reads the views of the dialog
        // currently showing.
        final Dialog dialog = new Dialog(SettingActivity.this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reset_password_dialog);
        passwordEditText = dialog.findViewById(R.id.passwordEditText);
        confirmPasswordEditText = dialog.findViewById(R.id.confirmPasswordEditText);
        ImageView closeDialog = dialog.findViewById(R.id.closeDialog);
        Button resetBtn = dialog.findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(v -> {
            if (passwordEditText.getText().toString().equalsIgnoreCase("")) {
                passwordEditText.setError(SettingActivity.this.getString(R.string.enter_password));
            } else {
                // The confirmation check is case-sensitive equals, so "Abc" and "abc" are rejected
                // as a mismatch, while the emptiness checks only test for "".
                if (confirmPasswordEditText.getText().toString().equalsIgnoreCase("") || !confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
                    confirmPasswordEditText.setError(SettingActivity.this.getString(R.string.enterConfirmPassword));
                } else {
                    ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
                    // The request sends the stored user name, hash key and user id with the new
                    // password as plain parameters; the literal "1" is passed as sent.
                    Call<AddNewUser> call = apiService.userResetPassword("resetpassword", userPreference.getData("UserName"),
                            userPreference.getData("HashKey"), userPreference.getData("UserId"),
                            "1", passwordEditText.getText().toString());
                    call.enqueue(new Callback<AddNewUser>() {
                        @Override
                        public void onResponse(Call<AddNewUser> call, Response<AddNewUser> response) {
                            // A response with no body, such as an HTTP error status, is routed to
                            // onFailure so it gets the same error toast and dismissal.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // Result 0 means the reset succeeded; the session is then ended
                            // through logOutAccount so the user must sign in with the new
                            // password. Any other result just shows the server message.
                            if (response.body().getResult() == 0) {
                                CustomToast.showToastMessage(SettingActivity.this, response.body().getMessage());
                                logOutAccount();
                                dialog.dismiss();
                            } else {
                                CustomToast.showToastMessage(SettingActivity.this, response.body().getMessage());
                                dialog.dismiss();
                            }

                        }

                        @Override
                        public void onFailure(Call<AddNewUser> call, Throwable t) {
                            CustomToast.showToastMessage(SettingActivity.this, SettingActivity.this.getString(R.string.errorText));
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        closeDialog.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, Dashboard is started as a fresh task that clears this
        // one, so Back from settings always lands on a new Dashboard instead of the previous
        // screen.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Changes the locale of this activity's Resources configuration and starts a new
     * SettingActivity so the strings load in the new language; this instance is not finished here.
     */
    public void setLocale(String lang) {
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;

        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(SettingActivity.this, SettingActivity.class);
        refresh.putExtra(lang, lang);
        startActivity(refresh);
    }

    private void logOutAccount() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // The Firebase instance token is sent with the user id so the server can tie the logout to
        // this device.
        Call<LogOut> call = apiService.doLogOut("logoutApp", userPreference.getData("UserId"), FirebaseInstanceId.getInstance().getToken());
        call.enqueue(new Callback<LogOut>() {
            @Override
            public void onResponse(Call<LogOut> call, Response<LogOut> response) {
                // A missing body is handled as a failure, which also hides the progress indicator.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                // Only on result 0 are the session keys removed; DefaultLanguage, DefaultPage and
                // parking_alert stay stored. On any other result the user remains logged in and
                // sees the server message.
                if (response.body().getResult() == 0) {
                    userPreference.remove("UserId");
                    userPreference.remove("HashKey");
                    userPreference.remove("MapDefaultLoc");
                    userPreference.remove("DomainName");
                    userPreference.remove("UserName");
                    userPreference.remove("UserNo");
                    userPreference.remove("UserTypeId");
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                CustomToast.showToastMessage(SettingActivity.this, response.body().getMessage());
            }

            @Override
            public void onFailure(Call<LogOut> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                CustomToast.showToastMessage(SettingActivity.this, SettingActivity.this.getString(R.string.errorText));
            }
        });
    }


}
