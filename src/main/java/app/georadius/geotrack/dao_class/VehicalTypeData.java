/*
 * Status code and message plus a list of Datum rows, read-only like the other reply classes of
 * this package.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getVehicleType.
public class VehicalTypeData {

    private int result;
    private String message;
    private List<Datum> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }
}
