/*
 * Carries one payment entry as five strings: the amount, the date, the payment id, a note and the
 * status code.
 */
package app.georadius.geotrack.dao_class;

// paymentStatus: "0" success, "1" cancelled, other in progress.
public class PaymentList {

    private String totalAmount;
    private String date;
    private String paymentId;
    private String note;
    private String paymentStatus;

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getDate() {
        return date;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getNote() {
        return note;
    }

    /**
     * Under the status rule, "0" reads success, "1" reads cancelled and "2" falls to in progress;
     * compare with equals, since == on String checks identity.
     */
    public String getPaymentStatus() {
        return paymentStatus;
    }
}
