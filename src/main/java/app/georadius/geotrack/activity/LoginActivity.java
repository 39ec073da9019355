/*
 * Signs a user in through two chained network calls: a lookup that turns the company id into a
 * domain, then a login request sent to that domain. onCreate asks for location, camera, phone and
 * storage permissions and fills in the company id saved by an earlier successful login. It then
 * runs one lookup at once, so domain_name is ready for the forgot-password screen. A tap validates
 * the fields and repeats the lookup, and its reply starts signIn only when a user name is entered.
 * A successful sign-in stores the session in UserPreference and opens the dashboard.
 */
package app.georadius.geotrack.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.DomainClass;
import app.georadius.geotrack.dao_class.Login;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.wang.avi.AVLoadingIndicatorView;

import me.ibrahimsn.particle.ParticleView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    EditText userNameEditText,passwordEditText,companyIdEditText;
    Button loginButton;
    ParticleView particleView;
    AVLoadingIndicatorView avi_progress;
    /**
     * domain_name holds the host from the latest successful lookup and stays null until one
     * succeeds; deviceTokenId is read once in onCreate and sent with every login attempt.
     */
    String deviceTokenId,domain_name;
    UserPreference userPreference;

    /**
     * checkClick is cleared when a login starts so repeated taps cannot start overlapping logins.
     * The signIn callbacks and a failed domain lookup set it back to true.
     */
    Boolean checkDomainId = false,checkClick=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.getSupportActionBar().hide();

        // FirebaseApp is initialised before FirebaseInstanceId is used below, since the token is
        // read from the default app.
        FirebaseApp.initializeApp(this);

        //check the internet connection
        if (!InternetConnection.checkConnection(getApplicationContext())) {
            // This is only a warning: the screen still builds and the domain lookup still runs, so
            // without a connection it ends in the lookup's onFailure.
            CustomToast.showToastMessage(LoginActivity.this,getString(R.string.checkInternetConnection));
        }

        // Runtime permissions exist only from Android 6.0 (API 23); older versions grant them at
        // install, so nothing is checked or requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Everything is granted already: nothing to ask, and the screen stays open.
            } else{
                // The whole set is requested even if only one is missing; Android prompts only for
                // those not yet granted, and request code 1 identifies this request in the result.
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CALL_PHONE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }

        }

        //get device token id
         deviceTokenId = FirebaseInstanceId.getInstance().getToken();

        //user preference
        userPreference = UserPreference.getInstance(getApplicationContext());

        //edittext username and password
        userNameEditText = findViewById(R.id.userNameEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        companyIdEditText = findViewById(R.id.companyIdEditText);

        particleView = findViewById(R.id.particleView);
        loginButton = findViewById(R.id.loginButton);
        avi_progress = findViewById(R.id.avi_progress);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkClick is false while a tap's lookup or login is in flight, so taps in that
                // window are ignored rather than queued.
                if(checkClick) {
                    checkFieldsValue();
                }
            }
        });

        //save company id
        if(!userPreference.getData("CompanyId").equalsIgnoreCase("")) {
            // This is the value signIn saved after the last successful login, so a returning user
            // sees the field already filled.
            companyIdEditText.setText(userPreference.getData("CompanyId"));
        }

        //forgot password open activity
        findViewById(R.id.forgotPasswordTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),ForgotPasswordActivity.class);
                // This passes whatever the last successful lookup stored, or null if no lookup has
                // succeeded yet.
                intent.putExtra("DomainName",domain_name);
                startActivity(intent);
            }
        });
        //save parking status on
        userPreference.saveData("parking_alert","true");
        //get domain name using company id
        getDomain();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This restarts the particle animation that onPause stopped, so it only runs while the
        // screen is in front.
        particleView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        particleView.pause();
    }
    //check field value
    private void checkFieldsValue() {

        // Fields are checked in order and only the first empty one gets an error, so with user
        // name and password both empty only the user name is flagged; a value made only of spaces
        // counts as filled.
        if (userNameEditText.getText().toString().equalsIgnoreCase("")) {
            userNameEditText.setError(getString(R.string.enter_userName));
        } else if (passwordEditText.getText().toString().equalsIgnoreCase("")) {
            passwordEditText.setError(getString(R.string.enter_password));
        }
        else if (companyIdEditText.getText().toString().equalsIgnoreCase("")) {
            companyIdEditText.setError(getString(R.string.enter_companyId));
        } else{
            checkClick = false;
            // A fresh lookup runs on each tap instead of reusing domain_name, so an edited company
            // id is resolved again before signing in.
            getDomain();
        }
    }

    //call domain name using retrofit and company id
    private void getDomain(){
        // The indicator is shown for the lookup and hidden in both of its callbacks.
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient("cp.georadius.in").create(ApiInterface.class);
        // This sends the field as it stands, even when it is empty, as happens for the call made
        // from onCreate when no company id is saved.
        Call<DomainClass> call = apiInterface.getDomain(companyIdEditText.getText().toString());
        call.enqueue(new Callback<DomainClass>() {
            @Override
            public void onResponse(Call<DomainClass> call, Response<DomainClass> response) {
                // A reply without a parsed body, such as an HTTP error status, is handled exactly
                // like a network failure by passing an HttpException to onFailure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                // Every successful lookup overwrites domain_name, and the forgot-password button
                // sends this same value.
                domain_name = response.body().getData().getDomainUrl();
                // A lookup started from onCreate normally finds the user name empty and stops
                // here, only filling domain_name; after a tap the name has passed
                // checkFieldsValue, so login follows.
                if(!userNameEditText.getText().toString().equalsIgnoreCase("")) {
                    //call sign in with parameter domain name
                    signIn(domain_name);
                }
            }

            @Override
            public void onFailure(Call<DomainClass> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                // Only a lookup started by a login tap (checkClick cleared) tells the user.
                if (!checkClick) {
                    CustomToast.showToastMessage(LoginActivity.this, getString(R.string.errorText));
                }
                // The flag is re-enabled after any lookup failure so the user can tap again.
                checkClick = true;
            }
        });
    }
    //login method using retrofit and passed domain name
    public void signIn(String domain_name) {
        // getClient2 builds the client on the looked-up domain, unlike the fixed host getDomain
        // always uses; the two fixed arguments go out as is with the typed credentials and the
        // device token.
        ApiInterface apiInterface = ApiClient.getClient2(domain_name).create(ApiInterface.class);
        Call<Login> call = apiInterface.doLogin("login","1",userNameEditText.getText().toString(),passwordEditText.getText().toString(),deviceTokenId);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                // As in getDomain, a missing body goes to onFailure, which also re-enables the
                // button.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                // A result of 0 means success; any other value shows the server's message and
                // keeps the user on this screen.
                if(response.body().getResult()==0) {
                    String columnPermissions=response.body().getData().getColumnPermissions();
                    // The -1 limit keeps trailing empty entries, and split always returns at least
                    // one element, so the loop writes RS232Data at least once; without an
                    // "RS232_data=0" entry the stored value ends as "1".
                    String arr[] = columnPermissions.split(";",-1);
                    // Entries store "1" until "RS232_data=0" stores "0" and ends the loop, so
                    // "RS232_data=0;x=1" and "x=1;RS232_data=0" both store "0".
                    for(String entry:arr){
                        if(entry.equals("RS232_data=0")){
                            userPreference.saveData("RS232Data","0");
                            break;
                        }else {
                            userPreference.saveData("RS232Data","1");
                        }
                    }
                    //save data in user preference
                    userPreference.saveData("HashKey",response.body().getData().getHashKey());
                    userPreference.saveData("UserId", response.body().getData().getUserId());
                    userPreference.saveData("MapDefaultLoc", response.body().getData().getMapDefaultPosition());
                    // The typed company id is saved, not a value from the server, and it is what
                    // onCreate prefills next time.
                    userPreference.saveData("CompanyId", companyIdEditText.getText().toString());
                    userPreference.saveData("UserName", response.body().getData().getUserName());
                    userPreference.saveData("UserNo", response.body().getData().getPhone());
                    userPreference.saveData("UserEmail", response.body().getData().getEmail());
                    userPreference.saveData("GroupId", response.body().getData().getGroupId());
                    userPreference.saveData("DefaultPage", "DashBoard");
                    userPreference.saveData("DomainName",domain_name);
                    userPreference.saveData("UserTypeId",response.body().getData().getUserTypeId());

                    CustomToast.showToastMessage(LoginActivity.this, response.body().getMessage());
                    //dashboard activity after login
                    Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack, so Back from the
                    // dashboard does not return here.
                    LoginActivity.this.finish();
                }else{
                    CustomToast.showToastMessage(LoginActivity.this, response.body().getMessage());
                    // After a reply, the button is re-enabled only on this branch; on success the
                    // activity finishes instead.
                    checkClick=true;
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
               avi_progress.setVisibility(View.GONE);
                checkClick=true;
                // Every failure, including network errors and empty bodies from either callback,
                // shows the wrong name or password message.
                CustomToast.showToastMessage(LoginActivity.this, getString(R.string.eneter_correct_name_password));
            }
        });
    }
}
