/*
 * Lists payment records as rows showing amount, date, payment ID, note and a coloured status.
 * onCreateViewHolder inflates payment_list_layout, MyViewHolder holds its five text views, and
 * onBindViewHolder fills them from the PaymentList item at the given position. The list is held by
 * reference and only read.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.PaymentList;

import java.util.List;

public class PaymentDataAdapter extends RecyclerView.Adapter<PaymentDataAdapter.MyViewHolder> {
    Context applicationContext;
    List<PaymentList> paymentList;
    public PaymentDataAdapter(Context applicationContext, List<PaymentList> paymentList) {
        this.applicationContext = applicationContext;
        this.paymentList = paymentList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The amount gets the rupee sign and a space in front and is appended as returned, with no
        // formatting or rounding.
        holder.payment_amount__textView.setText("₹ " + paymentList.get(position).getTotalAmount());
        holder.payment_date_textView.setText(paymentList.get(position).getDate());
        // The padid resource is the label, and the ID follows it with no separator added.
        holder.payment_id_textView.setText(applicationContext.getString(R.string.padid) + paymentList.get(position).getPaymentId());
        holder.payment_note_textView.setText(paymentList.get(position).getNote());
        // Status codes map "0" to success in green, "1" to cancelled in red, and any other value,
        // the empty string included, to in progress in yellow. The status must not be null, since
        // equalsIgnoreCase is called on it. Text and colour are both set in every branch so a
        // reused row never keeps an earlier colour.
        if (paymentList.get(position).getPaymentStatus().equalsIgnoreCase("0")) {
            holder.payment_status_textView.setText(applicationContext.getString(R.string.successtext));
            holder.payment_status_textView.setTextColor(applicationContext.getResources().getColor(R.color.green));
        } else if (paymentList.get(position).getPaymentStatus().equalsIgnoreCase("1")) {
            holder.payment_status_textView.setText(applicationContext.getString(R.string.canceltext));
            holder.payment_status_textView.setTextColor(applicationContext.getResources().getColor(R.color.red));
        } else {
            holder.payment_status_textView.setText(applicationContext.getString(R.string.inProgresstext));
            holder.payment_status_textView.setTextColor(applicationContext.getResources().getColor(R.color.yellow));
        }
    }

            @Override
    public int getItemCount() {
        return paymentList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView payment_amount__textView, payment_id_textView, payment_note_textView,payment_date_textView, payment_status_textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            payment_amount__textView = itemView.findViewById(R.id.payment_amount__textView);
            payment_id_textView = itemView.findViewById(R.id.payment_id_textView);
            payment_note_textView = itemView.findViewById(R.id.payment_note_textView);
            payment_date_textView = itemView.findViewById(R.id.payment_date_textView);
            payment_status_textView = itemView.findViewById(R.id.payment_status_textView);
        }
    }
}
