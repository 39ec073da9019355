/*
 * Holds a result code, a message and a list of NotificationSettingData rows, each keyed by its
 * alertTypeId.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getNotificationSetting: one row per alert type.
public class NotificationSetting {

    private int result;
    private String message;
    private List<NotificationSettingData> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<NotificationSettingData> getData() {
        return data;
    }
}
