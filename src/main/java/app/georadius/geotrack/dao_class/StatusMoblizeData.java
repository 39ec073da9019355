/*
 * Holds a result code, a message and a list of Data records, each carrying one command type.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getMobligeStatus; data[0].commandType is "1100" or "1101".
public class StatusMoblizeData {

    private int result;
    private String message;
    private List<Data> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * A string, so "1100" and "1101" must be compared with equals; == checks only String
         * identity.
         */
        private String commandType;

        public String getCommandType() {
            return commandType;
        }
    }
}
