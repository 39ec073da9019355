/*
 * Lets the user pick a time window, asks the server for the device's map history in that window
 * and draws it on the embedded map. The window lives in fromDate and toDate: setDayRange fills
 * them for the today and yesterday chips, while in custom mode submit copies them from the two
 * picked labels. Nothing loads until submit is pressed; getRouteData then clears the map, fills
 * the summary texts and passes the points to drawRoute. The map arrives asynchronously through
 * onMapReady and is used only inside the reply callback.
 */
package app.georadius.geotrack.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.DateUtil;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.RouteData;
import app.georadius.geotrack.dao_class.TripDatum;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The route tab of the vehicle map screen: the vehicle's route for today, yesterday or a picked
 * range, drawn as the map history screen draws it (segments red above 60 km/h, idle stops, start
 * and end flags).
 */
public class GooglePolyLineFragment extends Fragment implements OnMapReadyCallback {

    /**
     * fromDate and toDate hold the range sent to the server, each a date and a time joined by one
     * space.
     */
    String deviceId, fromDate, toDate;
    /**
     * True while the custom chip is active; submit then reads the range from the two labels
     * instead of keeping the last setDayRange values.
     */
    Boolean checkCustom = false;
    Context context;
    UserPreference userPreference;
    /**
     * Stays null until onMapReady runs.
     */
    GoogleMap mMap;
    TextView todayTextView, yesterdayTextView, customTextView, fromDateTimeTextView, toDateTimeTextView,
            registrationTextView, distanceTextView, tripsTextView;
    LinearLayout customLayout;
    AVLoadingIndicatorView avi_progress;

