/*
 * Shows a vehicle fleet dashboard with status counts, a bar chart of those counts, today's and
 * weekly distance totals, an alert count and a line chart of distance per day, all loaded through
 * Retrofit from the server named by the stored domain. getLiveData posts the "track" request,
 * writes the counts into views owned by the host activity and redraws the bar chart, then chains
 * into getLocationData for the distance totals. A background thread started by getNewData wakes on
 * a timer and posts getLiveData back through a Handler while the shared activeThread flag is true.
 * onPause and onStop clear that flag, and onResume sets it again and restarts the loop if it has
 * ended. The line chart is fetched separately on each resume, and a reply marking the user
 * inactive sends the page through logOutAccount.
 */
package app.georadius.geotrack.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.CriticalAlertsActivity;
import app.georadius.geotrack.activity.LoginActivity;
import app.georadius.geotrack.activity.TodayDistanceActivity;
import app.georadius.geotrack.activity.WeeklyDistanceActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.LoadingDailog;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LineChartData;
import app.georadius.geotrack.dao_class.LineChartDatum;
import app.georadius.geotrack.dao_class.LiveLocation;
import app.georadius.geotrack.dao_class.LiveLocationDatum;
import app.georadius.geotrack.dao_class.LiveTracking;
import app.georadius.geotrack.dao_class.LogOut;
import app.georadius.geotrack.dao_class.Vehicle;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DashboadFragment extends Fragment implements OnChartValueSelectedListener {

    /**
     * The five status TextViews come from the host through the constructor; distanceTextView and
     * the views on the next line are looked up in this page's own layout in onCreateView.
     */
    TextView movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView, distanceTextView;
    TextView alertCountTextView, overSpeedTextView, totalTripsTextView, distanceWeeklyTextView;
    /**
     * Host layouts passed into the constructor. onCreateView makes them unclickable, and
     * getLocationData re-enables all but dashboardRLayout once the server replies, so the host's
     * navigation waits for the first distance reply.
     */
    RelativeLayout dashboardRLayout, mapRLayout, liveRLayout, movingLayout, idleLayout, stoppedLayout;
    RelativeLayout noDataLayout, allDataLayout;
    private OnFragmentInteractionListener mListener;
    /**
     * Five bar entries rebuilt on each successful track reply, with x from 0 to 4 in the order
     * moving, idle, stopped, unreachable, total.
     */
    ArrayList<BarEntry> deviceDataList;
    BarChart barChart;
    /**
     * Bar labels looked up by a bar's x value; addStatus appends to this list.
     */
    ArrayList<String> deviceStatus;
    String chartMessage;
    /**
     * Replaced with the vehicle list from each successful location reply.
     */
    List<LiveLocationDatum> liveLocationDataList;
    List<Vehicle> liveDataList;
    /**
     * Bound to the looper of the thread that constructs the fragment; the polling thread posts
     * through it so requests and view updates run on that thread rather than the sleeping one.
     */
    Handler mHandler = new Handler();
    /**
     * Milliseconds the polling thread sleeps before each refresh: 30000 for the first wait, and
     * 60000 for waits that start after the first posted refresh has run.
     */
    int interval = 30000;
    /**
     * Read by the polling loop and by each task it posts. Cleared by onPause, onStop and a missing
     * user id; set again by onResume.
     */
    Boolean activeThread = true;
    Thread pollThread;
    UserPreference userPreference;
    LoadingDailog loadingDailog;
    LinearLayout critical_layout, weekly_distance_layout, today_distance_layout, reportsLayout;
    Double distance = 0.0, weeklyDistance = 0.0;
    AVLoadingIndicatorView avi_progress, avi_progresses;
    /**
     * True until the first successful location reply, so only the first loads show avi_progress;
     * later polls keep it hidden.
     */
    Boolean checkprogress = true;
    HorizontalScrollView horizontalScrollView;
    LineChart lineChart,lineFuelChart;
    /**
     * Two fixed decimals with an optional integer part: 12.5 formats as "12.50" and 0.5 as ".50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.00");

    /**
     * Line chart points, with x as the list index and y as that day's distance; dateDataList holds
     * the date label at the same index.
     */
    ArrayList<Entry> lineChatData;
    ArrayList<String> dateDataList;

    /** Used when the host is recreated; the host's onCreate then replaces this page. */
    public DashboadFragment() {
    }

    /**
     * Keeps references to the host's count TextViews and navigation layouts. This page writes the
     * counts into them and toggles their clickability, so the host must pass views that are
     * already inflated.
     */
    public DashboadFragment(TextView movingTextView, TextView idleTextView, TextView stoppedTextView,
                            TextView noDataTextView, TextView allDataTextView, RelativeLayout dashboardRLayout,
                            RelativeLayout liveRLayout, RelativeLayout mapRLayout, RelativeLayout movingLayout,
                            RelativeLayout idleLayout, RelativeLayout stoppedLayout, RelativeLayout noDataLayout,
                            RelativeLayout allDataLayout) {

        this.movingTextView = movingTextView;
        this.idleTextView = idleTextView;
        this.stoppedTextView = stoppedTextView;
        this.noDataTextView = noDataTextView;
        this.allDataTextView = allDataTextView;
        this.mapRLayout = mapRLayout;
        this.liveRLayout = liveRLayout;
        this.dashboardRLayout = dashboardRLayout;
        this.movingLayout = movingLayout;
        this.idleLayout = idleLayout;
        this.stoppedLayout = stoppedLayout;
        this.noDataLayout = noDataLayout;
        this.allDataLayout = allDataLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up here because onCreateView and every network callback read userPreference for the
        // domain, user name, hash key and user id.
        userPreference = UserPreference.getInstance(getActivity());
        loadingDailog = new LoadingDailog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A page recreated through the no-argument constructor has none of the host's views. It
        // shows nothing: the host's onCreate has already queued the page that replaces it.
        if (movingTextView == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_dashboad, container, false);

        alertCountTextView = rootView.findViewById(R.id.alertCountTextView);
        overSpeedTextView = rootView.findViewById(R.id.overSpeedTextView);
        totalTripsTextView = rootView.findViewById(R.id.totalTripsTextView);
        distanceTextView = rootView.findViewById(R.id.distanceTextView);
        distanceWeeklyTextView = rootView.findViewById(R.id.distanceWeeklyTextView);
        avi_progress = rootView.findViewById(R.id.avi_progress);
        weekly_distance_layout = rootView.findViewById(R.id.weekly_distance_layout);
        critical_layout = rootView.findViewById(R.id.critical_layout);
        today_distance_layout = rootView.findViewById(R.id.today_distance_layout);
        horizontalScrollView = rootView.findViewById(R.id.horizontalScrollView);
        reportsLayout = rootView.findViewById(R.id.reportsLayout);
        avi_progresses = rootView.findViewById(R.id.avi_progresses);

        // These host layouts stay unclickable until getLocationData gets a reply from the server.
        dashboardRLayout.setClickable(false);
        liveRLayout.setClickable(false);
        mapRLayout.setClickable(false);
        movingLayout.setClickable(false);
        idleLayout.setClickable(false);
        stoppedLayout.setClickable(false);
        noDataLayout.setClickable(false);
        allDataLayout.setClickable(false);

        barChart = rootView.findViewById(R.id.barchart);
        // A tap on a bar is routed to onValueSelected.
        barChart.setOnChartValueSelectedListener(this);

        lineChart = rootView.findViewById(R.id.lineChart);
        lineFuelChart = rootView.findViewById(R.id.lineFuelChart);

        // Created before any reply arrives, because setBarData calls addStatus, which appends to
        // this list.
        deviceStatus = new ArrayList<>();

        // One load runs at once, then the polling loop handles later refreshes. A successful
        // getLiveData reply also starts getLocationData.
        getLiveData();
        getNewData();

        // Each tile opens its own report activity.
        weekly_distance_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WeeklyDistanceActivity.class);
                startActivity(intent);
            }
        });
        today_distance_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TodayDistanceActivity.class);
                startActivity(intent);
            }
        });
        critical_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CriticalAlertsActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Fetches per-day distances for the line chart, using action "extra" with graph "1".
     * avi_progresses shows until the reply. A non-zero result shows the server's message, and any
     * exception while building the request is only logged.
     */
    private void getLineChartData() {
        try {
            avi_progresses.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).
                    create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("action", "extra");
            jsonObject.addProperty("user_name", userPreference.getData("UserName"));
            jsonObject.addProperty("hash_key", userPreference.getData("HashKey"));
            jsonObject.addProperty("graph", "1");
            apiInterface.getLineChartData(jsonObject).enqueue(new Callback<LineChartData>() {
                @Override
                public void onResponse(Call<LineChartData> call, Response<LineChartData> response) {
                    // A null body, as with an HTTP error status, is sent to onFailure, which only
                    // hides avi_progresses.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    avi_progresses.setVisibility(View.GONE);
                    if (response.body().getResult() == 0) {
                        try {
                            lineChatData = new ArrayList<>();
                            dateDataList = new ArrayList<>();
                            ArrayList<LineChartDatum> lineChartDataList = new ArrayList<>();
                            lineChartDataList.addAll(response.body().getData());
                            // Datum i becomes point (i, distance) and its date is stored at index
                            // i. For example, [{d0, 12.5}, {d1, 0}] gives points (0, 12.5) and (1,
                            // 0) with labels [d0, d1]; lineDistanceChart then draws them.
                            for (int i = 0; i < lineChartDataList.size(); i++) {
                                lineChatData.add(new Entry(i,
                                        (lineChartDataList.get(i).getDistance()).floatValue()));
                                dateDataList.add(i,
                                        lineChartDataList.get(i).getDate());
                            }

                            lineDistanceChart();
                        } catch (Exception e) {
                            Log.e("error", "value" + e);
                        }
                    } else {
                        CustomToast.showToastMessage(getActivity(), response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<LineChartData> call, Throwable t) {
                    avi_progresses.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Log.e("error", "value" + e);
        }

    }

    /**
     * Builds the bar chart from deviceDataList, which getLiveData must fill first. The x axis is
     * hidden, the right axis is disabled, grid lines are off and the bars rise over 3000 ms.
     * Exceptions are logged only.
     */
    private void setBarData() {

        try {
            addStatus();
            BarDataSet barDataSet = new BarDataSet(deviceDataList, getString(R.string.vehicle_status));
            BarData data = new BarData(barDataSet);

            // Colors apply by entry index: green for moving, yellow for idle, red for stopped,
            // dark gray for no data and blue for total.
            barDataSet.setColors(ContextCompat.getColor(getActivity(), R.color.green),
                    ContextCompat.getColor(getActivity(), R.color.yellow),
                    ContextCompat.getColor(getActivity(), R.color.red),
                    ContextCompat.getColor(getActivity(), R.color.dark_gray2),
                    ContextCompat.getColor(getActivity(), R.color.blue));
            YAxis rightYAxis = barChart.getAxisRight();
            rightYAxis.setEnabled(false);
            barChart.setData(data);
            data.setBarWidth(0.7f);

            Description description = barChart.getDescription();
            description.setEnabled(false);
            XAxis xAxis = barChart.getXAxis();
            xAxis.setEnabled(false);
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Maps an axis value to a label by index; for example, 2.0 gives the entry at
                    // index 2, the stopped label.
                    return deviceStatus.get((int) value);

                }
            });
            barChart.getXAxis().setDrawGridLines(false);
            barChart.getAxisLeft().setDrawGridLines(false);
            barChart.getAxisRight().setDrawGridLines(false);
            barChart.animateY(3000);

        } catch (Exception e) {
            Log.d("Error", "value" + e);
        }
    }

    // Refreshes the live data periodically while the fragment is active.
    private void getNewData() {
        // The loop sleeps on its own thread, then hands the refresh to mHandler. activeThread is
        // checked again inside the posted task because onPause may clear it during the sleep; a
        // task posted after that does nothing. Exceptions, interrupts included, are swallowed, and
        // the loop runs until the flag is false when it next checks.
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (activeThread) {
                    try {
                        Thread.sleep(interval);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (activeThread) {
                                    getLiveData();
                                    // Waits that begin after this line read the longer interval.
                                    interval = 60000;
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Started once per getNewData call; onResume calls getNewData again only when this thread
        // has ended.
        pollThread.start();
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Forwards the uri to mListener when one is set; with none it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag ends the polling loop after its current sleep.
        activeThread = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        // Picks the toast text by the tapped bar's x value: 0 moving, 1 idle, 2 stopped, 3 no
        // data, and anything else the total, which puts its label before the count. The count has
        // no decimals, so bar x=1 with y 7.0 shows "7 " followed by the idle text.
        if (e.getX() == 0) {
            CustomToast.showToastMessageSecond(getActivity(), new DecimalFormat("#").format(e.getY()) + " " + getString(R.string.runing_vehicle));
        } else if (e.getX() == 1) {
            CustomToast.showToastMessageSecond(getActivity(), new DecimalFormat("#").format(e.getY()) + " " + getString(R.string.idel_vehicle));
        } else if (e.getX() == 2) {
            CustomToast.showToastMessageSecond(getActivity(), new DecimalFormat("#").format(e.getY()) + " " + getString(R.string.stopped_vehicle));
        } else if (e.getX() == 3) {
            CustomToast.showToastMessageSecond(getActivity(), new DecimalFormat("#").format(e.getY()) + " " + getString(R.string.noData_vehicle));
        } else {
            CustomToast.showToastMessageSecond(getActivity(), getString(R.string.total_vehicle) + new DecimalFormat("#").format(e.getY()));
        }

    }

    private void getLiveData() {
        // avi_progress shows only while checkprogress is true, which covers the first loads.
        if (checkprogress) {
            avi_progress.setVisibility(View.VISIBLE);
        } else {
            avi_progress.setVisibility(View.GONE);
        }
        // Only a stored user id allows the track request. With none, activeThread is cleared so
        // the loop stops after its current sleep; Thread.interrupted only clears the calling
        // thread's interrupt status.
        if (!userPreference.getData("UserId").equalsIgnoreCase("")) {
            try {
                ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).
                        create(ApiInterface.class);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("action", "track");
                jsonObject.addProperty("user_name", userPreference.getData("UserName"));
                jsonObject.addProperty("hash_key", userPreference.getData("HashKey"));
                apiInterface.liveTrackingData(jsonObject).enqueue(new Callback<LiveTracking>() {
                    @Override
                    public void onResponse(Call<LiveTracking> call, Response<LiveTracking> response) {
                        // A null body, as with an HTTP error status, is sent to onFailure, which
                        // only hides the spinner.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        avi_progress.setVisibility(View.GONE);
                        if (response.body().getResult() == 0) {
                            // A user status of "-3" starts logOutAccount; the counts below are
                            // still written from the same reply.
                            if (response.body().getData().getUserStatus().equalsIgnoreCase("-3")) {
                                logOutAccount();
                            }
                            movingTextView.setText(String.valueOf(response.body().getData().getMovingCount()));
                            idleTextView.setText(String.valueOf(response.body().getData().getIdlingCount()));
                            stoppedTextView.setText(String.valueOf(response.body().getData().getStoppedCount()));
                            noDataTextView.setText(String.valueOf(response.body().getData().getUnreachableCount()));
                            allDataTextView.setText(String.valueOf(response.body().getData().getTotal()));
                            alertCountTextView.setText(String.valueOf(response.body().getData().getAlert()));
                            // The bar entries repeat the counts just written, in the x order that
                            // onValueSelected and the label list expect.
                            deviceDataList = new ArrayList<>();
                            deviceDataList.add((new BarEntry(0, response.body().getData().getMovingCount())));
                            deviceDataList.add((new BarEntry(1, response.body().getData().getIdlingCount())));
                            deviceDataList.add((new BarEntry(2, response.body().getData().getStoppedCount())));
                            deviceDataList.add((new BarEntry(3, response.body().getData().getUnreachableCount())));
                            deviceDataList.add((new BarEntry(4, response.body().getData().getTotal())));

                            setBarData();
                            // getLocationData runs only after a successful track reply, so the
                            // distance totals and the host layouts' clickability follow each poll.
                            getLocationData();

                        } else {
                            // A non-zero result shows the server's message and leaves the counts,
                            // chart and distances as they were.
                            CustomToast.showToastMessageSecond(getActivity(), response.body().getMessage());
                        }


                    }

                    @Override
                    public void onFailure(Call<LiveTracking> call, Throwable t) {
                        avi_progress.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                Log.d("Error", "find" + e);
            }
        } else {
            activeThread = false;
            Thread.interrupted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loop stops after its current sleep unless onResume sets the flag again before the
        // loop checks it.
        activeThread = false;
    }

    /**
     * The distance chart is reloaded on every resume. The flag read by the polling loop is set again
     * here, and the loop is started again if it ended while the page was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        activeThread = true;
        // pollThread is assigned in onCreateView, which runs before the first onResume.
        if (!pollThread.isAlive()) {
            getNewData();
        }
        getLineChartData();
    }

    /**
     * Callback type for the host; onButtonPressed sends through it only when mListener is set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Appends the five bar labels in bar order. Each call adds five more entries, and the
     * formatter reads by x index, so only the labels at indexes 0 to 4 are ever looked up.
     */
    public void addStatus() {
        deviceStatus.add(getString(R.string.moving));
        deviceStatus.add(getString(R.string.idle));
        deviceStatus.add(getString(R.string.stopped));
        deviceStatus.add(getString(R.string.dataNotText));
        deviceStatus.add(getString(R.string.allText));
    }

    public void lineDistanceChart() {

        // Draws lineChatData as a filled cubic line. dateDataList needs a label for every point
        // index, since IndexAxisValueFormatter shows dateDataList[1] at x=1.
        LineDataSet lineDataSet = new LineDataSet(lineChatData, "Last 7 Day's Vehicles Distance (in km.)");
        lineDataSet.setFillAlpha(110);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // API 18 and above fill under the line with the fade_blue drawable; older versions use
        // solid blue.
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_blue);
            lineDataSet.setFillDrawable(drawable);
        } else {
            lineDataSet.setFillColor(Color.BLUE);
        }
        lineDataSet.setColor(Color.BLUE);
        lineDataSet.setCircleColor(Color.BLUE);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleRadius(6f);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setDrawFilled(true);

        ArrayList<ILineDataSet> iLineDataSet = new ArrayList<>();
        iLineDataSet.add(lineDataSet);

        LineData lineData = new LineData(iLineDataSet);

        lineChart.getDescription().setEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(dateDataList));
        lineChart.getAxisRight().setEnabled(false);

        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.animateY(3000);

        lineChart.setData(lineData);

    }

    public void lineFuelChartData() {

        // Styles the same lineChatData and dateDataList on lineFuelChart, with a yellow line and
        // black circles.
        LineDataSet lineDataSet = new LineDataSet(lineChatData, "Last 7 Day's Vehicles Fuel (in Letter)");

        lineDataSet.setFillAlpha(110);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // API 18 and above fill with the fade_gree drawable; older versions use solid black.
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_gree);
            lineDataSet.setFillDrawable(drawable);
        } else {
            lineDataSet.setFillColor(Color.BLACK);
        }
        lineDataSet.setColor(Color.YELLOW);
        lineDataSet.setCircleColor(Color.BLACK);
        lineDataSet.setLineWidth(3f);
        lineDataSet.setCircleRadius(4f);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setDrawFilled(true);

        ArrayList<ILineDataSet> iLineDataSet = new ArrayList<>();
        iLineDataSet.add(lineDataSet);

        LineData lineData = new LineData(iLineDataSet);

        lineFuelChart.getDescription().setEnabled(false);
        XAxis xAxis = lineFuelChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(dateDataList));
        lineFuelChart.getAxisRight().setEnabled(false);

        lineFuelChart.getXAxis().setDrawGridLines(false);
        lineFuelChart.getAxisLeft().setDrawGridLines(false);
        lineFuelChart.getAxisRight().setDrawGridLines(false);
        lineFuelChart.animateY(3000);

        lineFuelChart.setData(lineData);

    }

    private void logOutAccount() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).
                create(ApiInterface.class);
        // Logs out the stored user id, sending the device's Firebase token with the request.
        Call<LogOut> logOutCall = apiInterface.doLogOut("logoutApp", userPreference.getData("UserId"),
                FirebaseInstanceId.getInstance().getToken());
        logOutCall.enqueue(new Callback<LogOut>() {
            @Override
            public void onResponse(Call<LogOut> call, Response<LogOut> response) {
                if (response.body() == null) {
                    // A null body goes to onFailure, which hides avi_progress and shows the
                    // generic error text.
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                try {
                    if (response.body().getResult() == 0) {
                        // On result 0, seven session keys are removed before LoginActivity starts
                        // and the host activity finishes. Any other result shows the server's
                        // message.
                        userPreference.remove("UserId");
                        userPreference.remove("HashKey");
                        userPreference.remove("MapDefaultLoc");
                        userPreference.remove("DomainName");
                        userPreference.remove("UserName");
                        userPreference.remove("UserNo");
                        userPreference.remove("UserTypeId");
                        CustomToast.showToastMessageSecond(getActivity(), getString(R.string.inActiveText));
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        CustomToast.showToastMessageSecond(getActivity(), response.body().getMessage());
                    }
                } catch (Exception e) {
                    Log.e("Error", "value" + e);
                }
            }

            @Override
            public void onFailure(Call<LogOut> call, Throwable t) {

                avi_progress.setVisibility(View.GONE);
                CustomToast.showToastMessageSecond(getActivity(), getString(R.string.errorText));
            }
        });
    }

    /**
     * Fetches the vehicle list and today's and weekly distance totals with action "extra" and no
     * graph field. As in getLiveData, a missing user id clears activeThread instead of sending the
     * request.
     */
    private void getLocationData() {
        if (!userPreference.getData("UserId").equalsIgnoreCase("")) {
            if (checkprogress) {
                avi_progress.setVisibility(View.VISIBLE);
            } else {
                avi_progress.setVisibility(View.GONE);
            }
            ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).
                    create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("action", "extra");
            jsonObject.addProperty("user_name", userPreference.getData("UserName"));
            jsonObject.addProperty("hash_key", userPreference.getData("HashKey"));
            apiInterface.liveLocationData(jsonObject).enqueue(new Callback<LiveLocation>() {
                @Override
                public void onResponse(Call<LiveLocation> call, Response<LiveLocation> response) {
                    avi_progress.setVisibility(View.GONE);
                    // A result of 0 means success. Any other value shows the server's message
                    // instead, and an error status with no answer is reported as a failure.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                    } else if (response.body().getResult() == 0) {
                        liveLocationDataList = new ArrayList<>();
                        liveLocationDataList.addAll(response.body().getData().getVehicleData());
                        try {
                            // Totals use decimalFormat plus the km suffix, so 12.5 shows "12.50"
                            // followed by kmText. getActivity is not checked here, and any
                            // exception in this block is logged.
                            distanceTextView.setText(decimalFormat.format(response.body().getData().getTotalTodayDistance()) + getActivity().getString(R.string.kmText));
                            distanceWeeklyTextView.setText(decimalFormat.format(response.body().getData().getTotalWeekDistance()) + getActivity().getString(R.string.kmText));
                            // After the first successful reply, later polls no longer show
                            // avi_progress.
                            checkprogress = false;
                            distance = 0.0;
                            weeklyDistance = 0.0;
                        } catch (Exception e) {
                            Log.e("Error", "" + e);
                        }
                    } else {
                        // The reply can arrive after the fragment has left its activity, so the
                        // toast is shown only while one is attached.
                        if (getActivity() != null) {
                            CustomToast.showToastMessageSecond(Objects.requireNonNull(getActivity()), response.body().getMessage());
                        }
                    }
                    // Clickability is restored after any server reply, whether the result is
                    // success, an error message or an error status. dashboardRLayout is kept
                    // unclickable. On a failed call the layouts keep their previous state.
                    dashboardRLayout.setClickable(false);
                    liveRLayout.setClickable(true);
                    mapRLayout.setClickable(true);
                    movingLayout.setClickable(true);
                    idleLayout.setClickable(true);
                    stoppedLayout.setClickable(true);
                    noDataLayout.setClickable(true);
                    allDataLayout.setClickable(true);
                }

                @Override
                public void onFailure(Call<LiveLocation> call, Throwable t) {
                    // A timeout shows its own message and then the generic toast as well. Both are
                    // skipped when no activity is attached.
                    if (t instanceof SocketTimeoutException) {
                        if (getActivity() != null) {
                            CustomToast.showToastMessageSecond(getActivity(), "Socket Time out. Please try again.");
                        }
                    }
                    avi_progress.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "something went wrong", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            activeThread = false;
            Thread.interrupted();
        }

    }

}
