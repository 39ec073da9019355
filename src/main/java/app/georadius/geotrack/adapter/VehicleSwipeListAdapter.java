/*
 * Shows a swipeable list of vehicles, where each row displays vehicle details, a billing-expiry
 * label and action buttons that are shown or hidden according to stored permission menu IDs. The
 * constructor keeps the caller's list as the displayed list and copies it into a master list, and
 * filter rebuilds the displayed list from that master copy. Sliding a row open reveals its action
 * buttons. The edit button starts an edit activity with the row's fields as extras. The reset and
 * group buttons open dialogs that grow and shrink with a circular reveal, and each dialog sends a
 * Retrofit request that uses the domain, user name and hash key read from UserPreference. The
 * group dialog stores its two recycler views in fields, and the asynchronous user-group response
 * fills them later.
 */
package app.georadius.geotrack.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.RenewLicenseActivity;
import app.georadius.geotrack.activity.VehicleEditActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.PermissionDatum;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.UpdateVehical;
import app.georadius.geotrack.dao_class.UserGroupDetails;
import app.georadius.geotrack.dao_class.VehicleGroup;
import app.georadius.geotrack.dao_class.VehicleUser;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * RecyclerSwipeAdapter supplies the swipe bookkeeping through mItemManger and
 * getSwipeLayoutResourceId, and this class supplies row binding, dialogs and filtering.
 */
public class VehicleSwipeListAdapter extends RecyclerSwipeAdapter<VehicleSwipeListAdapter.SimpleViewHolder> {


    private Context mContext;
    /**
     * This is the same list object the caller passed in, so filter clears and refills the caller's
     * list too.
     */
    private List<ReturnJson> vehicleDataList;
    Calendar calendar;
    RecyclerView userRecyclerView;
    RecyclerView userGroupRecyclerView;
    /**
     * Master copy, filled once in the constructor; filter reads from it and never changes it, so
     * items the caller adds later are not searchable.
     */
    public List<ReturnJson> vehicleFilterDataList;
    SimpleDateFormat dateFormat;
    /**
     * Formatted once when the adapter is built and later sent as the reset request's date, so a
     * reset tapped much later still carries the construction time.
     */
    String currentDatetime;
    Date dateTime;
    UserAssignDialogAdapter userAssignDialogAdapter;
    UserGroupAdapter userGroupAdapter;
    UserPreference userPreference;
    ArrayList<VehicleUser> vehicleUserArrayList;
    ArrayList<VehicleGroup> vehicleGroupArrayList;
    /**
     * Parsed from the "PermissionData" preference JSON; each entry's menu ID decides which row
     * buttons and labels onBindViewHolder shows.
     */
    List<PermissionDatum> permissionData;


