/*
 * Holds only the result code and message returned after a renewal request.
 */
package app.georadius.geotrack.dao_class;

// Response of ApiInterface.renewLicense.
public class RenewLicense {

    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
