/*
 * Lists statement entries in the same payment_list_layout used for payments, with amount,
 * statement date, invoice ID, note and a coloured invoice status. onCreateViewHolder inflates the
 * row, MyViewHolder holds its five text views, and onBindViewHolder fills them from the
 * StatmentPaymentData item at each position. The list is stored by reference and only read.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.StatmentPaymentData;

import java.util.List;

public class StatementDataAdapter extends RecyclerView.Adapter<StatementDataAdapter.MyViewHolder> {
    Context applicationContext;
    List<StatmentPaymentData> statmentPaymentDataList;

    public StatementDataAdapter(Context applicationContext, List<StatmentPaymentData> statmentPaymentDataList) {
        this.applicationContext = applicationContext;
        this.statmentPaymentDataList = statmentPaymentDataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The amount gets the rupee sign and a space in front and is shown as returned, without
        // number formatting.
        holder.payment_amount__textView.setText("₹ " + statmentPaymentDataList.get(position).getTotalAmount());
        holder.payment_date_textView.setText(statmentPaymentDataList.get(position).getStatementDate());
        // Unlike the payment rows, the invoice ID is shown bare, with no label in front.
        holder.payment_id_textView.setText(statmentPaymentDataList.get(position).getInvoiceId());
        holder.payment_note_textView.setText(statmentPaymentDataList.get(position).getNote());
        // Invoice status maps "0" to success in green, "1" to cancelled in red and any other value
        // to in progress in yellow, compared case-insensitively. A null status would throw, so it
        // must be set. Both text and colour are written in each branch so a reused row never keeps
        // the old colour.
        if (statmentPaymentDataList.get(position).getInvoiceStatus().equalsIgnoreCase("0")) {
            holder.payment_status_textView.setText(applicationContext.getString(R.string.successtext));
            holder.payment_status_textView.setTextColor(applicationContext.getResources().getColor(R.color.green));
        } else if (statmentPaymentDataList.get(position).getInvoiceStatus().equalsIgnoreCase("1")) {
            holder.payment_status_textView.setText(applicationContext.getString(R.string.canceltext));
            holder.payment_status_textView.setTextColor(applicationContext.getResources().getColor(R.color.red));
        } else {
            holder.payment_status_textView.setText(applicationContext.getString(R.string.inProgresstext));
            holder.payment_status_textView.setTextColor(applicationContext.getResources().getColor(R.color.yellow));
        }
    }

    @Override
    public int getItemCount() {
        return statmentPaymentDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView payment_amount__textView, payment_id_textView, payment_note_textView, payment_date_textView, payment_status_textView;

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
