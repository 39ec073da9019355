/*
 * Shows the signed-in user's profile as read-only text. On creation it binds the views and at once
 * requests "search_user_json" from the stored DomainName, using the stored UserName, HashKey and
 * UserId. On result 0 it fills the views from the first data entry and decodes the company address
 * from Base64 as UTF-8; on any other result it shows the server's message. Tapping the title goes
 * back.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.ProfileData;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class UserProfileActivity extends AppCompatActivity {
    private TextView userNameTextView;
    private TextView phoneNoTextView;
    private TextView emailTextView;
    private TextView companyNameTextView;
    private TextView companyAddTextView;
    private TextView userEmailTextView;
    private TextView NameTextView;
    private TextView titleTextView;
    private UserPreference userPreference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        getSupportActionBar().hide();
        userPreference=new UserPreference(this);
        userNameTextView=findViewById(R.id.userNameTextView);
        phoneNoTextView=findViewById(R.id.phoneNoTextView);
        emailTextView=findViewById(R.id.emailTextView);
        companyNameTextView=findViewById(R.id.companyNameTextView);
        companyAddTextView=findViewById(R.id.companyAddTextView);
        userEmailTextView=findViewById(R.id.userEmailTextView);
        NameTextView=findViewById(R.id.NameTextView);
        titleTextView=findViewById(R.id.titleTextView);
        // The title view doubles as the back control.
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
            getUserProfileData();
    }
    private void getUserProfileData() {
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<ProfileData> call = apiService.getProfileData("search_user_json", userPreference.getData("UserName"),
                userPreference.getData("HashKey"),userPreference.getData("UserId"));
        call.enqueue(new Callback<ProfileData>() {
            @Override
            public void onResponse(Call<ProfileData> call, Response<ProfileData> response) {
                // A null body, as with an unsuccessful HTTP response, is routed to onFailure as an
                // HttpException.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                    // Only the first entry of the data list is read. The username fills two views
                    // and the email fills two views.
                    if(response.body().getResult() ==0) {
                        userNameTextView.setText(response.body().getData().get(0).getUsername());
                        NameTextView.setText(response.body().getData().get(0).getUsername());
                        phoneNoTextView.setText(response.body().getData().get(0).getPhone());
                        emailTextView.setText(response.body().getData().get(0).getEmail());
                        userEmailTextView.setText(response.body().getData().get(0).getEmail());
                        companyNameTextView.setText(response.body().getData().get(0).getCompanyName());
                        String companyAddress=response.body().getData().get(0).getCompanyAddress();
                        // the company address arrives Base64-encoded; a missing or malformed one
                        // leaves the address row empty
                        try {
                            // android.util.Base64 with DEFAULT flags, then an explicit UTF-8
                            // conversion, so the result does not depend on the device charset.
                            byte[] decode= Base64.decode(companyAddress, Base64.DEFAULT);
                            String decodedAddress = new String( decode,"UTF-8");
                            companyAddTextView.setText(decodedAddress);
                        } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else
                    {
                        // A non-zero result leaves all fields as laid out and shows only the
                        // server's message.
                        CustomToast.showToastMessage(UserProfileActivity.this,response.body().getMessage());
                    }

            }
            @Override
            public void onFailure(Call<ProfileData> call, Throwable t) {
                // Only timeouts produce a message. Other failures, including the null-body case,
                // leave the screen unchanged with no feedback.
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(UserProfileActivity.this,"Socket Time out. Please try again.");
                }
            }
        });
    }
}
