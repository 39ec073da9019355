/*
 * Carries one statement row as five strings: the amount, the statement date, the invoice id, a
 * note and the status code.
 */
package app.georadius.geotrack.dao_class;

// invoiceStatus: "0" success, "1" cancelled, other in progress.
public class StatmentPaymentData {

    private String totalAmount;
    private String statementDate;
    private String invoiceId;
    private String note;
    private String invoiceStatus;

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getStatementDate() {
        return statementDate;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getNote() {
        return note;
    }

    /**
     * By the status rule, "0" is success, "1" is cancelled and "2" counts as in progress; compare
     * with equals, not ==.
     */
    public String getInvoiceStatus() {
        return invoiceStatus;
    }
}
