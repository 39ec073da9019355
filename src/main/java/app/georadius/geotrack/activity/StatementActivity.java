/*
 * Shows a payment statement list for a date range, loaded from the server into a RecyclerView. On
 * start the range is the date seven days ago through today, and a request is made at once. The two
 * date labels open pickers that only update fromDateTime and toDateTime; the list is refetched
 * only when the submit view is tapped. Every response path, including failure, replaces the
 * adapter with a new StatementDataAdapter, so the list never shows stale rows after a request.
 */
package app.georadius.geotrack.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.StatementDataAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.StatmentPayment;
import app.georadius.geotrack.dao_class.StatmentPaymentData;

import com.wang.avi.AVLoadingIndicatorView;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class StatementActivity extends AppCompatActivity {
    RecyclerView paymentStatementRecyclerView;
    List<StatmentPaymentData> statmentPaymentDataList;
    StatementDataAdapter statemengtDataAdapter;
    TextView fromDateTextView, toDateTextView;
    /**
     * Only year, month and day are set, from the current date in datePicker; mHour and mMinute are
     * never assigned here.
     */
    int mYear, mMonth, mDay, mHour, mMinute;
    String filtter_date;
    /**
     * Date-only strings sent as the range; the times are added as separate fixed request
     * parameters.
     */
    String fromDateTime, toDateTime;
    AVLoadingIndicatorView avi_progress;
    UserPreference userPreference;
    TextView noDataTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        getSupportActionBar().hide();
        userPreference = new UserPreference(this);
        paymentStatementRecyclerView = findViewById(R.id.paymentStatementRecyclerView);
        fromDateTextView = findViewById(R.id.fromDateTextView);
        toDateTextView = findViewById(R.id.toDateTextView);
        avi_progress = findViewById(R.id.avi_progress);
        noDataTextView = findViewById(R.id.noDataTextView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        paymentStatementRecyclerView.setLayoutManager(linearLayoutManager);
        // Must run before getPaymentStatement so the first request has a non-null range.
        getTodayDate();
        getPaymentStatement();

        fromDateTextView.setOnClickListener(v -> {
            datePicker("From");
        });

        toDateTextView.setOnClickListener(v -> {
            datePicker("To");
        });

        findViewById(R.id.submitTextView).setOnClickListener(v -> {
            getPaymentStatement();
        });

        // finish after onBackPressed makes sure this screen closes even if the back handling does
        // not close it.
        findViewById(R.id.backButton).setOnClickListener(v -> {
            onBackPressed();
            finish();
        });
    }

    private void getPaymentStatement() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // The whole days are covered by pairing the start date with "00:00:00" and the end date
        // with "23:59:59".
        Call<StatmentPayment> call = apiService.getStatementListData("statement_generate_app", userPreference.getData("UserId"), fromDateTime, toDateTime, "00:00:00", "23:59:59", userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<StatmentPayment>() {
            @Override
            public void onResponse(Call<StatmentPayment> call, Response<StatmentPayment> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                try {
                    avi_progress.setVisibility(View.GONE);
                    // Result 0 fills a fresh list from the body; any other result installs an
                    // empty adapter, shows the no-data label and toasts the server message.
                    if (response.body().getResult() == 0) {
                        noDataTextView.setVisibility(View.GONE);
                        statmentPaymentDataList = new ArrayList<>();
                        statmentPaymentDataList.addAll(response.body().getData());
                        statemengtDataAdapter = new StatementDataAdapter(getApplicationContext(), statmentPaymentDataList);
                        paymentStatementRecyclerView.setAdapter(statemengtDataAdapter);
                    } else {
                        statmentPaymentDataList = new ArrayList<>();
                        statemengtDataAdapter = new StatementDataAdapter(getApplicationContext(), statmentPaymentDataList);
                        paymentStatementRecyclerView.setAdapter(statemengtDataAdapter);
                        noDataTextView.setVisibility(View.VISIBLE);
                        CustomToast.showToastMessage(StatementActivity.this, response.body().getMessage());

                    }
                } catch (Exception e) {
                    Log.e("String", "value");
                }
            }

            @Override
            public void onFailure(Call<StatmentPayment> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
                statmentPaymentDataList = new ArrayList<>();
                statemengtDataAdapter = new StatementDataAdapter(getApplicationContext(), statmentPaymentDataList);
                paymentStatementRecyclerView.setAdapter(statemengtDataAdapter);
                // All failures show the no-data label, but only a socket timeout also shows a
                // toast; other errors stay silent.
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(StatementActivity.this, "Socket Time out. Please try again.");
                }

            }
        });
    }

    private void datePicker(final String type) {


        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        // The picker opens on today each time, not on the currently chosen date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                (view, year, monthOfYear, dayOfMonth) -> {

                    // Month comes zero-based from the picker, hence the +1, and parts are not
                    // zero-padded: month index 2 and day 7 give "-3-7", whereas the initial dates
                    // from getTodayDate are padded like "-03-07".
                    filtter_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                    if (type.equalsIgnoreCase("From")) {
                        fromDateTextView.setText(filtter_date);
                        fromDateTime = filtter_date;

                    } else {
                        toDateTextView.setText(filtter_date);
                        toDateTime = filtter_date;

                    }


                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // Caps the selectable date at the current moment so no future date can be picked; the from
        // date is not checked against the to date.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    private void getTodayDate() {
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

            SimpleDateFormat todayDate = new SimpleDateFormat("yyyy-MM-dd");
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");  // Using LocalDateTime
            LocalDateTime now = LocalDateTime.now();
            // Subtracting seven days from now and keeping only the text before the space gives the
            // yyyy-MM-dd start date.
            fromDateTime = dtf.format(now.minusDays(7));
            String fromDate = fromDateTime.split("\\s+")[0];
            fromDateTextView.setText(fromDate);
            fromDateTime=fromDate;
            // Today's date is formatted with the same yyyy-MM-dd pattern as the start date, so
            // both initial bounds are zero-padded.
            toDateTime = todayDate.format(c.getTime());
            toDateTextView.setText(todayDate.format(c.getTime()));
            Log.d("Select", "time" + fromDateTime + "00:00:00" + "//" + toDateTime + "23:59:59");
        } catch (Exception e) {
            Log.e("Error", "value" + e);
        }
    }
}
