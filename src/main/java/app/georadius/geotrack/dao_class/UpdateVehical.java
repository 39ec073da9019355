/*
 * Read-only status code and message; with no setters, only the parsed reply can fill these two
 * fields.
 */
package app.georadius.geotrack.dao_class;

// Response of ApiInterface.updateVehicalType and resetVehicleDate.
public class UpdateVehical {

    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
