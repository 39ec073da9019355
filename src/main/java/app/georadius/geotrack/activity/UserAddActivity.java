/*
 * An Android screen that either creates a user or edits an existing one, chosen by the "type"
 * intent extra. "Add" in any letter case keeps the password fields; any other value hides them and
 * pre-fills the form from intent extras. The submit button checks the fields in a fixed order and
 * stops at the first failure, then calls submitUserInfo or updateUserInfo. Both build a Retrofit
 * service for the stored "DomainName" and send the form with the stored UserName and HashKey. They
 * show a progress indicator while the request runs and close the screen when the server answers
 * with result 0.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AddNewUser;

import com.wang.avi.AVLoadingIndicatorView;

import java.net.SocketTimeoutException;
import java.util.Base64;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class UserAddActivity extends AppCompatActivity {
    UserPreference userPreference;
    /**
     * Holds the "type" extra from onCreate; the case-insensitive "Add" test here and in the submit
     * handler picks create mode, and every other value picks edit mode.
     */
    String getType = "";
    Button submitButton;
    EditText userEmailEditText;
    EditText phoneEditText;
    EditText passwordEditText;
    EditText passwordConfirmEditText;
    EditText companyNameEditText;
    EditText addressEditText;
    TextView passwordTextView,confirmPasswordTextView;
    Spinner user_type_spinner;
    ImageView filterImageView;
    TextView headerTextView;
    ImageView back_image_button;
    AVLoadingIndicatorView avi_progress;
    /**
     * Filled only in edit mode from intent extras; userId is not shown in the form but is sent
     * with the update request.
     */
    String userId,email,phone,address,companyName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_add);
        getSupportActionBar().hide();
        // The connectivity check only shows a warning; setup continues and a later submit still
        // sends its request.
        if(!InternetConnection.checkConnection(getApplicationContext())){
            CustomToast.showToastMessage(getApplicationContext(),getString(R.string.checkInternetConnection));
        }
        userPreference = new UserPreference(this);
        getType = getIntent().getStringExtra("type");
        avi_progress = findViewById(R.id.avi_progress);
        userEmailEditText = findViewById(R.id.userEmailEditText);
        phoneEditText = findViewById(R.id.phoneEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        passwordConfirmEditText = findViewById(R.id.passwordConfirmEditText);
        companyNameEditText = findViewById(R.id.companyNameEditText);
        addressEditText = findViewById(R.id.addressEditText);
        user_type_spinner = findViewById(R.id.user_type_spinner);
        submitButton = findViewById(R.id.submitButton);
        back_image_button = findViewById(R.id.back_image_button);
        filterImageView = findViewById(R.id.filterImageView);
        headerTextView = findViewById(R.id.headerTextView);
        confirmPasswordTextView = findViewById(R.id.confirmPasswordTextView);
        passwordTextView = findViewById(R.id.password2TextView);
        // The extra is compared directly, so the launching intent is expected to supply "type".
        if(getType.equalsIgnoreCase("Add")){
            headerTextView.setText(getString(R.string.addUserText));
        }else{
            headerTextView.setText(getString(R.string.editUserText));
            // Edit mode hides both password inputs and their labels, since updateUserInfo sends no
            // password.
            passwordEditText.setVisibility(View.GONE);
            passwordConfirmEditText.setVisibility(View.GONE);
            passwordTextView.setVisibility(View.GONE);
            confirmPasswordTextView.setVisibility(View.GONE);
            userId=getIntent().getStringExtra("userId");
            email=getIntent().getStringExtra("email");
            phone=getIntent().getStringExtra("phone");
            address=getIntent().getStringExtra("address");
            companyName=getIntent().getStringExtra("companyName");
            userEmailEditText.setText(email);
            phoneEditText.setText(phone);
            // the address arrives Base64-encoded
            byte[] decode= Base64.getDecoder().decode(address);
            // The decoded bytes become text through the platform's default charset, because no
            // charset is given.
            String decodedAddress = new String( decode);
            addressEditText.setText(decodedAddress);
            companyNameEditText.setText(companyName);
        }
        // INVISIBLE rather than GONE, so the filter icon still takes its place in the header
        // layout.
        filterImageView.setVisibility(View.INVISIBLE);
        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overridden onBackPressed below already finishes this activity.
                onBackPressed();
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order email, phone, address, company name, and only the
                // first failing one gets an error. For example, with phone and address both empty,
                // only the phone field is marked. The email must be non-empty and must match
                // Patterns.EMAIL_ADDRESS.
                if(userEmailEditText.getText().toString().equalsIgnoreCase("") ||
                        !android.util.Patterns.EMAIL_ADDRESS.matcher(userEmailEditText.getText().toString()).matches()){
                    userEmailEditText.setError(getString(R.string.vaildEmail));
                }else if(phoneEditText.getText().toString().equalsIgnoreCase("")){
                    phoneEditText.setError(getString(R.string.enterPhoneNo));
                }else if(addressEditText.getText().toString().equalsIgnoreCase("")){
                    addressEditText.setError(getString(R.string.addressText));
                }else if(companyNameEditText.getText().toString().equalsIgnoreCase("")){
                    companyNameEditText.setError(getString(R.string.companyName));
                }else{
                    // Password rules apply only in create mode: the password must be non-empty,
                    // and the confirmation must equal it exactly. For example, "Abc" and "abc"
                    // fail, because equals is case-sensitive.
                    if(getType.equalsIgnoreCase("Add")){
                        if(passwordEditText.getText().toString().equalsIgnoreCase("")){
                            passwordEditText.setError(getString(R.string.enter_password));
                        }else if(passwordConfirmEditText.getText().toString().equalsIgnoreCase("") ||
                                !passwordConfirmEditText.getText().toString().equals(passwordEditText.getText().toString())){
                            passwordConfirmEditText.setError(getString(R.string.enterConfirmPassword));
                        }else {
                            submitUserInfo();
                        }
                    }else{
                        // Edit mode goes straight to the update once the four shared fields pass.
                        updateUserInfo();
                    }
                }
            }
        });
    }
    /**
     * Sends the "add" action with the email in three argument slots, the stored GroupId, the fixed
     * literals "91", "0" and "1" as given, and the stored UserName and HashKey for the server to
     * check.
     */
    private void submitUserInfo() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<AddNewUser> call = apiService.addNewUser("add",userEmailEditText.getText().toString(),passwordEditText.getText().toString()
                ,userEmailEditText.getText().toString(),userEmailEditText.getText().toString(),
                addressEditText.getText().toString(),companyNameEditText.getText().toString(),"91",userPreference.getData("GroupId"),
                phoneEditText.getText().toString(),"0","1",userPreference.getData("UserName"),userPreference.getData("HashKey"));
        call.enqueue(new Callback<AddNewUser>() {
            @Override
            public void onResponse(Call<AddNewUser> call, Response<AddNewUser> response) {
                // Retrofit leaves the body null for unsuccessful HTTP responses. Wrapping the
                // response in an HttpException sends that case through onFailure, which hides the
                // progress indicator and shows the generic error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                // Result 0 counts as success and leaves the screen. Any other result keeps the
                // form open and shows the server's message so the user can correct the input.
                if(response.body().getResult()==0){
                    onBackPressed();
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),response.body().getMessage(),Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<AddNewUser> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),getString(R.string.errorText),Toast.LENGTH_LONG).show();
                // A timeout shows a second, more specific toast after the generic error toast.
                if(t instanceof SocketTimeoutException){
                    Toast.makeText(getApplicationContext(),"Socket Time out. Please try again.",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Sends the "update" action for the userId from the intent, with the email in two slots and no
     * password. The stored credentials and the fixed literal "1" come last.
     */
    private void updateUserInfo() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<AddNewUser> call = apiService.updateUserInfo("update", userId,userEmailEditText.getText().toString(),
                userEmailEditText.getText().toString(),
                addressEditText.getText().toString(),companyNameEditText.getText().toString(),
                phoneEditText.getText().toString(),
               userPreference.getData("UserName"),userPreference.getData("HashKey"),"1");
        call.enqueue(new Callback<AddNewUser>() {
            @Override
            public void onResponse(Call<AddNewUser> call, Response<AddNewUser> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                // Unlike the add path, a successful update shows the server's message before
                // leaving.
                if(response.body().getResult()==0){
                    CustomToast.showToastMessage(UserAddActivity.this,response.body().getMessage());
                    onBackPressed();
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),response.body().getMessage(),Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<AddNewUser> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),getString(R.string.errorText),Toast.LENGTH_LONG).show();
                if(t instanceof SocketTimeoutException){
                    Toast.makeText(getApplicationContext(),"Socket Time out. Please try again.",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
