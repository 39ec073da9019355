/*
 * Snapshot of one tracked vehicle as the live feed reports it, filled by Gson field by field and
 * then only read. Nearly every value, even speed, coordinates and fuel, is kept as text, so
 * callers parse what they need; the map page turns lat and long into doubles for marker positions.
 * Only device_status is an int, and the map page picks the marker icon from it. A key missing from
 * the JSON leaves its field null, or 0 for device_status, which the status codes read as stopped.
 */
package app.georadius.geotrack.dao_class;

import com.google.gson.annotations.SerializedName;

// Live state of one vehicle. device_status: 0 stopped, 1 idle, 2 moving, 4 no data.
public class VehicleLiveData {

    /**
     * Used as the marker title on the map page and passed on as the RegistrationNo extra.
     */
    private String registrationNo;
    private String speed;
    private String fuelLevel;
    private String fuelTankCapacity;
    private String deviceTypeId;
    private String tag;
    private String statusTime;
    private String lastUpdate;
    /**
     * The one numeric field; codes other than 0, 1 and 2 all get the no-data icon on the map page.
     */
    private int device_status;
    private String vehicleTypeId;
    private String ignitionStatus;
    private String sensorStatus;
    /**
     * The map page draws no marker for a vehicle whose lat is null.
     */
    private String lat;
    // JSON name "long" is a Java keyword.
    @SerializedName("long")
    private String longitude;
    /**
     * Passed on as the VoiceNo extra through String.valueOf, so a null value arrives as the
     * four-letter text null.
     */
    private String voiceNo;
    private String serial;
    private String deviceId;
    private String nextBillingDate;
    private String place;
    private String analogData;
    private String todayDistance;
    private String temperature;
    private String odo;
    private String driverName;
    private String driverMobile;
    private String driverId;
    private String direction;
    private String parking;

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getSpeed() {
        return speed;
    }

    public String getFuelLevel() {
        return fuelLevel;
    }

    public String getFuelTankCapacity() {
        return fuelTankCapacity;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getTag() {
        return tag;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Getter name keeps the JSON key's underscore, since the field name follows the key.
     */
    public int getDevice_status() {
        return device_status;
    }

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public String getIgnitionStatus() {
        return ignitionStatus;
    }

    public String getSensorStatus() {
        return sensorStatus;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Named after the JSON key, while the field itself is called longitude because long cannot be
     * a Java name.
     */
    public String getLong() {
        return longitude;
    }

    public String getVoiceNo() {
        return voiceNo;
    }

    public String getSerial() {
        return serial;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getNextBillingDate() {
        return nextBillingDate;
    }

    public String getPlace() {
        return place;
    }

    public String getAnalogData() {
        return analogData;
    }

    public String getTodayDistance() {
        return todayDistance;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getOdo() {
        return odo;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDirection() {
        return direction;
    }

    public String getParking() {
        return parking;
    }
}
