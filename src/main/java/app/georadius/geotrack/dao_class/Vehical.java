/*
 * Pairs a vehicle type id with its display name; both stay strings and are exposed read-only.
 */
package app.georadius.geotrack.dao_class;

// One vehicle type (ApiInterface.getVehicalType).
public class Vehical {

    private String vehicleTypeId;
    private String vehicleTypeName;

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }
}
