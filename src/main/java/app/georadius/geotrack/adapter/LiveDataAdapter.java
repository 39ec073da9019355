/*
 * Binds each vehicle's live status into a RecyclerView row: registration number, speed, fuel, tag,
 * halt time, icon, ignition, sensor flags, coordinates, licence expiry, distance, place and
 * optional RS232 data. The rows come from liveDataList, which is the caller's own list object,
 * while filterableLiveDataList keeps a full copy. filter and setListData rewrite liveDataList from
 * that copy or from new data. onBindViewHolder reads the row at the bound position and also checks
 * stored preferences for permissions and the RS232 switch. Tapping a row opens the map screen, and
 * tapping the expiry label opens the licence renewal screen.
 */
package app.georadius.geotrack.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.activity.RenewLicenseActivity;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LiveLocationDatum;
import app.georadius.geotrack.dao_class.PermissionDatum;
import app.georadius.geotrack.dao_class.VehicleLiveData;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter whose row count and contents come from liveDataList, so every change to that list must
 * be followed by a notify call before the RecyclerView reflects it.
 */
public class LiveDataAdapter extends RecyclerView.Adapter<LiveDataAdapter.MyViewHolder> {

    /**
     * Used as the Context for strings, drawables, colours and preferences, and to start the map
     * and renewal screens.
     */
    FragmentActivity activity;
    /**
     * The list the rows display. It is the caller's list object, not a copy, so filter and
     * setListData change the caller's list too.
     */
    List<VehicleLiveData> liveDataList;
    /**
     * Permission entries parsed once in the constructor from the "PermissionData" preference. A
     * later change to the stored value is not seen by this adapter.
     */
    List<PermissionDatum> permissionData;
    /**
     * Snapshot of every vehicle, refilled by setListData, that filter searches so a narrowed
     * liveDataList can be widened again.
     */
    List<VehicleLiveData> filterableLiveDataList;
    /**
     * Only its size is read during binding: distance and place are filled only when it holds at
     * least one entry.
     */
    List<LiveLocationDatum> liveLocationDataList;
    /**
     * Pattern with six fixed decimals. For example, 28.6139 is formatted as "28.613900", using the
     * default locale's decimal separator.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.000000");
    UserPreference userPreference;
    /**
     * Holds the last animation created by setFadeAnimation.
     */
    TranslateAnimation anim;

    /**
     * Copies the vehicle list into filterableLiveDataList while holding the list object itself as
     * liveDataList. The location list is also held by reference, and setListData clears and
     * refills it in place.
     */
    public LiveDataAdapter(List<VehicleLiveData> vehicleLiveDataList,List<LiveLocationDatum> locationList,FragmentActivity activity) {
        this.activity = activity;
        this.liveDataList = vehicleLiveDataList;
        this.liveLocationDataList = locationList;
        filterableLiveDataList = new ArrayList<>();
        filterableLiveDataList.addAll(vehicleLiveDataList);
        userPreference = new UserPreference(activity);
        Gson gson = new Gson();
        String data = userPreference.getData("PermissionData");
        // The TypeToken subclass keeps the generic List<PermissionDatum> type, so Gson builds
        // PermissionDatum elements and not untyped maps.
        Type type = new TypeToken<List<PermissionDatum>>() {
        }.getType();
        permissionData = gson.fromJson(data, type);
    }