    /** The route answer carries the vehicle type, so vehicleTypeId is not needed here. */
    public GooglePolyLineFragment(String deviceId, String vehicleTypeId) {
        this.deviceId = deviceId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poly_line, container, false);
        // Safe here because the fragment is attached while onCreateView runs; every view, dialog
        // and toast below uses this context.
        context = requireContext();
        userPreference = new UserPreference(context);
        todayTextView = view.findViewById(R.id.todayTextView);
        yesterdayTextView = view.findViewById(R.id.yesterdayTextView);
        customTextView = view.findViewById(R.id.customTextView);
        customLayout = view.findViewById(R.id.customLayout);
        fromDateTimeTextView = view.findViewById(R.id.fromDateTimeTextView);
        toDateTimeTextView = view.findViewById(R.id.toDateTimeTextView);
        registrationTextView = view.findViewById(R.id.registrationTextView);
        distanceTextView = view.findViewById(R.id.distanceTextView);
        tripsTextView = view.findViewById(R.id.tripsTextView);
        avi_progress = view.findViewById(R.id.avi_progress);
        Button submitButton = view.findViewById(R.id.submitButton);
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.route_map)).getMapAsync(this);
        // Preloads today's whole day so submit works before any chip is tapped; this call does not
        // change the chip colours.
        setDayRange(0);
        todayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlight first, then reset the range to today and leave custom mode.
                selectChip(todayTextView);
                setDayRange(0);
            }
        });
        yesterdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChip(yesterdayTextView);
                // One day back gives yesterday's full day, from 00:00:00 to 23:59:59.
                setDayRange(1);
            }
        });
        customTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChip(customTextView);
                // Both labels are cleared so submit asks for fresh picks; fromDate and toDate keep
                // the previous chip's values until submit copies the new ones.
                checkCustom = true;
                fromDateTimeTextView.setText("");
                toDateTimeTextView.setText("");
                customLayout.setVisibility(View.VISIBLE);
            }
        });
        fromDateTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDateTime(fromDateTimeTextView);
            }
        });
        toDateTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDateTime(toDateTimeTextView);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCustom) {
                    // The end label is checked before the start, so with both empty the user is
                    // asked for the end first.
                    if (toDateTimeTextView.getText().toString().isEmpty()) {
                        CustomToast.showToastMessage(context, getString(R.string.selectToDateAndTime));
                        return;
                    }
                    if (fromDateTimeTextView.getText().toString().isEmpty()) {
                        CustomToast.showToastMessage(context, getString(R.string.selectFromDateAndTime));
                        return;
                    }
                    // Copied only after both checks pass, so a half-filled custom range never
                    // reaches the request.
                    fromDate = fromDateTimeTextView.getText().toString();
                    toDate = toDateTimeTextView.getText().toString();
                }
                // Outside custom mode this sends the range that setDayRange last computed.
                getRouteData();
            }
        });
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only stores the map; the camera moves later, in drawRoute.
        mMap = googleMap;
    }

    /** The whole day, daysBack days before today. */
    private void setDayRange(int daysBack) {
        // Leaving custom mode hides the pickers and makes submit use the computed range again.
        checkCustom = false;
        customLayout.setVisibility(View.GONE);
        DateUtil dateUtil = new DateUtil();
        // Any non-zero daysBack means yesterday; DateUtil supplies the date text, e.g. daysBack 1
        // gives yesterday's date with 00:00:00 and 23:59:59.
        String day = daysBack == 0 ? dateUtil.getTodayFromToDate() : dateUtil.getYesterdayFromToDate();
        fromDate = day + " 00:00:00";
        toDate = day + " 23:59:59";
    }

    private void selectChip(TextView selected) {
        // Exactly one chip is highlighted with a dark_gray2 background and white text; the other
        // two get a dark_gray background and dark_gray2 text.
        for (TextView chip : new TextView[]{todayTextView, yesterdayTextView, customTextView}) {
            chip.setBackgroundColor(ContextCompat.getColor(context, chip == selected ? R.color.dark_gray2 : R.color.dark_gray));
            chip.setTextColor(ContextCompat.getColor(context, chip == selected ? R.color.white : R.color.dark_gray2));
        }
    }

    /** A date (not after today), then a time; the label gets "yyyy-MM-dd HH:mm:00". */
    private void pickDateTime(final TextView label) {
        // The current date and time seed the initial values of both dialogs.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, final int year, final int month, final int day) {
                // The time dialog opens only after a date is set, so cancelling either one leaves
                // the label unchanged. Its false flag asks for a 12-hour face, but onTimeSet still
                // receives hours 0 to 23, so the label stays 24-hour.
                new TimePickerDialog(context, R.style.MyDialogThemeTime, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(android.widget.TimePicker view, int hour, int minute) {
                        // The picker's month is 0-based, hence the +1, and seconds are always 00:
                        // month index 2, day 7 and 9:05 give the year followed by -03-07 09:05:00.
                        label.setText(String.format(Locale.ENGLISH, "%d-%02d-%02d %02d:%02d:00", year, month + 1, day, hour, minute));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Only the date is capped at today; a later time on today's date still goes through.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void getRouteData() {
        avi_progress.setVisibility(View.VISIBLE);
        // The base address comes from the stored DomainName, and the credentials come from
        // preferences as in the other requests.
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // Sends map_history_json with the device and the current fromDate and toDate.
        apiInterface.getPolyLineData("map_history_json", deviceId, fromDate, toDate, userPreference.getData("UserName"), userPreference.getData("HashKey")).enqueue(new Callback<RouteData>() {
            @Override
            public void onResponse(Call<RouteData> call, Response<RouteData> response) {
                avi_progress.setVisibility(View.GONE);
                // Cleared before the result is checked, so an error reply also removes the
                // previous route.
                mMap.clear();
                // A result of 0 means success; any other value blanks the summary and shows the
                // server's message.
                if (response.body().getResult() == 0) {
                    RouteData.Data data = response.body().getData();
                    registrationTextView.setText(data.getRegistrationNo());
                    // Html.fromHtml bolds the label, and the km text is appended right after the
                    // distance value.
                    distanceTextView.setText(Html.fromHtml("<b>" + context.getString(R.string.distance) + "</b> " + data.getSumOfDistance() + context.getString(R.string.kmText)));
                    // One line holds the trip count and the total working time, each after its own
                    // bold label.
                    tripsTextView.setText(Html.fromHtml("<b>" + context.getString(R.string.trips) + "</b> " + data.getTripCount()
                            + "<b>" + context.getString(R.string.time_text) + "</b> " + data.getTotalWorkingHours()));
                    drawRoute(data.getTripData());
                } else {
                    // The summary is blanked so that no stale figures remain next to the now empty
                    // map.
                    registrationTextView.setText("");
                    distanceTextView.setText("");
                    tripsTextView.setText("");
                    CustomToast.showToastMessage(context, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<RouteData> call, Throwable t) {
                // A failure leaves both the map and the summary as they were, because only
                // onResponse clears them.
                avi_progress.setVisibility(View.GONE);
                CustomToast.showToastMessage(context, context.getString(R.string.errorText));
            }
        });
    }

    private void drawRoute(List<TripDatum> tripDatumList) {
        // Points keep the reply's order, so index i here matches index i in tripDatumList.
        List<LatLng> coordinateList = new ArrayList<>();
        for (TripDatum tripDatum : tripDatumList) {
            coordinateList.add(new LatLng(tripDatum.getLatitude(), tripDatum.getLongitude()));
        }
        // One segment per pair of points, coloured by the speed at its start.
        for (int i = 0; i < coordinateList.size() - 1; i++) {
            // Speed is parsed from text; above 60 the segment is red, otherwise green_poly. With 3
            // points, 2 segments are drawn and coloured by the speeds of points 0 and 1, so the
            // last point's speed is never used.
            int color = Double.parseDouble(tripDatumList.get(i).getSpeed()) > 60 ? Color.RED : ContextCompat.getColor(context, R.color.green_poly);
            // Each pair becomes its own two-point polyline, which is what lets the colour change
            // from one segment to the next.
            mMap.addPolyline(new PolylineOptions().width(8).color(color).add(coordinateList.get(i), coordinateList.get(i + 1)));
        }
        // Points with vehicle status 1 get an idle icon centred on the spot, titled with the place
        // and the start and end times.
        for (int i = 0; i < tripDatumList.size(); i++) {
            if (tripDatumList.get(i).getVehicleStatus() == 1) {
                mMap.addMarker(new MarkerOptions().position(coordinateList.get(i)).anchor(0.5f, 0.5f)
                        .title(tripDatumList.get(i).getPlace() + " (" + tripDatumList.get(i).getStartDate() + " - " + tripDatumList.get(i).getEndDate() + ")")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.idle_map_icon)));
            }
        }
        // Needs at least one point, since get(0) on an empty list throws; with a single point the
        // start and end flags sit on the same spot.
        mMap.addMarker(new MarkerOptions().position(coordinateList.get(0)).title(context.getString(R.string.startingPoint)).anchor(0.5f, 0.5f)
                .icon(bitmapDescriptorFromVector(R.drawable.ic_green_flag)));
        mMap.addMarker(new MarkerOptions().position(coordinateList.get(coordinateList.size() - 1)).title(context.getString(R.string.endingPoint)).anchor(0.5f, 0.5f)
                .icon(bitmapDescriptorFromVector(R.drawable.ic_red_flag)));
        // The camera jumps to the start point at zoom 14 rather than fitting the whole route into
        // view.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinateList.get(0), 14));
    }

    /** Vector drawables cannot go through fromResource, so they are painted onto a bitmap. */
    private BitmapDescriptor bitmapDescriptorFromVector(@DrawableRes int vectorDrawableResourceId) {
        Drawable background = ContextCompat.getDrawable(context, vectorDrawableResourceId);
        // Bounds match the intrinsic size so that draw() fills exactly the bitmap created below.
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        // ARGB_8888 keeps the transparent area around the flag shape.
        Bitmap bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
