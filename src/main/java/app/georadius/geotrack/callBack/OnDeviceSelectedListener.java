package app.georadius.geotrack.callBack;

/**
 * Called by the single-choice vehicle or user lists when a row is picked.
 */
public interface OnDeviceSelectedListener {

    void selectRenewLicenseDevice(int position, String id, String label);

    void selectDevicesStatus(int position, boolean isSelected);
}
