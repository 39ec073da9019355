/*
 * Carries one alert type's notification setup: its id and name, an active time window, a day mask
 * and an app notification flag, all as strings.
 */
package app.georadius.geotrack.dao_class;

// activeDaysBinary: at least 8 characters of '0'/'1', index 1 Sunday .. index 7 Monday.
public class NotificationSettingData {

    private String alertTypeId;
    private String alertTypeName;
    private String activeTimeStart;
    private String activeTimeEnd;
    private String activeDaysBinary;
    private String appNotification;

    public String getAlertTypeId() {
        return alertTypeId;
    }

    public String getAlertTypeName() {
        return alertTypeName;
    }

    public String getActiveTimeStart() {
        return activeTimeStart;
    }

    public String getActiveTimeEnd() {
        return activeTimeEnd;
    }

    /**
     * For example, with "01000001", charAt(1) is '1' so Sunday is active and charAt(7) is '1' so
     * Monday is active; charAt(0) is not one of the day slots.
     */
    public String getActiveDaysBinary() {
        return activeDaysBinary;
    }

    public String getAppNotification() {
        return appNotification;
    }
}