    public VehicleSwipeListAdapter(FragmentActivity mContext, List<ReturnJson> vehicleDataList) {
        this.mContext = mContext;
        this.vehicleDataList = vehicleDataList;
        vehicleFilterDataList = new ArrayList<>();
        // Copies the elements rather than keeping the reference, so clearing vehicleDataList in
        // filter leaves the master list whole.
        vehicleFilterDataList.addAll(vehicleDataList);
        userPreference = new UserPreference(mContext);
        calendar = Calendar.getInstance();
        dateTime = calendar.getTime();
        // This one formatter both formats currentDatetime and parses every next billing date, so
        // billing dates must match "yyyy-MM-dd HH:mm:ss" or parsing fails.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentDatetime = dateFormat.format(dateTime);
        String permissionJson = userPreference.getData("PermissionData");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a List of
        // PermissionDatum instead of untyped maps.
        permissionData = gson.fromJson(permissionJson, new TypeToken<List<PermissionDatum>>() {
        }.getType());
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_list_layout, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        // The item is captured as final so that the click listeners below act on the vehicle bound
        // at this moment.
        final ReturnJson item = vehicleDataList.get(position);

        viewHolder.tvRegistrationNo.setText(item.getRegistrationNo());
        viewHolder.tvVehicleType.setText(item.getVehicleTypeName());
        viewHolder.tvBillingValidity.setText(item.getNextBillingDate());
        viewHolder.tvVoiceNo.setText(item.getVoiceNo());
        viewHolder.tvIMEI.setText(item.getDeviceSerial());


        try {
            //nextBillingDate
            String nextBillingDate = item.getNextBillingDate();
            // A date that cannot be parsed throws ParseException, which skips all of the expiry
            // logic and is only printed at the catch.
            Date endDate = dateFormat.parse(nextBillingDate);

            //date one week before
            long oneWeekMiliSeconds = 7 * 24 * 60 * 60 * 1000;
            // A week is 604,800,000 ms, which is less than the int maximum of 2,147,483,647, so
            // the int product does not overflow before it is widened to long.
            long check1weekBeforeInMillis = endDate.getTime() - oneWeekMiliSeconds;
            Date date = new Date(check1weekBeforeInMillis);

            calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            calendar.getTime();
            // Formatting this date and parsing it back below drops the milliseconds, so the start
            // of the window is truncated to whole seconds.
            String strDate = dateFormat.format(date);


            //now lies between one week before the billing date and the billing date
            Date oldDate = dateFormat.parse(strDate);

            // Three windows relative to the billing date. Inside the last 7 days the label is
            // "soon expired". Past the date it is "expired". Otherwise it is hidden. For a date of
            // 2030-01-08 00:00:00, "soon" starts at 2030-01-01 00:00:00. Only an expired row is dark.
            viewHolder.swipe.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            // Both comparisons are strict, so a current time exactly equal to either boundary
            // falls through to the else branch and hides the label; each test also reads the clock
            // separately.
            if (System.currentTimeMillis() > oldDate.getTime() && System.currentTimeMillis() < endDate.getTime()) {
                viewHolder.checkExpiredTextView.setVisibility(View.VISIBLE);
                viewHolder.checkExpiredTextView.setText(mContext.getString(R.string.soon_expired));
                viewHolder.checkExpiredTextView.setTextColor(mContext.getResources().getColor(R.color.yellow));
            } else if (System.currentTimeMillis() > endDate.getTime()) {
                viewHolder.checkExpiredTextView.setVisibility(View.VISIBLE);
                viewHolder.checkExpiredTextView.setText(mContext.getString(R.string.expired));
                viewHolder.checkExpiredTextView.setTextColor(mContext.getResources().getColor(R.color.red));
                viewHolder.swipe.setBackgroundColor(mContext.getResources().getColor(R.color.dark_light));
            } else {
                viewHolder.checkExpiredTextView.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        //Drag From Right
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Swiping from the right edge pulls bottom_wrapper, the button strip, out beside the row
        // surface.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));

        // Every callback is empty; the open and close state of the swipe is tracked by mItemManger
        // at the end of this method, not here.
        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                //when user's hand released.
            }
        });

