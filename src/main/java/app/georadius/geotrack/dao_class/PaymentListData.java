/*
 * Holds a result code, a message and the list of PaymentList entries read straight from getData().
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getPaymentListData.
public class PaymentListData {

    private int result;
    private String message;
    private List<PaymentList> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<PaymentList> getData() {
        return data;
    }
}
