package app.georadius.geotrack.billing;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.PaymentDataAdapter;
import app.georadius.geotrack.dao_class.PaymentList;

@RunWith(RobolectricTestRunner.class)
public class PaymentDataAdapterTest {

    @Test
    public void rowsShowAmountIdAndStatusColour() {
        Context context = RuntimeEnvironment.getApplication();
        List<PaymentList> payments = new Gson().fromJson(
                "[{totalAmount:'1200',date:'2026-12-01',paymentId:'77',note:'Renewal',paymentStatus:'0'},"
                        + "{totalAmount:'300',date:'2026-12-02',paymentId:'78',note:'Renewal',paymentStatus:'1'},"
                        + "{totalAmount:'50',date:'2026-12-03',paymentId:'79',note:'Renewal',paymentStatus:'2'}]",
                new TypeToken<List<PaymentList>>() { }.getType());
        PaymentDataAdapter adapter = new PaymentDataAdapter(context, payments);
        FrameLayout parent = new FrameLayout(context);
        int[] colours = {R.color.green, R.color.red, R.color.yellow};
        int[] words = {R.string.successtext, R.string.canceltext, R.string.inProgresstext};
        for (int i = 0; i < 3; i++) {
            PaymentDataAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            TextView status = holder.itemView.findViewById(R.id.payment_status_textView);
            assertEquals(context.getString(words[i]), status.getText().toString());
            assertEquals(context.getColor(colours[i]), status.getCurrentTextColor());
        }
        PaymentDataAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("₹ 1200", ((TextView) holder.itemView.findViewById(R.id.payment_amount__textView)).getText().toString());
        assertEquals(context.getString(R.string.padid) + "77",
                ((TextView) holder.itemView.findViewById(R.id.payment_id_textView)).getText().toString());
        assertEquals(3, adapter.getItemCount());
    }
}
