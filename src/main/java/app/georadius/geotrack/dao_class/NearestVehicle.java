/*
 * Holds a result code, a message and a list of NearestVehicleData rows, one per other vehicle with
 * its distance.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getNearestVehicleDevice.
public class NearestVehicle {

    private int result;
    private String message;
    private List<NearestVehicleData> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<NearestVehicleData> getData() {
        return data;
    }
}
