/*
 * Holds a result code, a message and the list of LineChartDatum entries, one per charted day, read
 * straight from getData().
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getLineChartData.
public class LineChartData {

    private int result;
    private String message;
    private List<LineChartDatum> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<LineChartDatum> getData() {
        return data;
    }
}
