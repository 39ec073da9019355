/*
 * Holds an alert-list reply as a numeric result code, a message and a list of CriticalDataDatum
 * rows, each exposed through a getter with no setters.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getCriticalAlert.
public class CriticalData {

    private int result;
    private String message;
    private List<CriticalDataDatum> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<CriticalDataDatum> getData() {
        return data;
    }
}
