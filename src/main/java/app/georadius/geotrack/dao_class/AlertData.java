package app.georadius.geotrack.dao_class;

// One alert type; selectVehicle is a local pick flag, not sent by the server.
public class AlertData {

    private String alertTypeId;
    private String alertTypeName;
    private boolean selectVehicle;

    public String getAlertTypeId() {
        return alertTypeId;
    }

    public String getAlertTypeName() {
        return alertTypeName;
    }

    public boolean getSelectVehicle() {
        return selectVehicle;
    }

    public void setSelectVehicle(boolean selectVehicle) {
        this.selectVehicle = selectVehicle;
    }
}
