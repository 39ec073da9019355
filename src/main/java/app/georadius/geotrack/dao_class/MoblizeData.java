/*
 * Holds only the result code and message returned after a status change request; result reads 0
 * when absent.
 */
package app.georadius.geotrack.dao_class;

// Response of ApiInterface.getUpdateMobligeStatus.
public class MoblizeData {

    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
