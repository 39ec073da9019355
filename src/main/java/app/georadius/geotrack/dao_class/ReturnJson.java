/*
 * Carries one user vehicle with its device, type, billing and driver details, all as strings, plus
 * a selectVehicle flag. It is the only class here with a setter, which makes the flag the single
 * mutable value. A list can therefore mark picks in place, and a vehicle is reset only by calling
 * setSelectVehicle(false).
 */
package app.georadius.geotrack.dao_class;

// One vehicle of the user; selectVehicle is a local pick flag, sent by the server only in getUserVehicleData.
public class ReturnJson {

    private String registrationNo;
    private String deviceId;
    private String vehicleTypeName;
    /**
     * Kept as unparsed text, so date comparison or sorting needs parsing first.
     */
    private String nextBillingDate;
    private String voiceNo;
    private String deviceSerial;
    private String deviceTag;
    private String vehicleTypeId;
    private String fleetDriverName;
    private String driverPhoneNumber;
    private String driverId;
    /**
     * Primitive boolean, so it reads false both when the reply omits it and before any local pick.
     */
    private boolean selectVehicle;

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public String getNextBillingDate() {
        return nextBillingDate;
    }

    public String getVoiceNo() {
        return voiceNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public String getFleetDriverName() {
        return fleetDriverName;
    }

    public String getDriverPhoneNumber() {
        return driverPhoneNumber;
    }

    public String getDriverId() {
        return driverId;
    }

    public boolean getSelectVehicle() {
        return selectVehicle;
    }

    public void setSelectVehicle(boolean selectVehicle) {
        this.selectVehicle = selectVehicle;
    }
}
