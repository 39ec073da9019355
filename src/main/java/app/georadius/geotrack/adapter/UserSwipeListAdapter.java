/*
 * Shows a swipeable list of users in a RecyclerView, where each row reveals assign, edit, delete
 * and reset-password actions from its right edge. Which actions appear is decided by permission
 * entries parsed once from the stored "PermissionData" JSON. Assign and edit open other screens
 * with the user's details as extras. Delete and reset open a dialog that grows and shrinks with a
 * circular reveal and calls the remote API with the stored domain, user name and hash key. The
 * adapter shows the caller's own list and changes it in place on filter and delete, while a
 * private copy keeps the full set for restoring searches.
 */
package app.georadius.geotrack.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.UserAddActivity;
import app.georadius.geotrack.activity.VehicleAssignmentActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AddNewUser;
import app.georadius.geotrack.dao_class.DeleteUser;
import app.georadius.geotrack.dao_class.PermissionDatum;
import app.georadius.geotrack.dao_class.UserListData;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Extends the swipe library's adapter, whose mItemManger tracks which rows are swiped open and
 * finds each row's SwipeLayout through getSwipeLayoutResourceId.
 */
public class UserSwipeListAdapter extends RecyclerSwipeAdapter<UserSwipeListAdapter.SimpleViewHolder> {

    Context mContext;
    /**
     * The list the RecyclerView shows, and the same object the caller passed in; filter and delete
     * change it in place, so the caller sees those changes.
     */
    List<UserListData> userDataList;
    /**
     * Full user set copied at construction; filter rebuilds the shown list from it, and a
     * successful delete removes the user here too so a later search cannot bring it back.
     */
    List<UserListData> filterUserDataList;
    /**
     * Read from preferences once in the constructor, so permissions stored after the adapter is
     * built are not reflected until a new adapter is made.
     */
    List<PermissionDatum> permissionData;
    UserPreference userPreference;