        // Registering a listener makes the surface clickable even though a tap on it does nothing.
        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys are how VehicleEditActivity receives this vehicle's fields; it
                // gets the driver and type values along with the device ID.
                Intent intent = new Intent(mContext, VehicleEditActivity.class);
                intent.putExtra("deviceName", item.getRegistrationNo());
                intent.putExtra("deviceId", item.getDeviceId());
                intent.putExtra("deviceSerial", item.getDeviceSerial());
                intent.putExtra("deviceTag", item.getDeviceTag());
                intent.putExtra("deviceVoiceNo", item.getVoiceNo());
                intent.putExtra("vehicleTypeId", item.getVehicleTypeId());
                intent.putExtra("vehicleTypeName", item.getVehicleTypeName());
                intent.putExtra("driverName", item.getFleetDriverName());
                intent.putExtra("driverPhone", item.getDriverPhoneNumber());
                intent.putExtra("driverId", item.getDriverId());
                mContext.startActivity(intent);

            }
        });
        // All three cards start hidden, and only a matching permission below reveals one, so an
        // empty permission list shows no assign, edit or reset card.
        viewHolder.assignCardView.setVisibility(View.GONE);
        viewHolder.editCardView.setVisibility(View.GONE);
        viewHolder.resetCardView.setVisibility(View.GONE);
        boolean billingMenu = false;
        // Menu "122" reveals the assign card, "112" the edit card, "129" the reset card, and "182"
        // enables the billing label; duplicate entries only repeat the same setting.
        for (int i = 0; i < permissionData.size(); i++) {
            if (permissionData.get(i).getMenuId().equals("122")) {
                viewHolder.assignCardView.setVisibility(View.VISIBLE);
            }
            if (permissionData.get(i).getMenuId().equals("112")) {
                viewHolder.editCardView.setVisibility(View.VISIBLE);
            }
            if (permissionData.get(i).getMenuId().equals("129")) {
                viewHolder.resetCardView.setVisibility(View.VISIBLE);
            }
            if (permissionData.get(i).getMenuId().equals("182")) {
                billingMenu = true;
            }
        }
        // The expiry label keeps the state the dates gave it above; without the billing menu
        // (182) it is hidden.
        if (!billingMenu) {
            viewHolder.checkExpiredTextView.setVisibility(View.GONE);
        }


        viewHolder.checkExpiredTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the renewal screen with no extras, so it is not told which vehicle was
                // tapped.
                Intent intent = new Intent(mContext, RenewLicenseActivity.class);
                mContext.startActivity(intent);
            }
        });


        viewHolder.resetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's device ID, and the reset button itself becomes the origin of
                // the reveal animation.
                showResetDialog(viewHolder.resetPasswordBtn, position, viewHolder, item.getDeviceId());
            }
        });


        viewHolder.groupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset button, not groupBtn, is passed as the anchor, so this dialog's reveal
                // circle is centred from the reset button's position.
                showUserDialogDialog(viewHolder.resetPasswordBtn, position, viewHolder, item.getDeviceId());
            }
        });

        // Registers this row's swipe layout with the base class's item manager for this position,
        // so open and closed rows are tracked across rebinding.
        mItemManger.bindView(viewHolder.itemView, position);

    }

    /**
     * Builds a borderless reset dialog; the close icon, the back key and a successful reset all
     * close it through revealShow, whose shrinking animation dismisses it when it ends.
     */
    private void showResetDialog(final Button resetPasswordBtn, final int position,
                                 final SimpleViewHolder simpleHolder, final String deviceId) {

        @SuppressLint("InflateParams")
        View dialogView = View.inflate(mContext, R.layout.reset_vehicle_dialog, null);
        final Dialog dialog = new Dialog(mContext, R.style.MyAlertDialogStyle);
        // The title bar must be removed before setContentView, because a window feature cannot be
        // requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        ImageView closeDialog = dialog.findViewById(R.id.closeDialog);
        Button resetBtn = dialog.findViewById(R.id.resetBtn);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealShow(dialogView, false, dialog, resetPasswordBtn);
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String domainName = userPreference.getData("DomainName");
                    ApiInterface apiInterface = ApiClient.getClient2(domainName).create(ApiInterface.class);
                    // The request sends "vehicleedit", "1", the device ID, the stored user name
                    // and hash key, and the date from construction time.
                    apiInterface.resetVehicleDate("vehicleedit", "1",
                            deviceId, userPreference.getData("UserName"),
                            userPreference.getData("HashKey"),
                            currentDatetime).enqueue(new Callback<UpdateVehical>() {
                        @Override
                        public void onResponse(Call<UpdateVehical> call, Response<UpdateVehical> response) {
                            // Retrofit gives a null body for a non-2xx reply, and this line routes
                            // that case to onFailure through an HttpException so the user sees the
                            // same generic error toast.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // A result of 0 counts as success: the user sees a toast and the
                            // dialog closes. Any other result shows the server's message and
                            // leaves the dialog open for another try.
                            if (response.body().getResult() == 0) {
                                Toast.makeText(mContext, "You are successfully reset your vehicle date.", Toast.LENGTH_LONG).show();
                                revealShow(dialogView, false, dialog, resetPasswordBtn);
                            } else {
                                Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<UpdateVehical> call, Throwable t) {
                            Toast.makeText(mContext, mContext.getString(R.string.errorText), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception ex) {
                    Log.e("Error", "is" + ex);
                }
            }
        });


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                // A null dialog is acceptable here, because revealShow uses the dialog only in the
                // hiding branch.
                revealShow(dialogView, true, null, resetPasswordBtn);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog is not dismissed at once and
                // instead closes when the shrinking animation ends.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    revealShow(dialogView, false, dialog, resetPasswordBtn);
                    return true;
                }
                return false;
            }
        });

        // A transparent window background leaves only the revealed card visible, so the circular
        // clip shows without a frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
    }

    /**
     * Opens the user and group dialog; its two recycler views go into shared fields before the
     * fetch starts, because the response callback fills whichever views those fields hold when it
     * arrives.
     */
    private void showUserDialogDialog(final Button resetPasswordBtn, final int position,
                                      final SimpleViewHolder simpleHolder, final String deviceId) {

        @SuppressLint("InflateParams")
        View dialogView = View.inflate(mContext, R.layout.user_group_vehicle_dialog, null);
        final Dialog dialog = new Dialog(mContext, R.style.MyAlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        ImageView closeDialog = dialog.findViewById(R.id.closeDialog);
        // These assignments must come before getUserGroupDetails, which reads the fields when its
        // response comes back.
        userRecyclerView = dialog.findViewById(R.id.userRecyclerView);
        userGroupRecyclerView = dialog.findViewById(R.id.userGroupRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        userRecyclerView.setLayoutManager(manager);
        LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
        userGroupRecyclerView.setLayoutManager(manager1);
        //call api to get data
        getUserGroupDetails(deviceId);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealShow(dialogView, false, dialog, resetPasswordBtn);
            }
        });


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                revealShow(dialogView, true, null, resetPasswordBtn);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    revealShow(dialogView, false, dialog, resetPasswordBtn);
                    return true;
                }
                return false;
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();


    }

    /**
     * Fetches the users and groups assigned to a device with "vehicleusergroup", the device ID,
     * the user name and the hash key, then fills the dialog's two lists.
     */
    private void getUserGroupDetails(String deviceId) {
        try {
            String domainName = userPreference.getData("DomainName");
            ApiInterface apiInterface = ApiClient.getClient2(domainName).create(ApiInterface.class);
            apiInterface.getUserGroupDetails("vehicleusergroup",
                    deviceId, userPreference.getData("UserName"),
                    userPreference.getData("HashKey")).enqueue(new Callback<UserGroupDetails>() {
                @Override
                public void onResponse(Call<UserGroupDetails> call, Response<UserGroupDetails> response) {
                    // A null body, such as a non-2xx reply, goes through onFailure, which shows
                    // the generic error toast.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response.body().getResult() == 0) {
                        // New lists and adapters are built for each response, so data from an
                        // earlier dialog is never reused.
                        vehicleGroupArrayList = new ArrayList<>();
                        vehicleUserArrayList = new ArrayList<>();
                        vehicleGroupArrayList.addAll(response.body().getData().getVehicleGroup());
                        userGroupAdapter = new UserGroupAdapter(mContext, vehicleGroupArrayList);
                        userGroupRecyclerView.setAdapter(userGroupAdapter);
                        vehicleUserArrayList.addAll(response.body().getData().getVehicleUser());
                        userAssignDialogAdapter = new UserAssignDialogAdapter(mContext, vehicleUserArrayList);
                        userRecyclerView.setAdapter(userAssignDialogAdapter);
                    } else {
                        Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<UserGroupDetails> call, Throwable t) {
                    Toast.makeText(mContext, mContext.getString(R.string.errorText), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            Log.e("Error", "is" + ex);
        }
    }

    /**
     * Counts the displayed list, which after filter holds only the matching vehicles.
     */
    @Override
    public int getItemCount() {
        return vehicleDataList.size();
    }

    /**
     * The same view ID is used for every row; the base class uses it to find each row's swipe
     * layout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    /**
     * Caches the row's views once when the holder is created; swipeLayout and swipe are both
     * looked up by R.id.swipe, so they are the same view.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView tvRegistrationNo, tvVehicleType, tvIMEI, tvBillingValidity, tvVoiceNo, checkExpiredTextView;
        Button deleteBtn, editBtn, groupBtn, resetPasswordBtn;
        LinearLayout bottom_wrapper;
        SwipeLayout swipe;
        CardView resetCardView, assignCardView, editCardView;


        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            tvRegistrationNo = itemView.findViewById(R.id.tvRegistrationNo);
            tvVehicleType = itemView.findViewById(R.id.tvVehicleType);
            tvIMEI = itemView.findViewById(R.id.tvIMEI);
            tvBillingValidity = itemView.findViewById(R.id.tvBillingValidity);
            tvVoiceNo = itemView.findViewById(R.id.tvVoiceNo);
            checkExpiredTextView = itemView.findViewById(R.id.checkExpiredTextView);
            deleteBtn = itemView.findViewById(R.id.deleteBtn);
            editBtn = itemView.findViewById(R.id.editBtn);
            groupBtn = itemView.findViewById(R.id.groupBtn);
            resetPasswordBtn = itemView.findViewById(R.id.resetPasswordBtn);
            swipe = itemView.findViewById(R.id.swipe);
            resetCardView = itemView.findViewById(R.id.resetCardView);
            assignCardView = itemView.findViewById(R.id.assignCardView);
            editCardView = itemView.findViewById(R.id.editCardView);
            bottom_wrapper = itemView.findViewById(R.id.bottom_wrapper);
        }
    }

    //circular animation on button click
    @SuppressLint("NewApi")
    private void revealShow(View dialogView, boolean show, final Dialog dialog, Button btn) {

        // Animates the dialog's inner view as a circle around the anchor button: it grows it when
        // show is true, and shrinks it and then dismisses the dialog when show is false.
        final View view = dialogView.findViewById(R.id.dialog);

        // The view's diagonal is the end radius, so the circle covers the whole view from a centre
        // inside it; a 300 by 400 view gives 500.
        int finalRadius = (int) Math.hypot(view.getWidth(), view.getHeight());

        // For a button at x=100, y=50, width 40, height 30, the centre (cx, cy) is (120, 136):
        // 100 + 40 / 2, then 50 + 30 + 56.
        int cx = (int) (btn.getX() + btn.getWidth() / 2);
        int cy = (int) btn.getY() + btn.getHeight() + 56;
        Animator anim;
        // Showing grows the radius from 0 to finalRadius; hiding shrinks it back to 0, and the
        // listener then dismisses the dialog, so a non-null dialog is required whenever show is
        // false.
        if (show) {
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, finalRadius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dialog.dismiss();
                    view.setVisibility(View.INVISIBLE);

                }
            });
        }
        // Both the growing and the shrinking animation last 1000 ms, so a dismissal takes a full
        // second.
        anim.setDuration(1000);

        // make the view visible and start the animation
        if (show)
            view.setVisibility(View.VISIBLE);

        // start the animation
        anim.start();
    }

    /**
     * Matches case-insensitively, with the default locale, against registration numbers only: "ab"
     * matches "KA01AB1234". An empty query restores every vehicle from the master copy, and kept
     * items stay in master order.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        vehicleDataList.clear();
        if (text.length() == 0) {
            vehicleDataList.addAll(vehicleFilterDataList);
        } else {
            for (ReturnJson item : vehicleFilterDataList) {
                if (item.getRegistrationNo().toLowerCase(Locale.getDefault()).contains(text)) {
                    vehicleDataList.add(item);
                }
            }
        }
        // Every row is rebound, because the displayed list was replaced as a whole rather than
        // changed item by item.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position, so after filtering the same ID can belong to a different
        // vehicle.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }
}
