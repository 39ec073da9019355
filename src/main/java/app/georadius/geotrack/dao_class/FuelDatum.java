package app.georadius.geotrack.dao_class;

// One fuel reading of the fuel report: fuelLevel in percent of the tank, fuelLitre "" when the
// tank capacity is not known.
public class FuelDatum {

    private String logDateStart;
    private String location;
    private String fuelLevel;
    private String fuelLitre;

    public String getLogDateStart() {
        return logDateStart;
    }

    public String getLocation() {
        return location;
    }

    public String getFuelLevel() {
        return fuelLevel;
    }

    public String getFuelLitre() {
        return fuelLitre;
    }
}
