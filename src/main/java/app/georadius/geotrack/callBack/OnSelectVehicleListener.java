package app.georadius.geotrack.callBack;

/**
 * Called by the multi-select dialogs when a vehicle or an alert type row is ticked or unticked.
 */
public interface OnSelectVehicleListener {

    void onSelectVehicle(int position, boolean selected);

    void onSelectAlertType(int position, boolean selected);
}
