/*
 * Pairs a vehicle type id with its name as two strings; with no setters, both stay null unless
 * filled by reflection.
 */
package app.georadius.geotrack.dao_class;

// One vehicle type (ApiInterface.getVehicleType).
public class Datum {

    private String vehicleTypeId;
    private String vehicleTypeName;

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }
}
