/*
 * Holds a result code, a message and a list of PermissionDatum entries, each giving one menuId the
 * user may open.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getAppPermissionData.
public class PermissionData {

    private int result;
    private String message;
    private List<PermissionDatum> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<PermissionDatum> getData() {
        return data;
    }
}
