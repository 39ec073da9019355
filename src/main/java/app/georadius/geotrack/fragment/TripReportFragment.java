/*
 * Shows today's trip report for one vehicle device in a list. The device id travels in the
 * fragment arguments and is read back in onCreate. onCreateView finds the views, sets the range
 * from midnight to now with getTodayDate, and only then calls searchtripDataType, which needs
 * those range fields. That call blocks touches, shows a spinner and sends a Retrofit request built
 * from the stored domain, user name and hash key. On reply it either fills the RecyclerView
 * through TripDataAdapter or shows the no-data text and a toast, and both callbacks stop early
 * once the fragment has no activity.
 */
package app.georadius.geotrack.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.TripDataAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.TripData;
import app.georadius.geotrack.dao_class.TripDatumList;

import com.wang.avi.AVLoadingIndicatorView;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;

public class TripReportFragment extends Fragment {
    /**
     * Request parameters are the device id plus the date and time range filled by getTodayDate.
     * Only distance is initialised, to an empty string, and it is sent unchanged.
     */
    String selectVehicleDeviceId, fromDate, toDate, fromTime, toTime, distance = "";
    UserPreference userPreference;
    RecyclerView trip_recyclerView;
    List<TripDatumList> tripDataList;
    TripDataAdapter tripDataAdapter;
    TextView noTextView;

    AVLoadingIndicatorView avi_progress;

    /** Used when the fragment is recreated; the device id comes back from the arguments. */
    public TripReportFragment() {
    }

    /**
     * Saving the id in the arguments bundle lets the fragment be rebuilt with the no-argument
     * constructor and still recover the id in onCreate.
     */
    public TripReportFragment(String selectVehicleDeviceId) {

        this.selectVehicleDeviceId = selectVehicleDeviceId;
        Bundle arguments = new Bundle();
        arguments.putString("deviceId", selectVehicleDeviceId);
        setArguments(arguments);
    }

    private OnFragmentInteractionListener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreference = new UserPreference(getActivity());
        // Overwrites the field from the arguments, so the constructor's direct assignment only
        // matters until this point.
        selectVehicleDeviceId = getArguments().getString("deviceId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        trip_recyclerView = view.findViewById(R.id.trip_recyclerView);
        noTextView = view.findViewById(R.id.noTextView);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        trip_recyclerView.setLayoutManager(llm);

        avi_progress = view.findViewById(R.id.avi_progress);
        getTodayDate();
        searchtripDataType();
        return view;
    }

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
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Sets a range that starts at midnight today and ends at the current time on the same date. At
     * 14:05:30, fromTime is 00:00:00 and toTime is 14:05:30, and fromDate equals toDate in
     * yyyy-MM-dd form. Both formatters use the default locale and time zone.
     */
    private void getTodayDate() {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat_time = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        fromTime = "00:00:00";
        toTime = dateformat_time.format(c.getTime());
        fromDate = dateformat.format(c.getTime());
        toDate = dateformat.format(c.getTime());
        Log.d("Select", "time" + fromDate + fromTime + "//" + toDate + toTime);

    }

    private void searchtripDataType() {

        avi_progress.setVisibility(View.VISIBLE);
        // Touches on the whole window stay blocked until a callback clears this flag; each
        // callback path that runs while an activity is present clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The base URL comes from the DomainName preference, so the target host follows that
        // stored value.
        final ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // The report name, device id, range, distance and stored credentials go in this order; the
        // four trailing literals are the same on every call.
        Call<TripData> tripDataCall = apiInterface.getTripData("report_trip_json", selectVehicleDeviceId, fromDate, toDate, fromTime, toTime, distance, userPreference.getData("UserName"), userPreference.getData("HashKey"), "1", "1", "1", "1");
        tripDataCall.enqueue(new Callback<TripData>() {
            @Override
            public void onResponse(Call<TripData> call, retrofit2.Response<TripData> response) {
                // Nothing to show once the screen has been left.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    // A missing body is passed to onFailure wrapped in an HttpException, so the
                    // spinner, touch flag and no-data text are reset in one place.
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // A result of 0 takes the success branch; any other value shows the server's
                // message instead of trip rows.
                if (response.body().getResult() == 0) {
                    // Any exception while reading or copying the trip data, such as a missing data
                    // object, is caught here and shows the no-data text with a toast.
                    try {
                        noTextView.setVisibility(View.GONE);
                        // A fresh list and adapter are built for each response rather than
                        // updating the previous ones.
                        tripDataList = new ArrayList<TripDatumList>();
                        tripDataList.addAll(response.body().getData().getTripData());

                        tripDataAdapter = new TripDataAdapter(getActivity(), tripDataList, selectVehicleDeviceId);
                        trip_recyclerView.setAdapter(tripDataAdapter);
                    } catch (Exception e) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        noTextView.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), getString(R.string.noDatatext), Toast.LENGTH_LONG).show();
                    }
                } else {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    noTextView.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onFailure(Call<TripData> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Only timeouts get a toast. Other failures, including a null body, only show the
                // no-data text.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                }
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                avi_progress.setVisibility(View.GONE);
                noTextView.setVisibility(View.VISIBLE);
            }
        });

    }
}
