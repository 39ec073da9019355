/*
 * Status code and message plus the list of Vehical entries, each an id and name pair, all exposed
 * read-only.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getVehicalType.
public class VehicalType {

    private int result;
    private String message;
    private List<Vehical> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Vehical> getData() {
        return data;
    }
}