    /**
     * Every view type inflates the same row layout. The viewType argument only keeps holders from
     * being shared between positions.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.livedata_list_layout, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Binds one row. The whole body runs inside a single try, so the first exception ends binding
     * at that step, and views set later keep whatever the recycled holder showed before. Reading
     * the vehicle at position happens again for every field rather than once.
     */
    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        try{
            myViewHolder.vicalNoTextView.setText(liveDataList.get(position).getRegistrationNo());
            myViewHolder.speedTextView.setText(liveDataList.get(position).getSpeed() + activity.getString(R.string.kmhText));
            // A fuel level of exactly "0" hides the whole fuel block. Any other value chooses one
            // of three display forms below.
            if (!liveDataList.get(position).getFuelLevel().equalsIgnoreCase("0")){
                myViewHolder.fuelLayout.setVisibility(View.VISIBLE);
                // With a tank capacity of "0", the level is shown as a percentage with no litre
                // conversion, for example "40 %".
                if (liveDataList.get(position).getFuelTankCapacity().equalsIgnoreCase("0")){
                    myViewHolder.fuelTextView.setText(liveDataList.get(position).getFuelLevel()+" %");
                }else{
                    // For device type "133", the reported level is shown directly as litres, with
                    // no use of the tank capacity.
                    if (liveDataList.get(position).getDeviceTypeId().equals("133")){
                        myViewHolder.fuelTextView.setText(liveDataList.get(position).getFuelLevel()+"Ltr.");
                    }else{
                        // Converts a percentage to litres. A level of 40 with a capacity of 50
                        // gives 40*50/100 = 20.0, shown as "20.0Ltr.". A value that is not numeric
                        // throws NumberFormatException and stops the bind here.
                        double fuel_consume = (Double.valueOf(liveDataList.get(position).getFuelLevel()) * Double.valueOf(liveDataList.get(position).getFuelTankCapacity()))/100;
                        myViewHolder.fuelTextView.setText(fuel_consume + "Ltr.");
                    }
                }
            }else{
                myViewHolder.fuelLayout.setVisibility(View.GONE);
            }

            // An empty tag shows a dash placeholder, so the field never goes blank.
            if (liveDataList.get(position).getTag().equalsIgnoreCase("")){
                myViewHolder.licenceCardTextView.setText("-----");
            }else {
                myViewHolder.licenceCardTextView.setText(liveDataList.get(position).getTag());
            }

            // An empty status time is shown as "----" rather than as an empty text.
            if (liveDataList.get(position).getStatusTime().equalsIgnoreCase("")){
                myViewHolder.haltTimeTextView.setText("----");
            }else {
                myViewHolder.haltTimeTextView.setText(liveDataList.get(position).getStatusTime());
            }

            myViewHolder.lastUpdateTextView.setText(liveDataList.get(position).getLastUpdate());

            // The status picks the icon colour: 0 red, 1 yellow, 2 green, 4 black. Any other value
            // sets no icon, so the holder keeps the icon from its previous bind.
            int device_status = liveDataList.get(position).getDevice_status();
            if (device_status == 0){
                // Within each colour, the vehicle type id chooses the matching drawable. Type
                // "72", any unlisted id and a null id all fall back to the car icon of that
                // colour.
                if (liveDataList.get(position).getVehicleTypeId() != null){
                    if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("1")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("2")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.truck_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("3")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.bus_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("4")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.van_red_icon));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("5")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pcr_jeep_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("6")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.bike_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("7")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.scooty_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("58")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ambulance_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("56")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pcr_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("61")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pickup_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("72")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("73")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.tractor_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("74")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.roadroller_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("75")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.cementmixer_red));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("77")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.bincompactor_red));
                    }else{
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_red));
                    }
                }else{
                    myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_red));
                }
            }else if (device_status == 1) {
                if (liveDataList.get(position).getVehicleTypeId() != null){
                    if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("1")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("2")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.truck_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("3")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.bus_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("4")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.van_yellow_icon));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("5")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pcr_jeep_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("6")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.bike_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("7")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.scooty_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("56")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pcr_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("61")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pickup_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("58")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ambulance_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("72")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("73")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.tractor_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("74")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.roadroller_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("75")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.cementmixer_yellow));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("77")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.bincompactor_yellow));
                    }else{
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_yellow));
                    }
                }else{
                    myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_yellow));
                }

            } else if (device_status == 2) {
                if (liveDataList.get(position).getVehicleTypeId() != null){
                    if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("1")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("2")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.truck_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("3")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.bus_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("4")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.van_green_icon));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("5")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pcr_jeep_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("6")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.bike_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("7")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.scooty_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("56")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pcr_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("61")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pickup_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("58")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ambulance_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("72")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("73")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.tractor_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("74")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.roadroller_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("75")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.cementmixer_green));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("77")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.bincompactor_green));
                    }else{
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_green));
                    }
                }else{
                    myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_green));
                }
            } else if (device_status == 4) {
                if (liveDataList.get(position).getVehicleTypeId() != null){
                    if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("1")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("2")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.truck_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("3")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.bus_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("4")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.van_black_icon));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("5")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pcr_jeep_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("6")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.bike_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("7")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.scooty_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("56")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pcr_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("61")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pickup_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("58")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ambulance_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("72")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("73")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.tractor_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("74")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.roadroller_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("75")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.cementmixer_black));
                    }else  if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("77")){
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.bincompactor_black));
                    }else{
                        myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_black));
                    }
                }else{
                    myViewHolder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_black));
                }
            }

            // Only the exact value "1" (ignoring case) shows the blue ignition key. Every other
            // value, including an empty one, shows the transparent key.
            if (liveDataList.get(position).getIgnitionStatus().equalsIgnoreCase("1")) {
                myViewHolder.keyImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ignition_blue));
            } else {
                myViewHolder.keyImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ignitiontrans));
            }


            // Sensor flags are read only when the status is not empty, not the literal text "null"
            // and not "0". Otherwise the AC and door icons keep the drawables from the holder's
            // previous bind.
            if (!liveDataList.get(position).getSensorStatus().equalsIgnoreCase("") && !liveDataList.get(position).getSensorStatus().equalsIgnoreCase("null") && !liveDataList.get(position).getSensorStatus().equalsIgnoreCase("0")) {
                // Splitting on the empty pattern breaks the status into one-character pieces. A
                // limit of -1 keeps a trailing empty piece.
                String[] sensorStatus = liveDataList.get(position).getSensorStatus().split("", -1);
                for (int i = 0; i < sensorStatus.length; i++) {
                    // The piece at index 8 drives the AC icon and index 7 the door icon. A value
                    // other than "0" or "1" leaves that icon unchanged. A status with fewer than
                    // nine pieces throws here and ends the bind.
                    if (sensorStatus[8].equals("0")) {
                        myViewHolder.AcImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.snowflaketrans));
                    }
                    if (sensorStatus[8].equals("1")) {
                        myViewHolder.AcImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.snowflake_blue));
                    }
                    if (sensorStatus[7].equals("0")) {
                        myViewHolder.doorImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.cardoortrans));
                    }
                    if (sensorStatus[7].equals("1")) {
                        myViewHolder.doorImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.cardoor_blue));
                    }
                }
            }

            // Coordinates and the click listener are set only when latitude is non-null. Longitude
            // is still parsed with Double.valueOf, so a null or non-numeric longitude throws.
            if (liveDataList.get(position).getLat() != null){
                myViewHolder.coordinateTextView.setText(decimalFormat.format(Double.valueOf(liveDataList.get(position).getLat()))
                        +" , " +decimalFormat.format(Double.valueOf(liveDataList.get(position).getLong())));

                // The listener captures the bound position and reads liveDataList when the tap
                // happens, so it reflects the list contents at that moment.
                myViewHolder.main_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a connection, the map screen is not started and only a toast is
                        // shown.
                        if (InternetConnection.checkConnection(activity)){
                            // The progress bar is shown just before startActivity and hidden right
                            // after it returns, so it appears only for the length of that call.
                            myViewHolder.progressBar.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(activity, GoogleMapDetailsActivity.class);
                            intent.putExtra("Latitude",liveDataList.get(position).getLat());
                            intent.putExtra("Longitude",liveDataList.get(position).getLong());
                            // Each extra is sent as a String. String.valueOf turns a null field
                            // into the text "null" instead of a missing extra.
                            intent.putExtra("CarStatus",String.valueOf(liveDataList.get(position).getDevice_status()));
                            intent.putExtra("RegistrationNo",String.valueOf(liveDataList.get(position).getRegistrationNo()));
                            intent.putExtra("VoiceNo",String.valueOf(liveDataList.get(position).getVoiceNo()));
                            intent.putExtra("DeviceSerial",String.valueOf(liveDataList.get(position).getSerial()));
                            intent.putExtra("DeviceTag",String.valueOf(liveDataList.get(position).getTag()));
                            intent.putExtra("DeviceId",String.valueOf(liveDataList.get(position).getDeviceId()));
                            intent.putExtra("VehicleTypeId",String.valueOf(liveDataList.get(position).getVehicleTypeId()));
                            activity.startActivity(intent);
                            myViewHolder.progressBar.setVisibility(View.GONE);
                        }else{
                            CustomToast.showToastMessageSecond(activity, activity.getString(R.string.checkInternetConnection));
                        }
                    }
                });
            }

            // The next billing date must match "yyyy-MM-dd HH:mm:ss". A null or differently shaped
            // value throws, and the expiry label, permission check, distance and RS232 fields are
            // left as they were.
            String duedate = liveDataList.get(position).getNextBillingDate();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final Date dateObj = format.parse(duedate);
            Calendar beforeweekcal = Calendar.getInstance();
            beforeweekcal.setTime(dateObj);
            // The warning window starts seven days before the due time. Adding -7 to DAY_OF_YEAR
            // moves across year boundaries as well.
            beforeweekcal.add(Calendar.DAY_OF_YEAR, -7);
            // Formatting the start and parsing it back trims it to whole seconds, the same
            // precision the pattern gives the due time.
            String startText = format.format(beforeweekcal.getTime());
            final Date startdate = format.parse(startText);
            final Date enddate = format.parse(duedate);

            // Both bounds are strict. If the due time is three days ahead, the time is inside the
            // window and "soon expired" is shown in yellow. A time exactly equal to either bound
            // falls through to the last branch.
            if (System.currentTimeMillis() > startdate.getTime() &&   System.currentTimeMillis() < enddate.getTime()) {
                myViewHolder.expiredTextView.setVisibility(View.VISIBLE);
                myViewHolder.expiredTextView.setText(activity.getString(R.string.soon_expired));
                myViewHolder.expiredTextView.setTextColor(activity.getResources().getColor(R.color.yellow));

            } else if (System.currentTimeMillis() > enddate.getTime()) {
                // Once past the due time, the label turns red, the row background darkens and the
                // registration number gets a strike-through. The strike-through is added to the
                // existing paint flags.
                myViewHolder.expiredTextView.setVisibility(View.VISIBLE);
                myViewHolder.expiredTextView.setText(activity.getString(R.string.expired));
                myViewHolder.expiredTextView.setTextColor(activity.getResources().getColor(R.color.red));
                myViewHolder.view_layout.setBackgroundColor(activity.getResources().getColor(R.color.dark_light));
                myViewHolder.vicalNoTextView.setPaintFlags(myViewHolder.vicalNoTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            } else {
                // Inside neither window, the label text is white on a white background. Resetting
                // the paint flags to ANTI_ALIAS_FLAG alone clears any strike-through left from a
                // recycled expired row.
                myViewHolder.view_layout.setBackgroundColor(activity.getResources().getColor(R.color.white));
                myViewHolder.expiredTextView.setTextColor(activity.getResources().getColor(R.color.white));
                myViewHolder.vicalNoTextView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            }

            // The label's final visibility depends on the permissions, not on the expiry state. It
            // is visible as soon as any entry has menu id "182" and gone when none do. With an
            // empty list, the visibility from the expiry branches stays.
            for (int i = 0; i<permissionData.size(); i++){
                if (permissionData.get(i).getMenuId().equals("182")){
                    myViewHolder.expiredTextView.setVisibility(View.VISIBLE);
                    break;
                }else{
                    myViewHolder.expiredTextView.setVisibility(View.GONE);
                }
            }

            // The renewal screen opens from the label regardless of the expiry state, but only
            // while the label is visible.
            myViewHolder.expiredTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RenewLicenseActivity.class);
                    activity.startActivity(intent);
                }
            });

            // An empty location list leaves the distance and place views with the values from the
            // holder's previous bind.
            if (liveLocationDataList.size()>0){
                myViewHolder.distanceTextView.setText(liveDataList.get(position).getTodayDistance()+activity.getString(R.string.kmText));
                // The place is parsed as HTML, so markup in it is rendered rather than shown as
                // literal text.
                myViewHolder.locationTextView.setText(Html.fromHtml(liveDataList.get(position).getPlace()));
            }

            // Only a stored value of exactly "0" hides the RS232 block. Any other value shows the
            // row's analog data.
            if (userPreference.getData("RS232Data").equals("0")) {
                myViewHolder.rs232DataLayout.setVisibility(View.GONE);
            }else {
                myViewHolder.rs232DataLayout.setVisibility(View.VISIBLE);
                myViewHolder.rs232DataTextView.setText(liveDataList.get(position).getAnalogData());
            }

        }catch (Exception e){
            // Any failure in binding is logged with the exception text and the row stays partly
            // filled. No error is shown to the user.
            Log.e("Error","value"+e);
        }

    }

    /**
     * Builds a horizontal slide from x offset 800 to -600 over 7000 ms that restarts forever, and
     * starts it on the given text view. It replaces the anim field each time it is called.
     */
    private void setFadeAnimation(TextView view) {
        anim = new TranslateAnimation(800, -600, 0, 0);
        anim.setDuration(7000);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        view.startAnimation(anim);
    }

    /**
     * The position is used as the id, so an id follows the position and not the vehicle once the
     * list is filtered or replaced.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returning the position makes each row its own view type. Holders are then only reused for
     * the same position, and onCreateViewHolder runs for each new position even though the layout
     * is the same.
     */
    @Override
    public int getItemViewType(int i) {
        return (i);
    }

    /**
     * Counts the possibly filtered liveDataList, not the full copy.
     */
    @Override
    public int getItemCount() {
        return liveDataList.size();
    }


    /**
     * Holds the views of one row, found once in the constructor so binding does not search the
     * layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView vicalNoTextView,rs232DataTextView,haltTimeTextView,coordinateTextView,lastUpdateTextView,speedTextView,expiredTextView,distanceTextView,locationTextView,licenceCardTextView,fuelTextView;
        ImageView keyImageView,AcImageView,doorImageView,carImageView;
        View leftSideView;
        LinearLayout rs232DataLayout,main_layout,fuelLayout;
        RelativeLayout view_layout;
        ProgressBar progressBar;
        public MyViewHolder(View view) {
            super(view);
            leftSideView = view.findViewById(R.id.leftSideView);
            vicalNoTextView = view.findViewById(R.id.vicalNoTextView);
            speedTextView = view.findViewById(R.id.speedTextView);
            distanceTextView = view.findViewById(R.id.distanceTextView);
            locationTextView = view.findViewById(R.id.locationTextView);
            carImageView = view.findViewById(R.id.carImageView);
            keyImageView = view.findViewById(R.id.keyImageView);
            AcImageView = view.findViewById(R.id.AcImageView);
            doorImageView = view.findViewById(R.id.doorImageView);
            haltTimeTextView = view.findViewById(R.id.haltTimeTextView);
            coordinateTextView = view.findViewById(R.id.coordinateTextView);
            rs232DataTextView = view.findViewById(R.id.rs232DataTextView);
            lastUpdateTextView = view.findViewById(R.id.lastUpdateTextView);
            rs232DataLayout = view.findViewById(R.id.rs232DataLayout);
            main_layout = view.findViewById(R.id.main_layout);
            view_layout = view.findViewById(R.id.view_layout);
            // The expiry label is a TextView that is looked up by the expiredImageView id.
            expiredTextView = view.findViewById(R.id.expiredImageView);
            progressBar = view.findViewById(R.id.progressBar);
            licenceCardTextView = view.findViewById(R.id.licenceCardTextView);
            fuelTextView = view.findViewById(R.id.fuelTextView);
            fuelLayout = view.findViewById(R.id.fuelLayout);
        }
    }

    // Filters the list by registration number
    public void filter(String charText) {
        // Lowercases the query and each registration number with the default locale, so matching
        // ignores case in that locale's rules.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first means the rows are rebuilt only from filterableLiveDataList. Because
        // liveDataList is the caller's list, the caller sees the filtered contents too.
        liveDataList.clear();
        // An empty query restores every vehicle, in the order of the last snapshot.
        if (charText.length() == 0) {
            liveDataList.addAll(filterableLiveDataList);
        } else {
            for (VehicleLiveData post : filterableLiveDataList) {
                // Keeps vehicles whose registration number contains the query anywhere. For
                // example, "ab" matches "XAB12". A null registration number throws here.
                if (post.getRegistrationNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    liveDataList.add(post);
                }
            }
        }
        // Redraws every row, because the filtered set can change in any position.
        notifyDataSetChanged();
    }

    /**
     * Both lists are cleared and refilled in place, and the filter copy is refilled with the new
     * vehicles. This method does not notify the adapter itself.
     */
    public void setListData(List<VehicleLiveData> liveDataList, List<LiveLocationDatum> locationList) {
        // Clearing before copying requires the arguments to be list objects other than the ones
        // the adapter holds. Passing the same object would empty it before addAll runs.
        this.liveDataList.clear();
        this.liveLocationDataList.clear();
        this.liveDataList.addAll(liveDataList);
        this.liveLocationDataList.addAll(locationList);
        // The filter snapshot is rebuilt from the new vehicles, so a later filter call searches
        // the new data and not the old data.
        this.filterableLiveDataList.clear();
        this.filterableLiveDataList.addAll(liveDataList);
    }
}