    public UserSwipeListAdapter(Context mContext, List<UserListData> userDataList) {
        this.mContext = mContext;
        this.userDataList = userDataList;
        userPreference = new UserPreference(mContext);
        filterUserDataList = new ArrayList<>();
        filterUserDataList.addAll(userDataList);

        Gson gson = new Gson();
        Type type = new TypeToken<List<PermissionDatum>>() {
        }.getType();
        // Deserialises the JSON array saved under "PermissionData"; the TypeToken carries the
        // generic element type that a plain List class would lose to erasure.
        permissionData = gson.fromJson(userPreference.getData("PermissionData"), type);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_layout, parent, false);
        return new SimpleViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, final int position) {
        final UserListData userListData = userDataList.get(position);
        viewHolder.tvName.setText(userListData.getUsername());
        viewHolder.tvEmailId.setText(userListData.getEmail());
        viewHolder.tvPhone.setText(userListData.getPhone());

        // PullOut makes the action panel slide in beside the surface from the right edge as the
        // row is dragged left, rather than sitting underneath it.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));

        // Handling different events when swiping
        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onClose(SwipeLayout layout) {
                //when the SurfaceView totally cover the BottomView.
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                //you are swiping.
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
                //when the BottomView totally show.
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                //when user's hand released.
            }
        });

        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Rows are recycled, so all four action cards are hidden first and then shown only for
        // matching permissions; a repeated menu id just sets the same card visible again, and an
        // empty permission list leaves the row with no actions.
        viewHolder.assignCardView.setVisibility(View.GONE);
        viewHolder.editCardView.setVisibility(View.GONE);
        viewHolder.deleteCardView.setVisibility(View.GONE);
        viewHolder.resetCardView.setVisibility(View.GONE);

        // Each card is keyed to one menu id, so the order of entries in the permission list does
        // not matter.
        for (int i = 0; i < permissionData.size(); i++) {
            if (permissionData.get(i).getMenuId().equals("209")) {
                viewHolder.assignCardView.setVisibility(View.VISIBLE);
            }
            // Editing opens the add-user screen, so it goes with the add-user permission.
            if (permissionData.get(i).getMenuId().equals("26")) {
                viewHolder.editCardView.setVisibility(View.VISIBLE);
            }
            if (permissionData.get(i).getMenuId().equals("120")) {
                viewHolder.deleteCardView.setVisibility(View.VISIBLE);
            }
            if (permissionData.get(i).getMenuId().equals("33")) {
                viewHolder.resetCardView.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.assignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, VehicleAssignmentActivity.class);
                intent.putExtra("userId", userListData.getUserid());
                mContext.startActivity(intent);
            }
        });


        // Opens the same add-user screen used for creation, with the row's details as extras and
        // "type" set to "edit" to mark the request.
        viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserAddActivity.class);
                intent.putExtra("email", userListData.getEmail());
                intent.putExtra("phone", userListData.getPhone());
                intent.putExtra("address", userListData.getAddress());
                intent.putExtra("companyName", userListData.getCompanyName());
                intent.putExtra("userId", userListData.getUserid());
                intent.putExtra("type", "edit");
                mContext.startActivity(intent);
            }
        });

        // position and viewHolder are captured at bind time; the delete success path uses them to
        // remove the right row and its swipe state.
        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(viewHolder.deleteBtn, position, viewHolder, userListData.getUserid());
            }
        });

        viewHolder.resetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDialog(viewHolder.resetPasswordBtn, position, viewHolder, userListData.getUserid());
            }
        });

        // Lets the swipe item manager record this row by position, so it can restore the row's
        // open or closed state when the holder is reused.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    /**
     * Builds a borderless dialog for confirming one user's deletion. deleteBtn is the row button
     * that only places the reveal circle; position and viewHolder identify the row to drop once
     * the server confirms.
     */
    private void showDeleteDialog(final Button deleteBtn, final int position, final SimpleViewHolder viewHolder, String userid) {
        final View dialogView = View.inflate(mContext, R.layout.delete_dialog, null);
        final Dialog dialog = new Dialog(mContext, R.style.MyAlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        ImageView closeImageView = dialog.findViewById(R.id.closeDialog);
        Button deleteBtn_ = dialog.findViewById(R.id.deleteBtn);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealShow(dialogView, false, dialog, deleteBtn);
            }
        });

        deleteBtn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enqueued so the network call runs off the main thread; Retrofit on Android
                // delivers the callback on the main thread, where the list and views are then
                // changed.
                Call<DeleteUser> call = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class).deleteUser("delete",
                        userPreference.getData("UserName"), userPreference.getData("HashKey"), userid, "1");
                call.enqueue(new Callback<DeleteUser>() {
                    @Override
                    public void onResponse(Call<DeleteUser> call, Response<DeleteUser> response) {
                        // A response with no parsed body, such as an HTTP error status, is routed
                        // into onFailure so the user sees the same "try again" message as for a
                        // network failure.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // A result of 0 is handled as success; any other result shows the server's
                        // message and leaves the dialog open for another attempt.
                        if (response.body().getResult() == 0) {
                            Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            // The row's open swipe layout is dropped from the manager before the
                            // data shifts, so it is not carried onto the row that moves into this
                            // position.
                            mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                            // Removes by index from the shown list, then removes the same returned
                            // object from the full copy; for example deleting position 2 of a
                            // filtered list drops that user from both.
                            filterUserDataList.remove(userDataList.remove(position));
                            notifyItemRemoved(position);
                            // Rebinding from position onward refreshes the rows that moved up, so
                            // their click handlers capture their new positions.
                            notifyItemRangeChanged(position, userDataList.size());

                            // Closes every swiped row, then shrinks and dismisses the dialog.
                            mItemManger.closeAllItems();
                            revealShow(dialogView, false, dialog, deleteBtn);
                        } else {
                            Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<DeleteUser> call, Throwable t) {
                        Toast.makeText(mContext, "try again", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // The grow animation starts only once the dialog is showing; null is passed for the dialog
        // because the show branch never dismisses it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                revealShow(dialogView, true, null, deleteBtn);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {

                // Back is consumed and replaced with the shrink animation, whose end dismisses the
                // dialog; returning false for other keys keeps their default handling.
                if (i == KeyEvent.KEYCODE_BACK) {

                    revealShow(dialogView, false, dialog, deleteBtn);
                    return true;
                }

                return false;
            }
        });

        // A transparent window background leaves only the revealed content visible inside its
        // circular edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Same dialog pattern as the delete dialog, used to set a new password for one user;
     * resetPasswordBtn only positions the reveal circle.
     */
    private void showResetDialog(final Button resetPasswordBtn, final int position, final SimpleViewHolder viewHolder, String userId) {
        final View resetPasswordDialog = View.inflate(mContext, R.layout.reset_user_password_dialog, null);
        final Dialog dialog = new Dialog(mContext, R.style.MyAlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(resetPasswordDialog);

        ImageView closeImageView = dialog.findViewById(R.id.closeDialog);
        Button resetBtn_ = dialog.findViewById(R.id.resetBtn);
        EditText passwordEditText = dialog.findViewById(R.id.passwordEditText);
        EditText confirmPasswordEditText = dialog.findViewById(R.id.confirmPasswordEditText);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealShow(resetPasswordDialog, false, dialog, resetPasswordBtn);
            }
        });

        resetBtn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password is flagged on its own field first; the confirmation is checked
                // only once a password is present.
                if (passwordEditText.getText().toString().equalsIgnoreCase("")) {
                    passwordEditText.setError(mContext.getString(R.string.enter_password));
                } else {
                    // Confirmation fails when empty or not exactly equal; the comparison is
                    // case-sensitive, so "Abc" and "abc" are rejected.
                    if (confirmPasswordEditText.getText().toString().equalsIgnoreCase("") ||
                            !confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
                        confirmPasswordEditText.setError(mContext.getString(R.string.enterConfirmPassword));
                    } else {
                        // Reached only when both fields pass, so a tap with invalid input never
                        // calls the server.
                        Call<AddNewUser> call = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class)
                                .userResetPassword("resetpassword", userPreference.getData("UserName"), userPreference.getData("HashKey"),
                                        userId, "1", passwordEditText.getText().toString());
                        call.enqueue(new Callback<AddNewUser>() {
                            @Override
                            public void onResponse(Call<AddNewUser> call, Response<AddNewUser> response) {
                                // As in deletion, a missing body becomes a failure, and only
                                // result 0 closes the dialog; other results keep it open with the
                                // server's message.
                                if (response.body() == null) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                if (response.body().getResult() == 0) {
                                    Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();
                                    revealShow(resetPasswordDialog, false, dialog, resetPasswordBtn);
                                } else {
                                    Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<AddNewUser> call, Throwable t) {
                                Toast.makeText(mContext, "try again", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                revealShow(resetPasswordDialog, true, null, resetPasswordBtn);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    revealShow(resetPasswordDialog, false, dialog, resetPasswordBtn);
                    return true;
                }
                return false;
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // Counts the shown, possibly filtered, list rather than the full copy.
        return userDataList.size();
    }

    /**
     * Looks up every row view once per inflated row, so binding does not search the layout again.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvEmailId, tvPhone, tvShare, tvDelete;
        SwipeLayout swipeLayout;
        Button deleteBtn, editBtn, assignBtn, resetPasswordBtn;
        LinearLayout bottom_wrapper;

        CardView editCardView, assignCardView, deleteCardView, resetCardView;


        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            tvName = itemView.findViewById(R.id.tvName);
            tvEmailId = itemView.findViewById(R.id.tvEmailId);
            tvPhone = itemView.findViewById(R.id.tvPhone);

            deleteBtn = itemView.findViewById(R.id.deleteBtn);
            editBtn = itemView.findViewById(R.id.editBtn);
            assignBtn = itemView.findViewById(R.id.assignBtn);
            resetPasswordBtn = itemView.findViewById(R.id.resetPasswordBtn);

            editCardView = itemView.findViewById(R.id.editCardView);
            assignCardView = itemView.findViewById(R.id.assignCardView);
            deleteCardView = itemView.findViewById(R.id.deleteCardView);
            resetCardView = itemView.findViewById(R.id.resetCardView);
            bottom_wrapper = itemView.findViewById(R.id.bottom_wrapper);
        }
    }


    /**
     * With show true the circle grows from 0 to full radius and dialog may be null. With show
     * false it shrinks to 0, then dismisses dialog, which must then be non-null. Example: a 300 by
     * 400 view gives radius 500. A button at x 20, width 100, y 10, height 40 gives cx 70 and cy
     * 10 + 40 + 56 = 106.
     */
    private void revealShow(View dialogView, boolean show, final Dialog dialog, Button btn) {

        // The animated view is the layout's dialog container inside the inflated content, not the
        // whole window.
        final View view = dialogView.findViewById(R.id.dialog);
// radius that covers the whole dialog
        int radius = (int) Math.hypot(view.getWidth(), view.getHeight());
// the circle is centred just below the middle of the tapped button
        int cx = (int) (btn.getX() + (btn.getWidth() / 2));
        // btn's getX and getY are relative to the button's own parent in the list row, and are
        // used unchanged as coordinates inside view.
        int cy = (int) btn.getY() + btn.getHeight() + 56;
        if (show) {
            Animator reveal = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius);
            // Made visible before the animation starts so the growing circle has content to show.
            view.setVisibility(View.VISIBLE);
            reveal.setDuration(1000);
            reveal.start();
        } else {
            Animator reveal = ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0);
            reveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Dismissing only at the end lets the full second of shrinking play before the
                    // window goes; the view is then hidden.
                    dialog.dismiss();
                    view.setVisibility(View.INVISIBLE);
                }
            });
            reveal.setDuration(1000);
            reveal.start();
        }
    }

    /**
     * Rebuilds the shown list in place from the full copy: empty text restores every user,
     * otherwise it keeps users whose name contains the text, ignoring case in the default locale.
     * For example "ram" keeps both "Ramesh" and "Sriram". A full data-set refresh follows because
     * rows are both removed and added.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        userDataList.clear();
        if (charText.length() == 0) {
            userDataList.addAll(filterUserDataList);
        } else {
            for (UserListData userListData : filterUserDataList) {
                if (userListData.getUsername().toLowerCase(Locale.getDefault()).contains(charText)) {
                    userDataList.add(userListData);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Tells the swipe library which view id in each row is the SwipeLayout, the same id the holder
     * reads.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
