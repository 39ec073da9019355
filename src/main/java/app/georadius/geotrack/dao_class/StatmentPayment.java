/*
 * Holds a result code, a message and the list of StatmentPaymentData statement rows.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getStatementListData.
public class StatmentPayment {

    private int result;
    private String message;
    private List<StatmentPaymentData> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<StatmentPaymentData> getData() {
        return data;
    }
}
