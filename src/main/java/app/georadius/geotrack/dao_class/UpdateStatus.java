/*
 * Holds only the result code and message, shared by several calls that report no other data;
 * result reads 0 when absent.
 */
package app.georadius.geotrack.dao_class;

// Response of ApiInterface.forgotPassword, sendFeedBack and updateNotificationStatus.
public class UpdateStatus {

    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
