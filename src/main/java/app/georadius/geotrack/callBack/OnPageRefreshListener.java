package app.georadius.geotrack.callBack;

/**
 * Lets a screen tell the page it hosts what changed: the vehicle status picked on the dashboard
 * ("0" stopped, "1" idle, "2" moving, "4" no data, "5" all) or a notification switch of an alert type.
 */
public interface OnPageRefreshListener {

    void onVehicalStatus(String status);

    void onNotificationStatus(String status, int position, String alertTypeId);
}
