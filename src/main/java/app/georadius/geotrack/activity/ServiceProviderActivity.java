/*
 * Shows the service provider's company name, address, phone and email, fetched from the server
 * when the screen opens, and lets the user call the listed phone number. onCreate inflates the
 * layout into the base activity's content frame, binds the views and the call button, then starts
 * one asynchronous request whose callback fills the views and stores the phone number the call
 * button uses. Back asks for confirmation before closing.
 */
package app.georadius.geotrack.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.ServiceProvider;

import java.net.SocketTimeoutException;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ServiceProviderActivity extends BaseActivity {
    TextView addressTextView, phoneTextView, companyTextView, emailTextView;
    UserPreference userPreference;
    /**
     * Set only when a successful response arrives; until then it is null and the call URI becomes
     * "tel:null".
     */
    String phoneNo;
    LinearLayout call_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = findViewById(R.id.content_frame);
        // The screen's own layout is added inside content_frame rather than set as the content
        // view, so it sits within the layout supplied by BaseActivity.
        getLayoutInflater().inflate(R.layout.activity_service_provider, frameLayout);

        Objects.requireNonNull(getSupportActionBar()).hide();
        checkMenuPermission();
        userPreference = new UserPreference(getApplicationContext());
        companyTextView = findViewById(R.id.companyTextView);
        addressTextView = findViewById(R.id.addressTextView);
        phoneTextView = findViewById(R.id.phoneTextView);
        emailTextView = findViewById(R.id.emailTextView);
        call_layout = findViewById(R.id.call_layout);

        call_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneNo));
                // If the CALL_PHONE permission is not granted, the tap does nothing and gives no
                // feedback or permission prompt.
                if (ActivityCompat.checkSelfPermission(ServiceProviderActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }
                startActivity(intent);
            }
        });

        getServiceProviderData();
    }


    private void getServiceProviderData() {
        // Credentials and the server domain are read from UserPreference on each call; the fixed
        // arguments "search", two empty strings and "1" are passed as they stand.
        Call<ServiceProvider> serviceProviderCall = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class).getServiceProviderData("search", "", "", userPreference.getData("GroupId"), userPreference.getData("UserName"), userPreference.getData("HashKey"), "1");
        serviceProviderCall.enqueue(new Callback<ServiceProvider>() {
            @Override
            public void onResponse(Call<ServiceProvider> call, Response<ServiceProvider> response) {
                // A response without a body is turned into an HttpException and handed to
                // onFailure, which only reacts to timeouts, so this case ends without any message.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A result of 0 is treated as success, and only the first entry of the data list
                // is shown, so that list must contain at least one item.
                if (response.body().getResult() == 0) {
                    addressTextView.setText(response.body().getData().get(0).getCompanyAddress());
                    phoneNo = response.body().getData().get(0).getCompanyPhone();
                    phoneTextView.setText(phoneNo);
                    emailTextView.setText(response.body().getData().get(0).getCompanyEmail());
                    companyTextView.setText(response.body().getData().get(0).getCompanyName());
                } else {

                    CustomToast.showToastMessage(ServiceProviderActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ServiceProvider> call, Throwable t) {
                // Only socket timeouts produce a toast; every other failure is silent and the
                // views keep their layout defaults.
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(ServiceProviderActivity.this, "Socket Time out. Please try again.");
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog; the positive button finishes the activity.
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ServiceProviderActivity.this, R.style.DialogTheme);
        alertDialog2.setMessage(getString(R.string.exitText));
        alertDialog2.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        // The negative button's empty handler just lets the dialog close and keeps the screen
        // open.
        alertDialog2.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDialog2.create().show();
    }
}
