/*
 * Binds a list of NotificationSettingData records to rows that show an alert type, its active time
 * window, a Monday-to-Sunday strip of day cells and an on/off switch. onCreateViewHolder inflates
 * a row, MYViewHolder looks up its views once, and onBindViewHolder fills them from the item at
 * the given position. The switch is the only way data leaves the adapter. A tap goes to the
 * OnPageRefreshListener given at construction, with the row position and the item's alert type ID,
 * and the adapter itself never changes the list.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.callBack.OnPageRefreshListener;
import app.georadius.geotrack.dao_class.NotificationSettingData;

import java.util.List;

public class NotificationSettingAdapter extends RecyclerView.Adapter<NotificationSettingAdapter.MYViewHolder> {
    Context applicationContext;
    List<NotificationSettingData> notificationSettingDataList;
    /**
     * Receives switch taps from every row; it is called from the click handlers, so it must be
     * non-null before any row is tapped.
     */
    OnPageRefreshListener onPageRefreshListener;

    public NotificationSettingAdapter(Context applicationContext, List<NotificationSettingData> notificationSettingDataList, OnPageRefreshListener onPageRefreshListener) {
        this.applicationContext = applicationContext;
        this.notificationSettingDataList = notificationSettingDataList;
        this.onPageRefreshListener = onPageRefreshListener;
    }

    @Override
    public MYViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.noti_setting_list_layout, parent, false);
        return new MYViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MYViewHolder myViewHolder, final int position) {

        // Each text line is built as HTML, so the label from string resources renders bold and the
        // item value follows in normal weight.
        myViewHolder.notificationTypeTextView.setText(Html.fromHtml("<b>" + applicationContext.getString(R.string.notification_setting) + " </b>" + notificationSettingDataList.get(position).getAlertTypeName()));
        // Only the start time is checked: a null start shows the whole-day window 00:00:00 -
        // 00:00:00, while a non-null start with a null end prints the end as the text null.
        if (notificationSettingDataList.get(position).getActiveTimeStart() != null) {
            myViewHolder.alertTimeTextView.setText(Html.fromHtml("<b> " + applicationContext.getString(R.string.activeTime) + " </b>" + notificationSettingDataList.get(position).getActiveTimeStart() + " - " + notificationSettingDataList.get(position).getActiveTimeEnd()));
        }else {
            myViewHolder.alertTimeTextView.setText(Html.fromHtml("<b>" + applicationContext.getString(R.string.activeTime) + " </b>00:00:00 - 00:00:00"));
        }
        myViewHolder.alertDayTextView.setText(Html.fromHtml("<b>" + applicationContext.getString(R.string.activeDays) + "</b>"));
        String days = notificationSettingDataList.get(position).getActiveDaysBinary();

        // Day cells are coloured from the days string only when app notification is present and
        // not "0" (compared case-insensitively); otherwise every cell is set to gray.
        if(notificationSettingDataList.get(position).getAppNotification()!= null && !notificationSettingDataList.get(position).getAppNotification().equalsIgnoreCase("0")) {
            // The empty string and the literal text "null" both mean no day data, and no cell
            // colour is set in that case; the string must not be Java null here because
            // equalsIgnoreCase is called on it.
            if (!days.equalsIgnoreCase("") && !days.equalsIgnoreCase("null")) {
                String[] date = days.split("");

                // Positions are read from the right: index 7 is Monday, 6 Tuesday, and so on down
                // to index 1 for Sunday; index 0 is not read, so the string needs at least eight
                // characters or charAt throws. Any character other than '0' counts as active, so
                // "01000001" turns Monday and Sunday blue and the other five gray.
                if (String.valueOf(days.charAt(7)).equals("0")) {
                    myViewHolder.mondayTextView.setBackgroundResource(R.color.dark_gray2);
                } else {
                    myViewHolder.mondayTextView.setBackgroundResource(R.color.blue);
                }
                if (String.valueOf(days.charAt(6)).equals("0")) {
                    myViewHolder.TuesdayTextView.setBackgroundResource(R.color.dark_gray2);
                } else {
                    myViewHolder.TuesdayTextView.setBackgroundResource(R.color.blue);
                }
                if (String.valueOf(days.charAt(5)).equals("0")) {
                    myViewHolder.wednesdayTextView.setBackgroundResource(R.color.dark_gray2);
                } else {
                    myViewHolder.wednesdayTextView.setBackgroundResource(R.color.blue);
                }
                if (String.valueOf(days.charAt(4)).equals("0")) {
                    myViewHolder.thushdayTextView.setBackgroundResource(R.color.dark_gray2);
                } else {
                    myViewHolder.thushdayTextView.setBackgroundResource(R.color.blue);
                }
                if (String.valueOf(days.charAt(3)).equals("0")) {
                    myViewHolder.fridayTextView.setBackgroundResource(R.color.dark_gray2);
                } else {
                    myViewHolder.fridayTextView.setBackgroundResource(R.color.blue);
                }
                if (String.valueOf(days.charAt(2)).equals("0")) {
                    myViewHolder.saturdayTextView.setBackgroundResource(R.color.dark_gray2);
                } else {
                    myViewHolder.saturdayTextView.setBackgroundResource(R.color.blue);
                }
                if (String.valueOf(days.charAt(1)).equals("0")) {
                    myViewHolder.sundayTextView.setBackgroundResource(R.color.dark_gray2);
                } else {
                    myViewHolder.sundayTextView.setBackgroundResource(R.color.blue);
                }
            }
        }else{
            // All seven cells are written, so a reused holder can't keep blue cells from the row
            // it showed before.
            myViewHolder.mondayTextView.setBackgroundResource(R.color.dark_gray2);
            myViewHolder.TuesdayTextView.setBackgroundResource(R.color.dark_gray2);
            myViewHolder.wednesdayTextView.setBackgroundResource(R.color.dark_gray2);
            myViewHolder.thushdayTextView.setBackgroundResource(R.color.dark_gray2);
            myViewHolder.fridayTextView.setBackgroundResource(R.color.dark_gray2);
            myViewHolder.saturdayTextView.setBackgroundResource(R.color.dark_gray2);
            myViewHolder.sundayTextView.setBackgroundResource(R.color.dark_gray2);
        }
        // The switch is on under the same condition that enables day colouring, so a checked
        // switch and coloured days go together.
        if(notificationSettingDataList.get(position).getAppNotification() != null && ! notificationSettingDataList.get(position).getAppNotification().equalsIgnoreCase("0")){
            myViewHolder.notificationStatus.setChecked(true);
        }else{
            myViewHolder.notificationStatus.setChecked(false);
        }

        // A new listener replaces the old one on every bind, so a reused holder reports the row it
        // now shows. A Switch toggles itself before its click listener runs, so isChecked()
        // already gives the new state. Turning it on sends "active" and turning it off sends
        // "in_active", each with the position and alert type ID.
        myViewHolder.notificationStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myViewHolder.notificationStatus.isChecked()){
                    onPageRefreshListener.onNotificationStatus("active",position,notificationSettingDataList.get(position).getAlertTypeId());
                } else {
                    onPageRefreshListener.onNotificationStatus("in_active",position,notificationSettingDataList.get(position).getAlertTypeId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes the caller makes to it appear once the adapter
        // is notified.
        return notificationSettingDataList.size();
    }

    /**
     * Finds each row view once per inflated layout so binding does no repeated lookups; the IDs
     * must exist in noti_setting_list_layout.
     */
    public class MYViewHolder extends RecyclerView.ViewHolder {
        TextView notificationTypeTextView, alertTimeTextView, alertDayTextView,
                mondayTextView, TuesdayTextView, wednesdayTextView, thushdayTextView, fridayTextView, saturdayTextView,
                sundayTextView;
        Switch notificationStatus;
        public MYViewHolder(View itemView) {
            super(itemView);
            notificationTypeTextView = itemView.findViewById(R.id.notificationTypeTextView);
            alertTimeTextView = itemView.findViewById(R.id.alertTimeTextView);
            alertDayTextView = itemView.findViewById(R.id.alertDayTextView);
            mondayTextView = itemView.findViewById(R.id.mondayTextView);
            TuesdayTextView = itemView.findViewById(R.id.TuesdayTextView);
            wednesdayTextView = itemView.findViewById(R.id.wednesdayTextView);
            thushdayTextView = itemView.findViewById(R.id.thushdayTextView);
            fridayTextView = itemView.findViewById(R.id.fridayTextView);
            saturdayTextView = itemView.findViewById(R.id.saturdayTextView);
            sundayTextView = itemView.findViewById(R.id.sundayTextView);
            notificationStatus = itemView.findViewById(R.id.notificationStatus);
        }
    }
}
